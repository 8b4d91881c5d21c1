/*
 * Builds a themed Dialog whose content is the given view, set once during construction.
 */
package com.tb.teachOnLine.Utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

//以传入的布局为内容的自定义对话框
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View layout, int themeResId) {
        super(context, themeResId);
        setContentView(layout);
    }
}
