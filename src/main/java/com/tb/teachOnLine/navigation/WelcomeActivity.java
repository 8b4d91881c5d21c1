/*
 * Splash screen that either logs in again with the stored account or, after one second, routes to
 * the guide, login or main screen. onCreate loads the single stored UserInfoEntity into entity; a
 * stored loginStatus of "true" starts UserLoginPresent with this activity as its view, which
 * supplies the stored user name, password and oid, a fixed auto flag and login type.
 * toMainActivity picks the next screen from the login message it receives, while without a saved
 * login the handler's delayed message calls shipToNavigationOrLogin. On each resume the
 * orientation is forced to landscape on tablets and portrait on phones.
 */
package com.tb.teachOnLine.navigation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.bean.UserInfoEntity;
import com.tb.teachOnLine.db.UserInfoDb;
import com.tb.teachOnLine.login.model.IUserLoginView;
import com.tb.teachOnLine.login.present.UserLoginPresent;
import com.tb.teachOnLine.login.view.LoginActivity;
import com.tb.teachOnLine.main.view.BaseActivity;
import com.tb.teachOnLine.main.view.MainActivity;

public class WelcomeActivity extends BaseActivity implements IUserLoginView{
    /**
     * Read by shipToNavigationOrLogin and the view getters, so it must be loaded in onCreate
     * before either runs.
     */
    private UserInfoEntity entity;
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            shipToNavigationOrLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  适配屏幕方向
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.activity_welcome);
        isNeedToAutoLogin();
    }

    //  是否需要自动登录
    private void isNeedToAutoLogin(){
        UserLoginPresent present = new UserLoginPresent(this);
        entity = UserInfoDb.instance().getUserInfoEntity();
        if(entity.loginStatus != null && entity.loginStatus.equals("true")){
            // Restores the stored server address into the live fields before login() is started; a
            // null domain becomes the text "null".
            SchoolInfoUtils.baseUrl = entity.domain+"";
            SchoolInfoUtils.name = entity.name;
            present.login();
        }else{
            // No saved login: wait 1000 ms, then route through the handler.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // A welcome screen left within its second opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //  跳转到指定界面
    private void shipToNavigationOrLogin(){
        //  用来记录是否第一次进入app
        SharedPreferences sharedPreferences = getSharedPreferences("flag", MODE_PRIVATE);
        // A missing key means first launch, so the default is true.
        boolean flag = sharedPreferences.getBoolean("first", true);
        Intent intent = new Intent();
        // Returning users with a stored domain go to login on tablets and straight to the main
        // screen on phones; a first launch or an empty domain shows the guide and clears the
        // first-launch flag.
        if (!flag && !TextUtils.isEmpty(entity.domain)){
            SchoolInfoUtils.baseUrl = entity.domain + "";
            SchoolInfoUtils.name = entity.name;
            if (PadUtils.isTablet(this)) {
                intent.setClass(this, LoginActivity.class);
            }else {
                intent.setClass(this, MainActivity.class);
            }
        }else {
            intent.setClass(WelcomeActivity.this, NavigationActivity.class);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("first", false);
            editor.apply();
        }
        startActivity(intent);
        finish();
    }

    @Override
    public String getUserName() {
        return entity.userName;
    }

    @Override
    public String getPassword() {
        return entity.password;
    }

    /**
     * The remaining view callbacks are no-ops or return null here; only the credential, school,
     * auto flag and login type getters carry data.
     */
    @Override
    public void clearUserName() {

    }

    @Override
    public void clearPassword() {

    }

    @Override
    public void showFailError(String errorHint) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public String getPhoneNum() {
        return null;
    }

    @Override
    public String getRegisterUserName() {
        return null;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getRegisterPassword() {
        return null;
    }

    @Override
    public String getRegisterAgainPassword() {
        return null;
    }

    @Override
    public TextView getVerificationCodeTv() {
        return null;
    }

    @Override
    public void toLoginView(String phoneNumber, String password) {

    }

    @Override
    public void toMainActivity(String login) {
        // Only a tablet given the exact wrong-credentials message returns to LoginActivity; every
        // other message, including that one on a phone, opens MainActivity with login extra "0".
        // On a tablet, login must not be null.
        if (PadUtils.isTablet(this) && login.equals("用户名/手机号或密码错误")){
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("login","0");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean isAuto() {
        return true;
    }

    @Override
    public int getSchoolId() {
        return entity.oid;
    }

    @Override
    public int getLoginType() {
        return 1;
    }

    @Override
    protected void onResume() {
        // Re-requests the orientation only when it differs from the one this device type needs.
        if (PadUtils.isTablet(this)){
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        super.onResume();
    }
}
