/*
 * Forwards both entry points to one static uniform ScreenAdaptation; screenAdaptationList takes a
 * ViewGroup the caller already holds instead of an id looked up in the activity.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;
import android.view.ViewGroup;

// 竖屏手机：720 宽的设计稿，按屏幕宽度等比缩放
public class ScreenAdaptationS {
    private static final ScreenAdaptation ADAPTATION = new ScreenAdaptation(720, 1280, true);

    public static void screenAdaptation(Activity mContext, int parentlayoutid) {
        ADAPTATION.screenAdaptation(mContext, parentlayoutid);
    }

    public static void screenAdaptationList(Activity mContext, ViewGroup viewgroup) {
        ADAPTATION.screenAdaptationList(mContext, viewgroup);
    }
}
