/*
 * Forwards to one static uniform instance, so its 1080 reference height is never read; a
 * 2560-pixel-wide screen scales everything by about 1.33.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;
import android.view.ViewGroup;

// 平板：1920 宽的设计稿，按屏幕宽度等比缩放
public class ScreenAdaptationSForPad {
    private static final ScreenAdaptation ADAPTATION = new ScreenAdaptation(1920, 1080, true);

    public static void screenAdaptation(Activity mContext, int parentlayoutid) {
        ADAPTATION.screenAdaptation(mContext, parentlayoutid);
    }

    public static void screenAdaptationList(Activity mContext, ViewGroup viewgroup) {
        ADAPTATION.screenAdaptationList(mContext, viewgroup);
    }
}
