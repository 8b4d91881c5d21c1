/*
 * Nests a string ret, a Data record with code and msg, and a DataWX record. DataWX holds appid,
 * mch_id, nonce_str, package_name, prepay_id, timestamp, sign, orderno and trade_type. As in
 * AlipayBean and WXPayResultBean, ret is a String rather than an int.
 */
package com.tb.teachOnLine.bean;

public class WXParamsBean {

    public Data data;
    public String ret;



    public class Data {

        public String code;
        public String msg;
        public DataWX data;

    }
    public class DataWX {

        public String appid;
        public String mch_id;
        public String nonce_str;
        public String package_name;
        public String prepay_id;
        public String timestamp;
        public String sign;
        public String orderno;
        public String trade_type;
    }
}
