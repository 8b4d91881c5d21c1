/*
 * Holds ret, msg and a list of Data records, each describing one organization. A record has its
 * id, oname, domain and port, address, city and province, email and url, logo, introduction, type,
 * status and createTime, all as strings.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class SchoolInfoBean {

    public List<Data> data;
    public int ret;
    public String msg;

    public class Data {

        public String createTime;
        public String domain;
        public String oname;
        public String address;
        public String status;
        public String type;
        public String id;
        public String logo;
        public String introduction;
        public String email;
        public String url;
        public String city;
        public String province;
        public String port;
    }
}
