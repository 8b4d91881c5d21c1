/*
 * Converts between epoch times and date text. Formatting and parsing use the device's default time
 * zone. Most methods take milliseconds, but getTimeWithLongTime and the endTime of isOutDay take
 * seconds. Each call creates its own SimpleDateFormat, because that class is not thread-safe and
 * sharing one across threads could corrupt results.
 */
package com.tb.teachOnLine.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Classifies the gap up to endTime. A gap over one day gives flag 0. A negative gap gives flag
     * 1, and both of these show endTime as a full date. Otherwise flag 2 shows the gap as hours
     * and minutes. The entity is created through an instance because LiveTimeEntity is an inner
     * class.
     */
    public LiveTimeEntity isOutDay(long start, long endTime) {
        long time = 0;
        LiveTimeEntity entity = new LiveTimeEntity();
        // Division binds before subtraction, so only start is divided by 1000. For example, start
        // 1,000,000,000,000 ms and endTime 1,000,003,600 s give 3600 s, which is flag 2 and
        // "1小时0分钟".
        time = endTime - start / 1000;
        if (time > 86400) {//相差一天
            entity.flag=0;
            entity.isOutDay = true;
            entity.time=getCurrentStringTime(endTime * 1000);
        } else if(time<0){//超出
            entity.flag=1;
            entity.isOutDay = false;
            entity.time=getCurrentStringTime(endTime * 1000);
        }else {
            entity.flag=2;
            entity.isOutDay = false;
            entity.time = getCurrentInDayTime(time);
        }
        return entity;
    }

    public static String getCurrentStringTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }
    public static String getCourseStartTime(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    //通过指定的一个时间获取时间
    public static String getTimeWithLongTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time * 1000));
    }
    /**
     * Returns local midnight of the given day in milliseconds. It returns 0 if the text does not
     * match yyyy-MM-dd.
     */
    public static long getLongTime(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Returns epoch seconds cast to int. A parse failure leaves millis at 0, so the result is 0.
     */
    public static int getIntTime(String time){
        long millis=0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            millis= sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int)(millis/1000);
    }
    public static String getTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    //将指定时间格式化为年月日时分
    public static String getMonthHour(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    //获取当前时间戳
    public static long getCurrentTime() {
        return new Date().getTime();
    }

    //获取当前日期下的小时
    public static int getCurrentDay(String hour) {
        // hour must be "HH:mm". It is joined to today's date, parsed, and returned in seconds, or
        // as 0 on a parse failure.
        long currentTime = System.currentTimeMillis();
        long toDayTime = 0;
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
        String today = formatDay.format(new Date(currentTime));
        today = today + " " + hour;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            toDayTime = sdf.parse(today).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) (toDayTime / 1000);
    }

    //将秒数格式化为小时分钟文字
    public static String getCurrentInDayTime(long time) {
        String currentTime = "";
        // Any time under 60 seconds, including zero or negative values, is shown as one minute.
        if (time < 3600) {
            if (time < 60) {
                currentTime = "1分钟";
            } else {
                currentTime = time / 60 + "分钟";
            }
        } else {
            currentTime = time / 3600 + "小时";
            // minTime is the remainder after whole hours. For example, 3725 s gives 1 hour and 125
            // s, so the text is "1小时2分钟".
            long minTime = time - (time / 3600 * 3600);
            currentTime = currentTime + minTime / 60 + "分钟";
        }
        return currentTime;
    }

    public static String getYear(){
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        String year=formatYear.format(new Date(System.currentTimeMillis()));
        return year;
    }

    /**
     * This inner class is not static, so it needs a DateUtils instance to be created.
     */
    public class LiveTimeEntity {
       public boolean isOutDay;
      public int flag;// 0 超出一天  1 已超出  2 未超出一天
      public String time;
    }
}
