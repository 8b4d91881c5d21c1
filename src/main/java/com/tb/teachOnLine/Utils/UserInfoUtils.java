/*
 * Static profile of the current user, shared process-wide. It holds the login, contact, class,
 * grade, coin and period fields.
 */
package com.tb.teachOnLine.Utils;

public class UserInfoUtils {
    public static String userName;
    public static String userLogin;
    public static String userPassword;
    public static int userId;
    public static String mobile;
    public static String email;
    public static String userAvatar;
    public static String classId;
    public static String className;
    public static String qq;
    public static String realName;
    public static String year;
    public static String gradeName;
    public static String coin;
    public static String period_id;
    //学段名称
    public static String period_name;
    /**
     * Clears only the password, id and coin. The name, mobile, class and other profile fields keep
     * their values.
     */
    public static void setNull(){
        userPassword=null;
        userId=0;
        coin=null;
    }
}
