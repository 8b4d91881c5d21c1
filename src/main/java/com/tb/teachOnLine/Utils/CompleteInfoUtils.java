/*
 * Mutable static codes and a flag shared across the process. They mark the period, class and
 * school steps, their success or failure, starting a school and modifying user info. The numeric
 * values are all distinct, so one int can tell the cases apart.
 */
package com.tb.teachOnLine.Utils;

public class CompleteInfoUtils {
    public static int TYPE_FLAG=-1;
    public static int PERIOD_FLAG=11;
    public static int PERIOD_SUCCESS=55;
    public static int PERIOD_FAILED=66;
    public static int CLASS_FLAG=22;
    public static int CLASS_SUCCESS=77;
    public static int CLASS_FAILED=88;
    public static int SCHOOL_FLAG=33;
    public static int SCHOOL_SUCCESS=99;
    public static int SCHOOL_FAILED=100;
    public static int TO_START_SCHOOL_FLAG=44;
    public static int MODIFY_USER_INFO_FLAG=111;
    /**
     * A global flag with no guard. Any code can flip it, and it keeps its value until the process
     * ends.
     */
    public static boolean IS_COMPLETE_INFO=false;

}
