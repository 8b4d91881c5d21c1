/*
 * Plain GridView subclass whose only constructor is the one XML inflation uses.
 */
package com.tb.teachOnLine.main.courseClaendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

//课程表的月历表格（7 列，由布局 activity_course_calendar 声明）
public class CalendarGridView extends GridView {

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
