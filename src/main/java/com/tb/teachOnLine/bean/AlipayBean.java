/*
 * Nests three levels. The outer level has a string ret and a Data record with code and msg, and
 * that record's AliyData holds an order number and a response string.
 */
package com.tb.teachOnLine.bean;

public class AlipayBean {
    public String ret;
    public Data data;

    public class Data {

        public String code;
        public String msg;
        public AliyData data;


    }
    public class AliyData {

        public String orderno;
        public String response;
    }
}
