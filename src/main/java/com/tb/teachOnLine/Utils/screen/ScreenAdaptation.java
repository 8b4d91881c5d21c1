/*
 * Rescales the children of a layout designed for a reference screen to the real display.
 * screenAdaptationList computes ratios from the display metrics into fields, then the recursive
 * subViewAdaption reads them while scaling sizes, margins, padding and text. One instance sits
 * behind each static holder, so every call recomputes the fields before walking.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The walk shared by ScreenAdaptationS, SForPad, S_F, V, V_F and HPad, which differ only in the
 * reference size. A uniform one scales everything by screen width / reference width (like
 * CustomScreenS); otherwise each axis scales on its own and text by one of the two (like
 * ScreenAdaptationH).
 */
public class ScreenAdaptation {
    private final float mReferWidth;
    private final float mReferHeight;
    private final boolean mUniform;
    private float mScaleX;
    private float mScaleY;
    private float mScaleFont;

    public ScreenAdaptation(float referWidth, float referHeight, boolean uniform) {
        mReferWidth = referWidth;
        mReferHeight = referHeight;
        mUniform = uniform;
    }

    public void screenAdaptation(Activity activity, int parentLayoutId) {
        screenAdaptationList(activity, (ViewGroup) activity.findViewById(parentLayoutId));
    }

    public void screenAdaptationList(Activity activity, ViewGroup vg) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScaleX = dm.widthPixels / mReferWidth;
        // Example: a 1080x2160 display against 720x1280 gives scaleX 1.5 and, per axis, scaleY
        // 1.6875; text then takes 1.6875 because 1080 exceeds 720, while uniform mode uses 1.5
        // throughout.
        mScaleY = mUniform ? mScaleX : dm.heightPixels / mReferHeight;
        // 同 ScreenAdaptationH：比参考宽时取较大的比例，否则取较小的
        mScaleFont = mUniform ? mScaleX : dm.widthPixels > mReferWidth
                ? Math.max(mScaleX, mScaleY) : Math.min(mScaleX, mScaleY);
        // Only the children of vg change, never vg itself; each run multiplies the current values,
        // so adapting the same tree twice scales it twice.
        subViewAdaption(vg);
    }

    private void subViewAdaption(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View view = vg.getChildAt(i);
            MarginLayoutParams prms = (MarginLayoutParams) view.getLayoutParams();
            prms.width = scale(prms.width, mScaleX);
            prms.height = scale(prms.height, mScaleY);
            prms.leftMargin = scale(prms.leftMargin, mScaleX);
            prms.rightMargin = scale(prms.rightMargin, mScaleX);
            prms.topMargin = scale(prms.topMargin, mScaleY);
            prms.bottomMargin = scale(prms.bottomMargin, mScaleY);
            view.setLayoutParams(prms);
            view.setPadding(scale(view.getPaddingLeft(), mScaleX), scale(view.getPaddingTop(), mScaleY),
                    scale(view.getPaddingRight(), mScaleX), scale(view.getPaddingBottom(), mScaleY));
            // Only these three layouts and their subclasses are descended into; other groups get
            // their own params scaled but not their children.
            if (view instanceof LinearLayout || view instanceof RelativeLayout || view instanceof FrameLayout) {
                subViewAdaption((ViewGroup) view);
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                // getTextSize is in pixels, so the size is set back in pixels; truncation turns
                // 25px at 1.5 into 37px.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tv.getTextSize() * mScaleFont));
            }
        }
    }

    /**
     * Leaves the WRAP_CONTENT and MATCH_PARENT flags alone, since scaling would turn them into
     * other negatives, e.g. -2 times 1.5 gives -3; other values truncate toward zero.
     */
    private static int scale(int value, float ratio) {
        return value == LayoutParams.WRAP_CONTENT || value == LayoutParams.MATCH_PARENT ? value : (int) (value * ratio);
    }
}
