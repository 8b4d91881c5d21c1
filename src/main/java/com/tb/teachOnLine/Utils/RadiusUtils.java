/*
 * Gives a view a rounded, solid-colour GradientDrawable background, optionally with a border.
 * radius is in pixels.
 */
package com.tb.teachOnLine.Utils;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class RadiusUtils {

    public static void setRadius(View view, int color, int radius) {
        //填充色
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);//四个角的圆角半径
        // setBackground exists only from API 16. Older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }

    /**
     * Like setRadius, but it also draws a border strokeWidth pixels wide in strokeColor.
     */
    public static void setStroke(View view, int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable gd = new GradientDrawable();
        // A null view leaves nothing to style, so the method returns without effect.
        if (null == view || null == gd) {
            return;
        }
        gd.setColor(fillColor);
        gd.setCornerRadius(radius);
        gd.setStroke(strokeWidth, strokeColor);//边框
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }

}
