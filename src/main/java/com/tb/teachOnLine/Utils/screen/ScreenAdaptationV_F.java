/*
 * Delegates to ScreenAdaptationV, sharing its instance and giving identical scaling.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;

// 竖屏全屏：与 ScreenAdaptationV 相同的参考尺寸
public class ScreenAdaptationV_F {

    public static void screenAdaptation(Activity mContext, int parentlayoutid) {
        ScreenAdaptationV.screenAdaptation(mContext, parentlayoutid);
    }
}
