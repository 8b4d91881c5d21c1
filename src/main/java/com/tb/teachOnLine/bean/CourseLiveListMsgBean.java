/*
 * Holds an int ret, a message and a list of Data entries. Each entry carries stream and meeting
 * fields, a title, times, live flags, urls and a LessonDetail.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class CourseLiveListMsgBean {

    public List<Data> data;
    public int ret;
    public String msg;

    /**
     * Has the same fields as CombinationEntity except cid. Every value except lesson_detail is a
     * String.
     */
    public class Data {

        public String id;
        public String rtmp;
        public String meeting_id;
        public String meeting_pwd;
        public String meeting_site;
        public String title;
        public String starttime;
        public String endtime;
        public String islive;
        public String live_type;
        public LessonDetail lesson_detail;
        public String vod;
        public String play_url;
        public String h5_url;
    }
    /**
     * Declared at the outer level rather than inside Data, yet in this file only Data refers to
     * it. Its fields match CombinationEntity.LessonDetail, and its int counters default to 0 when
     * unset.
     */
    public class LessonDetail {
        public String online_rate;
        public int rollcall_count;
        public int rollcall_response_count;
        public int class_test;
        public int arrive_late;
        public int leave_early;
        public String rzd;
        public String amount;
    }
}
