/*
 * Exposes whether a measure pass is running: the flag is set just before ListView's own measuring
 * and cleared right after, so it is true only for getView calls made synchronously inside that
 * pass.
 */
package com.tb.teachOnLine.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

//聊天列表：测量期间 isOnMeasure() 为 true，适配器据此跳过数据绑定
public class IMCustomListView extends ListView {
    private boolean isOnMeasure;

    public IMCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOnMeasure() {
        return isOnMeasure;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        isOnMeasure = false;
    }
}
