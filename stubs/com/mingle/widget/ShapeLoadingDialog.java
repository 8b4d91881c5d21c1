// Stand-in for com.mingle.widget.ShapeLoadingDialog: a plain loading dialog (spinner and text), built in code.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShapeLoadingDialog extends Dialog {
    private final Builder builder;
    private final TextView text;

    private ShapeLoadingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(builder.context));
        text = new TextView(builder.context);
        text.setPadding(32, 0, 0, 0);
        text.setText(builder.loadText);
        layout.addView(text);
        setContentView(layout);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private CharSequence loadText;
        private ShapeLoadingDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder loadText(CharSequence loadText) {
            this.loadText = loadText;
            if (dialog != null) {
                dialog.text.setText(loadText);
            }
            return this;
        }

        public ShapeLoadingDialog build() {
            dialog = new ShapeLoadingDialog(this);
            return dialog;
        }
    }
}
