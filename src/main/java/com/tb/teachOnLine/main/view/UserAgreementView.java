/*
 * Builds the user agreement popup once in the constructor: inflate the layout, load the agreement
 * page into its WebView, round the corners in white and size the box by screen width, then hand
 * the view out through getUserAgreementView.
 */
package com.tb.teachOnLine.main.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;

//  【用户使用协议界面】

public class UserAgreementView {
    private Context mContext;
    private View mUserAgreementView;

    public UserAgreementView(Context context){
        this.mContext = context;
        initView();
    }

    public View getUserAgreementView(){
        return this.mUserAgreementView;
    }

    //  初始化数据
    private void initView(){
        mUserAgreementView = LayoutInflater.from(mContext).inflate(R.layout.agreement, null);
        RelativeLayout rl = (RelativeLayout) mUserAgreementView.findViewById(R.id.rl);
        WebView webView = (WebView) mUserAgreementView.findViewById(R.id.web_view);
        try {
            // Drops the last 11 characters of baseUrl and appends the agreement query; a baseUrl
            // shorter than that throws inside substring and is only logged.
            webView.loadUrl(SchoolInfoUtils.baseUrl.substring(0, SchoolInfoUtils.baseUrl.length()-11) + "index.php?m=page&a=agreement");
        }catch (Exception e){
            e.printStackTrace();
        }
        RadiusUtils.setRadius(mUserAgreementView,Color.WHITE,20);
        // Both sides scale from screen width, so a 1920-wide screen gives 860 by 730.
        rl.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 860 /1920;
        rl.getLayoutParams().height = ScreenUtils.getScreenWidth(mContext) * 730 /1920;
    }
}
