/*
 * Forwards to a single static per-axis ScreenAdaptation, so every call overwrites the ratios that
 * instance stores.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;

// 横屏平板：1920x1080 的设计稿，宽高各自按比例缩放
public class ScreenAdaptationHPad {
    private static final ScreenAdaptation ADAPTATION = new ScreenAdaptation(1920, 1080, false);

    public static void screenAdaptation(Activity mContext, int parentlayoutid) {
        ADAPTATION.screenAdaptation(mContext, parentlayoutid);
    }
}
