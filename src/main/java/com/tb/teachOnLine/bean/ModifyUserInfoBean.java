/*
 * Holds one Data record with modify_status and err_msg strings.
 */
package com.tb.teachOnLine.bean;

public class ModifyUserInfoBean {

    public Data data;



    public class Data {
        public String modify_status;
        public String err_msg;
    }
}
