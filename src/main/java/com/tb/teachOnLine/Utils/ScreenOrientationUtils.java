/*
 * Locks an activity to landscape on tablets and to portrait otherwise.
 */
package com.tb.teachOnLine.Utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ScreenOrientationUtils {
    public static void setScreenOrientation(Activity context) {
        // The orientation is requested only when it differs from the current one. This avoids
        // repeating a request the activity already has.
        if (PadUtils.isTablet(context)) {
            if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
