/*
 * Holds an int ret, a message and a list of Data records.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class LiveListMsgBean {

    public int ret;
    public String msg;
    public List<Data> data;

    /**
     * Uses the same string fields as CourseSelectCenterBean.Data, except that it adds h5_url. It
     * lacks is_signed, course_costs, teacher_introduction, course_category, data_costs and
     * show_costs.
     */
    public class Data {

        public String id;
        public String course_id;
        public String grade_id;
        public String subject_id;
        public String aid;
        public String class_id;
        public String title;
        public String cname;
        public String promotion;
        public String introduction;
        public String costs;
        public String organization_id;
        public String uid;
        public String h5_url;
        public String status;
        public String min_people;
        public String tName;
        public String toTalNum;
        public String finishedNum;
        public String course_percentage;
        public String update_time;
        public String create_time;
        public String start_time;
        public String deadline;
        public String type;
        public String front_cover;
    }
}
