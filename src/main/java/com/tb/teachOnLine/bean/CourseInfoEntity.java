/*
 * Stores the start and end times as long values, beside a total play time kept as text.
 */
package com.tb.teachOnLine.bean;

public class CourseInfoEntity {
    public long courseStartTime;
    public long courseEndTime;
    public String courseTotalTime;//课程的播放时间
}
