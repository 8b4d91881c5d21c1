/*
 * Lets the signed-in user change their password. The confirm button runs modifyPassword, which
 * checks the three fields in a fixed order and only then asks OkHttpClientManager to send the
 * change. The manager reports back through the ModifyPasswordCallback registered on it. That
 * callback posts a message to the activity's handler, with arg1 1 for success and 2 for failure,
 * and the handler shows the result toast. On success the callback also updates the cached password
 * in UserInfoUtils, saves the user record through UserInfoInsertDbManager and closes the screen.
 */
package com.tb.teachOnLine.main.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.StringUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.screen.ScreenType;
import com.tb.teachOnLine.listener.ModifyPasswordListener;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.manager.UserInfoInsertDbManager;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {
    private RelativeLayout mBack;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private TextView mOkTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses BaseActivity's overload, which also takes the root view id and a screen type for
        // layout adaptation.
        setContentView(R.layout.activity_modify_password, R.id.root, ScreenType.FULL_VERTICAL_BAR_S);
        _initView();
    }

    private void _initView() {
        mOldPassword = (EditText) findViewById(R.id.old_password_et);
        mNewPassword = (EditText) findViewById(R.id.new_password_et);
        mConfirmPassword = (EditText) findViewById(R.id.confirm_password_et);
        mOkTv = (TextView) findViewById(R.id.modify_ok);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    private void modifyPassword(){
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();
        // Each tap replaces the manager's listener with a new callback, even when validation then
        // fails and no request is sent.
        ModifyPasswordCallback callback = new ModifyPasswordCallback();
        OkHttpClientManager.getInstance().setModifyPwdListener(callback);

        // The checks run in order and stop at the first failure, so only one toast appears; e.g.
        // with a correct old password, a valid new one and an empty confirm field, the user sees
        // the confirm-empty message rather than the mismatch one.
        if(TextUtils.isEmpty(oldPassword)){
            Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(!oldPassword.equals(UserInfoUtils.userPassword)){
            Toast.makeText(this, "原密码错误", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(newPassword)){
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(!StringUtils.isLetterDigit(newPassword)){
            Toast.makeText(this, "密码格式错误（6-20位数字与字母组合）", Toast.LENGTH_SHORT).show();
        }else if(oldPassword.equals(newPassword)){
            Toast.makeText(this, "原密码与新密码不能一致", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(confirmPassword)){
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(!newPassword.equals(confirmPassword)){
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        }else{
            OkHttpClientManager.getInstance().modifyPassword(UserInfoUtils.userId, oldPassword, newPassword);
        }
    }

    /**
     * The handler is built with the looper of the thread that constructs the activity, so its
     * toasts run on that thread whichever thread the callback arrives on.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 1 means success; any other value, including the 2 sent by modifyFailed, is
            // reported as failure.
            if(msg.arg1 == 1){
                Toast.makeText(ModifyPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

            }else{
                Toast.makeText(ModifyPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();

            }
        }
    };

    class ModifyPasswordCallback implements ModifyPasswordListener{

        @Override
        public void modifySuccess() {
            // The cache takes the new password from the field, so later old-password checks
            // compare against it.
            UserInfoUtils.userPassword = mNewPassword.getText().toString();
            UserInfoInsertDbManager.instance().insertUserInfo("true");
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
            // The message is queued before finish, so the success toast is still posted while the
            // screen closes.
            finish();
        }

        @Override
        public void modifyFailed() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }

    }
}
