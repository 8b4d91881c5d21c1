/*
 * Screen where a user resets a forgotten password with a phone number, a verification code and a
 * new password typed twice, acting as the view for UserRetrievePasswordPresent. Clicks on OK and
 * on the code button go to the presenter, which reads the fields through the interface getters and
 * calls back into toLoginActivity or autoLogin. Login results arrive through LoginCallback and are
 * turned into Handler messages, so navigation and toasts run on the thread that built the
 * activity. Tapping the school field opens SchoolInfoActivity, and onStart shows whatever school
 * name that screen left in SchoolInfoUtils.
 */
package com.tb.teachOnLine.login.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.screen.ScreenType;
import com.tb.teachOnLine.app.TBApplication;
import com.tb.teachOnLine.listener.LoginListener;
import com.tb.teachOnLine.login.model.IUserRetrievePassword;
import com.tb.teachOnLine.login.present.UserRetrievePasswordPresent;
import com.tb.teachOnLine.main.view.BaseActivity;
import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.manager.OkHttpClientManager;

public class RetrievePasswordActivity extends BaseActivity implements
        IUserRetrievePassword, View.OnClickListener {

    private RelativeLayout mSchoolUrlContainer;
    private RelativeLayout mBack;
    private EditText mPhoneNumEt;
    private EditText mVerificationCodeEt;
    private TextView mVerificationCodeTv;
    private EditText mConfirmPasswordEt;
    private EditText mNewPasswordEt;
    private TextView mOkTv;
    private TextView mSchoolSiteEt;
    private UserRetrievePasswordPresent mUserRetrievePasswordPresent;
    private String mLoginError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password, R.id.root,
                ScreenType.FULL_VERTICAL_BAR_S);
        // Keeps the keyboard hidden on entry; ADJUST_RESIZE shrinks the content area while the
        // keyboard is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        _initView();

        // Created after _initView, so every getter the presenter may call already has its view.
        mUserRetrievePasswordPresent = new UserRetrievePasswordPresent(this);

        mOkTv.setOnClickListener(this);
        mVerificationCodeTv.setOnClickListener(this);
        mSchoolSiteEt.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on each start rather than only in onCreate, so a name picked in SchoolInfoActivity
        // appears when that screen finishes and this one comes back.
        mSchoolSiteEt.setText(SchoolInfoUtils.oName);
    }

    @Override
    public void retrievePasswordFailed() {

    }

    @Override
    public void retrievePasswordSuccess() {

    }

    @Override
    public String validatePhoneNum() {
        return mPhoneNumEt.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return mNewPasswordEt.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return mConfirmPasswordEt.getText().toString();
    }

    @Override
    public String getVerificationCode() {
        return mVerificationCodeEt.getText().toString();
    }

    @Override
    public TextView getVerificationCodeTv() {
        return mVerificationCodeTv;
    }

    @Override
    public EditText getPhoneCodeEt() {
        return null;
    }

    @Override
    public String getOid() {
        // Returns the text shown in the school field, which onStart fills from
        // SchoolInfoUtils.oName.
        return mSchoolSiteEt.getText().toString();
    }

    @Override
    public TextView getPhoneCodeTv() {
        return null;
    }

    @Override
    public void toLoginActivity() {

        // The success toast is posted as message 2 rather than shown directly; the message stays
        // queued and is still handled although finish follows at once.
        Message msg = handler.obtainMessage();
        msg.arg1 = 2;
        handler.sendMessage(msg);

        finish();
    }

    @Override
    public void autoLogin(String userName, String password) {

        LoginCallback callback = new LoginCallback();
        // The listener is registered on the shared client before the login call, so this screen's
        // callback receives the result.
        OkHttpClientManager.getInstance().setLoginListener(callback);
        OkHttpClientManager.getInstance().loginWithoutOid(userName, password, false);
    }

    private void _initView() {

        mSchoolSiteEt = (TextView) findViewById(R.id.url_et);
        mSchoolUrlContainer = (RelativeLayout) findViewById(R.id.url_container);
        mPhoneNumEt = (EditText) findViewById(R.id.input_phone_number);
        mVerificationCodeEt = (EditText) findViewById(R.id.verification_code_et);
        mVerificationCodeTv = (TextView) findViewById(R.id.verification_code_tv);
        mNewPasswordEt = (EditText) findViewById(R.id.new_password_et);
        mConfirmPasswordEt = (EditText) findViewById(R.id.confirm_password_et);
        mOkTv = (TextView) findViewById(R.id.ok_tv);
        mBack = (RelativeLayout) findViewById(R.id.back);

        mBack.setOnClickListener(this);

        RadiusUtils.setRadius(mOkTv, Color.parseColor("#43bbff"), 10);

        RadiusUtils.setStroke(mVerificationCodeTv, Color.WHITE,
                Color.parseColor("#43bbff"), 2, 20);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ok_tv:
                mUserRetrievePasswordPresent.validate();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.url_et:
                toSchoolInfoActivity();
                break;
            case R.id.verification_code_tv:
                mUserRetrievePasswordPresent.getVerificationCode();
                break;
            default:
                break;
        }

    }

    private void toSchoolInfoActivity() {

        // Started without finishing this screen, so the user returns here and onStart refreshes
        // the school name.
        Intent intent = new Intent(this, SchoolInfoActivity.class);

        startActivity(intent);

    }

    /**
     * Message codes in arg1: 1 means login succeeded, so MainActivity opens and this screen
     * closes; 3 means login failed and mLoginError is shown; 2 means the password was changed.
     * Other codes are ignored. The Handler is bound to the Looper of the thread that constructed
     * the activity, so callbacks from any thread end up there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 1) {

                Intent intent = new Intent(RetrievePasswordActivity.this,
                        MainActivity.class);

                startActivity(intent);

                finish();

            } else if (msg.arg1 == 3) {
                Toast.makeText(TBApplication.getAppContext(), mLoginError, Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.arg1 == 2){
                Toast.makeText(RetrievePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    };

    class LoginCallback implements LoginListener{

        @Override
        public void loginSuccess(Object obj, boolean isAuto) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;

            handler.sendMessage(msg);
        }

        @Override
        public void loginFailed(String error) {
            // Stored before the message is sent, because the handler reads this field rather than
            // anything in the message.
            mLoginError = error;

            Message msg = handler.obtainMessage();
            msg.arg1 = 3;

            handler.sendMessage(msg);
        }
    }
}
