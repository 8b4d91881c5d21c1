/*
 * Holds error message and error number strings plus a nested Data object that declares no fields.
 */
package com.tb.teachOnLine.bean;

public class AchieveDataBean {

    public String errmsg;
    public String errno;
    public Data data;

    public class Data {

    }
}
