/*
 * Carries ret and msg with a Data record holding order_no, order_state, is_pay and order_error.
 */
package com.tb.teachOnLine.bean;

public class SignUpBean {


    public Data data;
    public int ret;
    public String msg;

    public class Data {

        public String order_no;
        public String order_state;
        public String is_pay;
        public String order_error;
    }
}
