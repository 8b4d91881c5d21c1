/*
 * Checks a string against an email pattern whose last domain label has two or more letters.
 */
package com.tb.teachOnLine.Utils;

import java.util.regex.Pattern;

public class EmailUtils {

    //判断邮箱格式是否合法
    public static boolean isEmail(String email) {
        return Pattern.matches("^[\\w.+-]+@[\\da-zA-Z-]+(\\.[\\da-zA-Z-]+)*\\.[a-zA-Z]{2,}$", email);
    }
}
