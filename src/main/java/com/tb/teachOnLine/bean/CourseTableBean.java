/*
 * Holds msg, ret and a list of Data rows. Each row carries ids, course type, live flags, times,
 * titles, teacher name, meeting fields, seq and total, status, subject, urls and cover.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class CourseTableBean {


    public String msg;
    public List<Data> data;
    public int ret;

    /**
     * All values here are strings. CourseTableInfoEntity uses many of the same names but types
     * cid, uid, course_type, islive, starttime, endtime, seq, total, lid and subject_id as int, so
     * moving a value across requires parsing.
     */
    public class Data {

        public String cid;
        public String uid;
        public String course_type;
        public String islive;
        public String starttime;
        public String endtime;
        public String title;
        public String teach_name;
        public String live_type;
        public String meeting_id;
        public String meeting_pwd;
        public String meeting_site;
        public String seq;
        public String total;
        public String lid;
        public String ctitle;
        public String lesson_status;
        public String showid;
        public String vod_url;
        public String front_cover;
        public String status;
        public String subject_id;
        public String subject_name;
        public String rtmp;
        public String h5_url;
        public String vod;
    }
}
