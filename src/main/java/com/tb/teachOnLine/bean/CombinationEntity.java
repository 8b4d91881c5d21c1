/*
 * Describes one session through its ids, title, start and end times, playback and stream urls,
 * live flags, meeting fields and a nested LessonDetail. Every top-level value is a String, so any
 * numeric use of the times or flags needs parsing and a null check first.
 */
package com.tb.teachOnLine.bean;

public class CombinationEntity {

    public String id;
    public String cid;
    public String title;
    public String endtime;
    public String starttime;
    public String play_url;
    public String h5_url;
    public String islive;
    public String live_type;
    public String vod;
    public String rtmp;
    public String meeting_id;
    public String meeting_pwd;
    public String meeting_site;
    public LessonDetail lesson_detail;

    /**
     * Per-session figures: online_rate, rzd and amount stay strings, while the roll-call, class
     * test, late and early counts are ints that default to 0 when unset.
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
