/*
 * Delegates to ScreenAdaptationS, so it shares that class's instance and scales identically.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;

// 竖屏全屏：与 ScreenAdaptationS 相同的参考尺寸
public class ScreenAdaptationS_F {

    public static void screenAdaptation(Activity mContext, int parentlayoutid) {
        ScreenAdaptationS.screenAdaptation(mContext, parentlayoutid);
    }
}
