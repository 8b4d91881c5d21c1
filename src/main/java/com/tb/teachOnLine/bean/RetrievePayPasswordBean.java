/*
 * Carries ret and msg with a Data record whose errmsg and errno are strings.
 */
package com.tb.teachOnLine.bean;

public class RetrievePayPasswordBean {

    public Data data;
    public int ret;
    public String msg;

    public class Data {

        public String errmsg;
        public String errno;
    }
}
