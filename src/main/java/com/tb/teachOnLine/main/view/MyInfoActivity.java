/*
 * Shows the signed-in user's profile from the static fields of UserInfoUtils and SchoolInfoUtils
 * and lets the QQ and email fields be edited. The OK button validates those two optional fields,
 * then sends the real name, an empty second value, the QQ number and the email through
 * OkHttpClientManager, with ModifyUserInfoCallback registered as the listener. The callback only
 * posts a message with arg1 1 or 2 to the handler. On success the handler copies the edited fields
 * back into UserInfoUtils, saves the record and closes the screen. On failure it shows the error
 * text that the callback stored in modifyErrno.
 */
package com.tb.teachOnLine.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.EmailUtils;
import com.tb.teachOnLine.Utils.QQUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.listener.UserCompleteInfoListener;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.manager.UserInfoInsertDbManager;

/**
 * 我的信息
 */
public class MyInfoActivity extends Activity implements View.OnClickListener{
    private TextView mUserNameTv;
    private TextView mRealNameTv;
    private TextView mSchoolNameTv;
    private TextView mPeriodNameTv;
    private TextView mClassNameTv;
    private TextView mPhoneNumberTv;
    private TextView mToStartSchoolTv;
    private EditText mQQEt;
    private EditText mEmailEt;
    private RelativeLayout mBackContainer;
    private TextView mOkTv;
    /**
     * Carries the error text from reqFailed to the handler; it is written before the message is
     * sent, so the handler reads the current failure.
     */
    private String modifyErrno;
    /**
     * Created on the first valid submit and reused for later ones.
     */
    private ModifyUserInfoCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        _initView();
        _initData();

    }

    private void _initView(){
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root);
        CustomScreenS.screenAdaptation(this, R.id.root, rootView);
        mUserNameTv = (TextView) findViewById(R.id.user_name);
        mRealNameTv = (TextView) findViewById(R.id.real_name);
        mSchoolNameTv = (TextView) findViewById(R.id.school);
        mPhoneNumberTv = (TextView) findViewById(R.id.phone_number);
        mPeriodNameTv = (TextView) findViewById(R.id.period);
        mToStartSchoolTv = (TextView) findViewById(R.id.to_start_school);
        mQQEt = (EditText) findViewById(R.id.qq);
        mEmailEt = (EditText) findViewById(R.id.email);
        mOkTv = (TextView) findViewById(R.id.ok_tv);
        mClassNameTv = (TextView) findViewById(R.id.class_tv);
        mBackContainer = (RelativeLayout) findViewById(R.id.back_container);


        mOkTv.setOnClickListener(this);
        mBackContainer.setOnClickListener(this);

        // Consumes hardware Enter key events on the email field so they skip the default editor
        // action. Calls with a null event, as soft-keyboard actions may pass, return false and
        // fall through to default handling.
        mEmailEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

               return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    private void _initData(){
       // Every view is filled from cached static values; nothing is fetched here.
       mClassNameTv.setText(UserInfoUtils.className);
       mUserNameTv.setText(UserInfoUtils.userLogin);
       mRealNameTv.setText(UserInfoUtils.realName);
       mSchoolNameTv.setText(SchoolInfoUtils.schoolName);
       mPeriodNameTv.setText(UserInfoUtils.period_name);
       mToStartSchoolTv.setText(UserInfoUtils.year);
       mQQEt.setText(UserInfoUtils.qq);
       mEmailEt.setText(UserInfoUtils.email);
       mPhoneNumberTv.setText(UserInfoUtils.mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok_tv:
                modifyUserInfo();
                break;
            case R.id.back_container:
                finish();
                break;
        }
    }

    private void modifyUserInfo(){
        // The real name comes from a non-editable TextView, so it is sent back unchanged.
        String realName = mRealNameTv.getText().toString();
        String qq = mQQEt.getText().toString();
        String email = mEmailEt.getText().toString();

        if(!TextUtils.isEmpty(qq) && !QQUtils.isQQ(qq)){
            Toast.makeText(MyInfoActivity.this, "QQ格式错误(5-11位数字)", Toast.LENGTH_SHORT).show();
        }else if(!TextUtils.isEmpty(email) && !EmailUtils.isEmail(email)){
            Toast.makeText(MyInfoActivity.this, "邮箱格式错误", Toast.LENGTH_SHORT).show();
        }else{
            if(callback == null)
                callback = new ModifyUserInfoCallback();
            // The callback is registered before the request is sent, so the manager holds it when
            // the response arrives.
            OkHttpClientManager.getInstance().setSchoolInfoListener(callback);
            OkHttpClientManager.getInstance().modifyUserInfo(realName, "", qq, email);
        }
    }

    class ModifyUserInfoCallback implements UserCompleteInfoListener{

        @Override
        public void reqSuccess(Object oj) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(Object error) {
            // The error object is cast to String, so any other type would throw ClassCastException
            // here.
            modifyErrno = (String)error;
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1 == 1){
                // The cache takes the field text as it is when the response is handled, not any
                // value from the response.
                UserInfoUtils.qq = mQQEt.getText().toString();
                UserInfoUtils.email = mEmailEt.getText().toString();
                UserInfoInsertDbManager.instance().insertUserInfo("true");
                Toast.makeText(MyInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }else{
                Toast.makeText(MyInfoActivity.this, modifyErrno, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
