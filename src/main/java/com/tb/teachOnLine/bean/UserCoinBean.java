/*
 * Carries an int ret, a message and the data payload as a string.
 */
package com.tb.teachOnLine.bean;

public class UserCoinBean {

    public String data;
    public int ret;
    public String msg;

}
