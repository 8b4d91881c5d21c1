/*
 * Accepts 6 to 20 ASCII letters and digits with at least one of each.
 */
package com.tb.teachOnLine.Utils;

import java.util.regex.Pattern;

public class StringUtils {

    //判断密码是否为6-20位数字与字母组合
    public static boolean isLetterDigit(String str) {
        return Pattern.matches("^(?=.*\\d)(?=.*[a-zA-Z])[\\da-zA-Z]{6,20}$", str);
    }
}
