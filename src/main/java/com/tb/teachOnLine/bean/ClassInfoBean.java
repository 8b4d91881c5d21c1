/*
 * Holds a list of entries, each pairing a class_id string with a class_name string.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class ClassInfoBean {


    public List<Data> data;

    public class Data {

        public String class_id;
        public String class_name;

    }
}
