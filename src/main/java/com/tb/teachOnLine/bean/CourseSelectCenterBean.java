/*
 * Holds ret, msg and a list of Data records for courses. Each record has ids, titles,
 * descriptions, teacher fields, cost fields, counts, percentages, dates, type, cover and a signing
 * flag.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class CourseSelectCenterBean {

    public List<Data> data;
    public int ret;
    public String msg;

    /**
     * Every field is a String, including counts such as finishedNum, toTalNum and min_people and
     * the several cost fields. Arithmetic or comparison on them needs explicit parsing and a null
     * check first.
     */
    public class Data {

        public String id;
        public String title;
        public String cname;
        public String promotion;
        public String introduction;
        public String course_id;
        public String class_id;
        public String finishedNum;
        public String tName;
        public String costs;
        public String organization_id;
        public String uid;
        public String grade_id;
        public String subject_id;
        public String status;
        public String min_people;
        public String toTalNum;
        public String course_percentage;
        public String update_time;
        public String create_time;
        public String start_time;
        public String deadline;
        public String type;
        public String front_cover;
        public String aid;
        public String is_signed;
        public String course_costs;
        public String teacher_introduction;
        public String course_category;
        public String data_costs;
        public String show_costs;
    }
}
