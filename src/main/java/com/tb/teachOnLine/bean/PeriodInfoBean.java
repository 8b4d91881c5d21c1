/*
 * Holds a list of entries, each pairing a period_id with a period_name.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class PeriodInfoBean {

    public List<Data> data;

    public class Data {

        public String period_id;
        public String period_name;
    }
}
