/*
 * Static fields that hold the phone number and verification code. Any caller can set or read them.
 */
package com.tb.teachOnLine.Utils;

public class ResetPasswordUtils {

    public static String phoneNumber;
    public static String code;  //验证码
}
