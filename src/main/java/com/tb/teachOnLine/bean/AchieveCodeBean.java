/*
 * Carries an int result code, a message and a string data payload as public fields.
 */
package com.tb.teachOnLine.bean;

public class AchieveCodeBean {

    public int ret;
    public String msg;
    public String data;

}
