/*
 * Holds ret, msg and a list of entries, each an id paired with an sname.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class SchoolNameListBean {


    public List<Data> data;
    public int ret;
    public String msg;

    public class Data {

        public String id;
        public String sname;
    }
}
