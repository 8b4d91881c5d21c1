/*
 * Carries ret and msg with a Data record holding pay_state and coin as strings.
 */
package com.tb.teachOnLine.bean;

public class CoursePayBean {

    public Data data;
    public int ret;
    public String msg;

    public class Data {
        public String pay_state;
        public String coin;
    }



}
