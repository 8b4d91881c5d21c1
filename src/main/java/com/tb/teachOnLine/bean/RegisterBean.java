/*
 * Has the same fields as AchieveCodeBean: an int ret, a message and a string data payload.
 */
package com.tb.teachOnLine.bean;

public class RegisterBean {

    public int ret;
    public String msg;
    public String data;


}
