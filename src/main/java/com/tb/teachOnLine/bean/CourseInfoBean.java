/*
 * Holds one entry's user type, user names, zxl, rzd, RecordTimes and start, end and online times,
 * all as strings.
 */
package com.tb.teachOnLine.bean;

public class CourseInfoBean {

    public String userType;
    public String userDisplayName;
    public String userName;
    public String zxl;
    public String rzd;
    public String RecordTimes;
    public String startTime;
    public String endTime;
    public String onlineTime;
}
