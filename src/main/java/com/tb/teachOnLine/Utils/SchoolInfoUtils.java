/*
 * Process-wide static school, class, record and organisation details. baseUrl holds the API base
 * address, and isLogin and debug are flags. All fields are mutable and shared by every caller.
 */
package com.tb.teachOnLine.Utils;

public class SchoolInfoUtils {
    public static String schoolId;
    public static String organizationName;
    public static String classId;
    public static String className;
    public static String name="";
    public static String  recordName="";
    public static String recordUrl;
    public static String recordBaseUrl="";
    public static String schoolName;
    public static String schoolUrl;
    public static String port;
    /**
     * Other code can overwrite this default base address at runtime.
     */
    public static String baseUrl="http://service.example/api/public/";
    public static String oid_cus;
    public static String oName;
    public static int oid;
    public static boolean isLogin;
    public static boolean debug = false;

    public static void setNull(){

    }
}
