/*
 * Drives a text view through a countdown: each tick disables it and shows the remaining whole
 * seconds, and finishing re-enables it with the request prompt. Adding 999 rounds up, so 59001 ms
 * reads 60, not 59.
 */
package com.tb.teachOnLine.Utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

//获取验证码按钮的倒计时：计时中不可点击并显示剩余秒数，结束后恢复
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
        mTextView.setTextColor(Color.GRAY);
    }

    @Override
    public void onFinish() {
        mTextView.setClickable(true);
        mTextView.setText("获取验证码");
        mTextView.setTextColor(Color.parseColor("#43bbff"));
    }
}
