/*
 * Carries a string ret with a Data record of code, msg and a string data value.
 */
package com.tb.teachOnLine.bean;

public class WXPayResultBean {

    public Data data;
    public String ret;



    public class Data {
        public String code;
        public String msg;
        public String data;
    }
}
