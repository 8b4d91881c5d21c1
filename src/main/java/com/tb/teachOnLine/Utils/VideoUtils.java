/*
 * Holds string keys and settings for video playback, and formats a millisecond playback position
 * as clock text. The fields are static and not final, so callers can reassign them.
 */
package com.tb.teachOnLine.Utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VideoUtils {
    public static String VIDEO_URL = "videoUrl";
    public static int VIDEO_TYPE = 2;
    public static String APP_PACKAGE_NAME = "com.zrill.tt";
    public static String VIDEO_APP_KEY = "YOUR_VIDEO_APP_KEY";
    public static String VIDEO_NAME = "video_name";
    public static String COURSE_NAME = "course_name";
    public static String VIDEO_ID = "video_id";
    public static String COURSE_ID = "course_id";

    public static String VIDEO_IS_LIVE = "video_is_live";
    public static String VIDEO_CID = "cid";
    public static String VIDEO_MEETING_ID = "video_meeting_id";


    /**
     * 设置进度条当前进度显示格式
     */
    public static String formatPosition(long position) {
        // 格式化时间: 01:08
        SimpleDateFormat sdf;
        // Durations of one hour or more add an hours field. For example, 3,725,000 ms becomes
        // "01:02:05", while 68,000 ms becomes "01:08".
        if (position >= 1000 * 60 * 60) {
            sdf = new SimpleDateFormat("HH:mm:ss");
            // A GMT zone makes the position format as elapsed time, with no local offset added.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        } else {
            sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        }
        return sdf.format(position);
    }
}
