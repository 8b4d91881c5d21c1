/*
 * Produces the DateEntity cells for one month's grid and records that month as the displayed one.
 * Today's date is read once in the constructor and used to flag the current day. The list length
 * is the leading days plus the month's days, e.g. a 31-day month starting on Wednesday gives 3 +
 * 31 = 34 cells.
 */
package com.tb.teachOnLine.main.courseClaendar;

import android.content.Context;
import android.graphics.Point;

import com.tb.teachOnLine.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历计算：某月的表格从周日开始，先补上月的日期，再到本月最后一天为止
 */
public class CalendarTool {
    private String[] mWeekDays;
    private Point mNowCalendar;
    private int mTodayYear, mTodayMonth, mTodayDay;

    public CalendarTool(Context context) {
        mWeekDays = new String[]{context.getString(R.string.sunday), "星期一", "星期二", "星期三", "星期四",
                "星期五", context.getString(R.string.saturday)};
        Calendar today = Calendar.getInstance();
        mTodayYear = today.get(Calendar.YEAR);
        mTodayMonth = today.get(Calendar.MONTH) + 1;
        mTodayDay = today.get(Calendar.DAY_OF_MONTH);
        mNowCalendar = new Point(mTodayYear, mTodayMonth);
    }

    // 当前显示的年（x）和月（y，1-12）
    public Point getNowCalendar() {
        return mNowCalendar;
    }

    public List<DateEntity> getDataEntityList(int year, int month) {
        // Stores the requested month so getNowCalendar reports the last list built.
        mNowCalendar = new Point(year, month);
        List<DateEntity> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // 1号之前补上月的日期，使第一行从周日开始
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        // Comparing year*12 plus the 0-based month lets the loop cross year boundaries: for month
        // 12 it stops at January of the next year, and for month 1 the leading December days of
        // the prior year still pass.
        while (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) <= year * 12 + month - 1) {
            DateEntity entity = new DateEntity();
            entity.year = calendar.get(Calendar.YEAR);
            entity.month = calendar.get(Calendar.MONTH) + 1;
            entity.day = calendar.get(Calendar.DAY_OF_MONTH);
            entity.isSelfMonthDate = entity.month == month;
            entity.isNowDate = entity.year == mTodayYear && entity.month == mTodayMonth && entity.day == mTodayDay;
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the array order.
            entity.weekDay = mWeekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            list.add(entity);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
