/*
 * Hosts the agreement view full screen, switching its rl container's params to MATCH_PARENT in
 * both directions before showing it.
 */
package com.tb.teachOnLine.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.main.view.UserAgreementView;

//  【手机端用户使用协议界面】：整屏显示 UserAgreementView
public class UserAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new UserAgreementView(this).getUserAgreementView();
        // UserAgreementView 按平板弹框设定了大小，手机上铺满屏幕
        ViewGroup.LayoutParams params = view.findViewById(R.id.rl).getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Editing the params object in place needs no setLayoutParams call, because the view is
        // first laid out after it is attached here.
        setContentView(view);
    }
}
