/*
 * Holds ret, msg and a list of Data entries, each with its own list of Class entries. A Class
 * carries oid and gid alongside its id, cname, status and createTime.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class GradeInfoBean {

    public List<Data> data;
    public int ret;
    public String msg;

    public class Data {

        public String createTime;
        public String id;
        public String status;
        public String gname;
        public String oid;
        public List<Class> classes;
    }

    public class Class {

        public String oid;
        public String id;
        public String cname;
        public String createTime;
        public String status;
        public String gid;
    }
}
