/*
 * Holds a list of entries, each pairing a name with a domain string.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class AreaBean {



    public List<Data> data;

    public class Data {

        public String name;
        public String domain;
    }
}
