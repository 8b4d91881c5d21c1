/*
 * Wraps one Data record with an int version code, a version name, a url and an int is_force value.
 */
package com.tb.teachOnLine.bean;

public class AppVersionUpgradeBean {


    public Data data;

    public class Data {

        public int version_code;
        public String version_name;
        public String url;
        public int is_force;
    }
}
