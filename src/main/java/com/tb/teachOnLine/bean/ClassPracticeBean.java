/*
 * Receives the type and data keys of each attachment JSON when CustomAttachParser maps that JSON
 * with Gson.
 */
package com.tb.teachOnLine.bean;

public class ClassPracticeBean {

    public String data;
    public String type;

}
