/*
 * Has the same fields as ModifyPasswordBean: an int data value, an int ret and a message.
 */
package com.tb.teachOnLine.bean;

public class RetrievePasswordBean {

    public int data;
    public int ret;
    public String msg;


}
