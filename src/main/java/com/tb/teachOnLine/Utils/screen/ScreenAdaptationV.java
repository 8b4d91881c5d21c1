/*
 * Forwards to one static per-axis instance and offers only the entry point that finds the layout
 * by id.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;

// 竖屏：720x1280 的设计稿，宽高各自按比例缩放
public class ScreenAdaptationV {
    private static final ScreenAdaptation ADAPTATION = new ScreenAdaptation(720, 1280, false);

    public static void screenAdaptation(Activity mContext, int parentlayoutid) {
        ADAPTATION.screenAdaptation(mContext, parentlayoutid);
    }
}
