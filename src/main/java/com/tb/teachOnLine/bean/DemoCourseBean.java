/*
 * Carries ret and msg with one Data record for a course. The record holds title, name, cover,
 * teacher name, introduction, video url and video duration, all as strings.
 */
package com.tb.teachOnLine.bean;

    public class DemoCourseBean {


        public int ret;
        public String msg;
        public Data data;

        public class Data {

            public String course_title;
            public String course_name;
            public String course_front_cover;
            public String course_teacher_name;
            public String course_introduction;
            public String course_video_url;
            public String course_video_durtion;

        }
    }
