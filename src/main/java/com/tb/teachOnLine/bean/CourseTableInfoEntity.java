/*
 * Mirrors most CourseTableBean.Data fields but types ids, flags, times, seq, total and subject_id
 * as int. It has no live_type, rtmp, h5_url or vod field, while it keeps vod_url.
 */
package com.tb.teachOnLine.bean;

public class CourseTableInfoEntity {
    public int cid;//课程id
    public int uid;//用户id
    public int course_type;
    public int islive;
    public int starttime;
    public int endtime;
    public String title;//课程名
    public String teach_name;//教师名
    public String meeting_id;
    public String meeting_pwd;
    public String meeting_site;
    public int seq;
    public int total;
    public int lid;
    public String ctitle;
    public String lesson_status;
    public String showid;
    public String vod_url;//回放地址
    public String front_cover;//封面URL
    public String status;
    public int subject_id;
    public String subject_name;//学科名称
}
