/*
 * Decides tablet-ness from the resource configuration, masking the size bits out of screenLayout
 * because that field also packs other flags; either test alone returns true.
 */
package com.tb.teachOnLine.Utils;

import android.content.Context;
import android.content.res.Configuration;

public class PadUtils {

    // 判断是否为平板：屏幕尺寸类别 >= LARGE 或最小宽度 >= 600dp，与当前横竖屏无关
    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                || config.smallestScreenWidthDp >= 600;
    }
}
