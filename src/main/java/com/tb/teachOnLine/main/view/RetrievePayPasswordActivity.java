/*
 * Screen for resetting the pay password: it collects the phone number, the verification code and
 * the new password twice, checks them locally, and sends the reset through the shared
 * OkHttpClientManager. Tapping the code button hands the request to UserRetrievePasswordPresent,
 * which is built with this activity as its IUserRetrievePassword view. The reset result arrives on
 * a RetrievePasswordCallback, which stores any error text in mError and posts a message to
 * handler. The handler then shows a toast and, on success, closes the screen.
 */
package com.tb.teachOnLine.main.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.tb.teachOnLine.listener.RetrievePasswordListener;
import com.tb.teachOnLine.login.model.IUserRetrievePassword;
import com.tb.teachOnLine.login.present.UserRetrievePasswordPresent;
import com.tb.teachOnLine.manager.OkHttpClientManager;

public class RetrievePayPasswordActivity extends BaseActivity implements IUserRetrievePassword, View.OnClickListener {

    private EditText mPhoneNumEt;
    private EditText mVerificationCodeEt;
    private TextView mVerificationCodeTv;
    private EditText mNewPasswordEt;
    private EditText mConfirmPasswordEt;
    private TextView mOkTv;
    private UserRetrievePasswordPresent mUserRetrievePasswordPresent;
    private RelativeLayout mBack;
    /**
     * Error text from the last failed reset. The callback writes it just before posting its
     * message, so handler can show it.
     */
    private String mError;

    /**
     * Created while the activity is being built, so it is bound to that thread's looper. The
     * toasts and finish therefore run on that thread, whatever thread the callback was called on.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 is 4 only when validateSuccessful ran. Any other value, which the callback sets
            // to 5, is treated as a failure and shows mError.
            if (msg.arg1 == 4) {
                Toast.makeText(RetrievePayPasswordActivity.this,"重置支付密码成功",Toast.LENGTH_SHORT).show();
                finish();
            }else {
                Toast.makeText(RetrievePayPasswordActivity.this,mError,Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_password, R.id.root, ScreenType.FULL_VERTICAL_BAR_S);

        // Keeps the keyboard hidden when the screen opens, and resizes the window when the
        // keyboard appears so the lower fields and the OK button stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        _initView();

        // Created after _initView, so the views behind the getters the presenter can reach through
        // this activity are already found.
        mUserRetrievePasswordPresent = new UserRetrievePasswordPresent(this);
        mOkTv.setOnClickListener(this);
        mVerificationCodeTv.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void retrievePasswordSuccess() {

    }

    @Override
    public void retrievePasswordFailed() {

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
        // Concatenating with an empty string turns the school oid into text; a value of 12 becomes
        // "12".
        return ""+SchoolInfoUtils.oid;
    }

    @Override
    public TextView getPhoneCodeTv() {
        return null;
    }

    @Override
    public void toLoginActivity() {

    }

    @Override
    public void autoLogin(String userName, String password) {

    }

    private void _initView() {
        mPhoneNumEt = (EditText) findViewById(R.id.input_phone_number);
        mVerificationCodeEt = (EditText) findViewById(R.id.verification_code_et);
        mVerificationCodeTv = (TextView) findViewById(R.id.verification_code_tv);
        mNewPasswordEt = (EditText) findViewById(R.id.new_password_et);
        mConfirmPasswordEt = (EditText) findViewById(R.id.confirm_password_et);
        mOkTv = (TextView) findViewById(R.id.ok_tv);
        mBack = (RelativeLayout) findViewById(R.id.back);
        // The back row shares onClick with the OK and code buttons, and onClick tells them apart
        // by view id.
        mBack.setOnClickListener(this);

        RadiusUtils.setRadius(mOkTv, Color.parseColor("#43bbff"), 10);
        RadiusUtils.setStroke(mVerificationCodeTv,Color.WHITE, Color.parseColor("#43bbff"), 2, 20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_tv:
                String phoneNum = mPhoneNumEt.getText().toString();
                String verificationCode = mVerificationCodeEt.getText().toString();
                String newPassword = mNewPasswordEt.getText().toString();
                String confirmPassword = mConfirmPasswordEt.getText().toString();
                // The first empty field, or a confirmation that differs, is reported, and break
                // leaves the switch, so no request is sent.
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Compared only after both are known to be non-empty. equals is exact, so "abc"
                // and "abc " count as different and block the request.
                if (!newPassword.equals(confirmPassword)) {
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    break;
                }
                RetrievePasswordCallback callback = new RetrievePasswordCallback();
                // A new callback object is made for each valid tap and registered on the shared
                // manager before the request is started.
                OkHttpClientManager.getInstance().setCodeListener(callback);
                // Arguments go in the order phone, new password, code, which differs from the
                // order in which the fields were read.
                OkHttpClientManager.getInstance().retrievePayPassword(phoneNum,newPassword,verificationCode);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.verification_code_tv:
                // The code request is left to the presenter rather than sent from here.
                mUserRetrievePasswordPresent.getVerificationCode();
                break;
            default:
                break;
        }
    }

    /**
     * An inner class, so it can write mError and post to the enclosing activity's handler.
     */
    class RetrievePasswordCallback implements RetrievePasswordListener{

        @Override
        public void validateSuccessful(int code) {
            // obtainMessage takes a Message from the pool that is already targeted at handler.
            Message msg = handler.obtainMessage();
            msg.arg1 = 4;
            handler.sendMessage(msg);
        }

        @Override
        public void validateFailed(int code, String error) {
            mError = error;
            Message msg = handler.obtainMessage();
            msg.arg1 = 5;
            handler.sendMessage(msg);
        }
    }
}
