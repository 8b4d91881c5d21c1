/*
 * Checks that CalendarTool builds a month's list of day cells that starts on the Sunday of the
 * month's first week and ends on the month's last day. Leading cells come from the previous month
 * and are marked as outside the requested month. After the February call, getNowCalendar reports
 * the last requested year and month.
 */
package com.tb.teachOnLine;

import com.tb.teachOnLine.main.courseClaendar.CalendarTool;
import com.tb.teachOnLine.main.courseClaendar.DateEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class CalendarToolTest extends AppTest {

    /**
     * Renders a cell as year-month-day and weekday, with " *" added when the cell lies outside the
     * requested month, so one string checks both the date and that flag.
     */
    private static String date(DateEntity d) {
        return d.year + "-" + d.month + "-" + d.day + " " + d.weekDay + (d.isSelfMonthDate ? "" : " *");
    }

    @Test
    public void monthGridStartsOnSundayAndEndsOnTheMonthsLastDay() {
        CalendarTool tool = new CalendarTool(RuntimeEnvironment.getApplication());
        // October 2023 starts on a Sunday: no days of September.
        List<DateEntity> october = tool.getDataEntityList(2023, 10);
        assertEquals(31, october.size());
        assertEquals("2023-10-1 星期日", date(october.get(0)));
        assertEquals("2023-10-31 星期二", date(october.get(30)));

        // February 2024 starts on a Thursday: Sunday 28 to Wednesday 31 January lead, and it ends on the 29th.
        List<DateEntity> february = tool.getDataEntityList(2024, 2);
        // Four January cells (Sunday the 28th to Wednesday the 31st) plus the 29 days of leap-year
        // February give 33, so index 4 is 1 February and index 32 is the 29th.
        assertEquals(33, february.size());
        assertEquals("2024-1-28 星期日 *", date(february.get(0)));
        assertEquals("2024-1-31 星期三 *", date(february.get(3)));
        assertEquals("2024-2-1 星期四", date(february.get(4)));
        assertEquals("2024-2-29 星期四", date(february.get(32)));
        assertEquals(2024, tool.getNowCalendar().x);
        assertEquals(2, tool.getNowCalendar().y);
    }
}
