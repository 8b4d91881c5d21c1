/*
 * Accepts only strings of exactly 11 digits that begin with 1.
 */
package com.tb.teachOnLine.Utils;

import java.util.regex.Pattern;

public class MobileNumUtils {

    //判断手机号格式是否合法（1开头的11位数字）
    public static boolean isMobileNum(String mobiles) {
        return Pattern.matches("^1\\d{10}$", mobiles);
    }
}
