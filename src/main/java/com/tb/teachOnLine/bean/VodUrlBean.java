/*
 * Carries an int ret with a Data record holding play_url, errmsg and errno.
 */
package com.tb.teachOnLine.bean;

public class VodUrlBean {

    public Data data;
    public int ret;


    public class Data {

        public String play_url;
        public String errmsg;
        public String errno;

    }
}
