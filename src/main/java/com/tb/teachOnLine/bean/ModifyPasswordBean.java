/*
 * Carries an int data value together with an int ret and a message.
 */
package com.tb.teachOnLine.bean;

public class ModifyPasswordBean {


    public int data;
    public int ret;
    public String msg;


}
