/*
 * Static order state shared process-wide. It holds a recharge flag and order numbers, and nothing
 * here resets them.
 */
package com.tb.teachOnLine.Utils;

public class OrderUtils {
    public static boolean recharge=false;
    public static String alipayOrderno;
    public static String orderno;

}
