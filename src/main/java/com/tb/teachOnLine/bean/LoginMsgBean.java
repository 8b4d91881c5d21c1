/*
 * Nests three levels: the outer ret and msg, then a LoginMsg with its own code, msg and a list of
 * LoginData, then an Organization inside each LoginData.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class LoginMsgBean {

    public LoginMsg data;
    public int ret;
    public String msg;

    /**
     * Keeps a second code and msg inside data, separate from the outer int ret and msg, so the two
     * levels can report different outcomes.
     */
    public class LoginMsg {

        public String code;
        public String msg;
        public List<LoginData> data;
    }

    /**
     * One user record with contact, school, class, period and organization fields. The coin value
     * and every id are strings.
     */
    public class LoginData {

        public String user_qq;
        public String user_status;
        public String class_id;
        public String mobile;
        public String coin;
        public String id;
        public String period_id;
        public String period_name;
        public String user_email;
        public String school_id;
        public String user_login;
        public String user_type;
        public String avatar;
        public String real_name;
        public Organization organization;
        public String school_name;
        public String class_name;
        public String year;
        public String organization_id;

    }

    /**
     * Holds id, port, domain and oname as strings; port therefore needs parsing before numeric
     * use.
     */
    public class Organization {

        public String id;
        public String port;
        public String domain;
        public String oname;
    }
}
