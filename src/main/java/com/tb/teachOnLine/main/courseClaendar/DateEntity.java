/*
 * Plain holder for one calendar day: its date, its weekday name, whether it falls in the shown
 * month, and whether it is today.
 */
package com.tb.teachOnLine.main.courseClaendar;

import java.io.Serializable;

/**
 * Introduce: 日期bean
 */
public class DateEntity implements Serializable {
    public int year;
    public int month;
    public int day;
    public boolean isSelfMonthDate;
    public boolean isNowDate;
    public String weekDay;
}
