/*
 * Reports the default display's pixel width and height; both getters fill a fresh DisplayMetrics
 * through the window service, so each call queries the display anew instead of caching.
 */
package com.tb.teachOnLine.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    //获取屏幕的宽（像素）
    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    //获取屏幕的高（像素）
    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
