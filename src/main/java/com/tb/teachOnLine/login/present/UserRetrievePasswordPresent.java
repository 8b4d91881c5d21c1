/*
 * Validates the password-recovery form shown by the IUserRetrievePassword view and runs the server
 * exchange for it. getVerificationCode checks the organization and phone number, starts a
 * countdown on the code button and asks OkHttpClientManager to send a code. validate checks every
 * field and asks the server to verify the code. Network callbacks store any error text in fields
 * and post a Message whose arg1 picks the toast shown on the handler's thread. A successful code
 * check chains into retrievePassword, and a success reported with any other code stores the phone
 * number and returns to the login screen.
 */
package com.tb.teachOnLine.login.present;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tb.teachOnLine.Utils.CountDownTimerUtils;
import com.tb.teachOnLine.Utils.MobileNumUtils;
import com.tb.teachOnLine.Utils.StringUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.app.TBApplication;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.listener.RetrievePasswordListener;
import com.tb.teachOnLine.login.model.IUserRetrievePassword;
import com.tb.teachOnLine.manager.OkHttpClientManager;

/**
 * 找回密码逻辑层
 */

public class UserRetrievePasswordPresent {

    /**
     * The view supplies the form inputs and the code TextView, and receives the final
     * toLoginActivity call.
     */
    private IUserRetrievePassword mIUserRetrievePassword;
    private String mPhoneNumber;
    private String mNewPassword;
    private String mConfirmPassword;
    /**
     * Set by InfoCallback when sending a code fails and read by the handler for arg1 9; mCodeError
     * plays the same role for CodeCallback failures.
     */
    private String mError;
    private String mCodeError;
    private String mVerificationCode;
    /**
     * Created anew on each accepted getVerificationCode call and cancelled by the handler when
     * sending the code fails.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    public UserRetrievePasswordPresent(IUserRetrievePassword IUserRetrievePassword){
        mIUserRetrievePassword=IUserRetrievePassword;
    }
    /*
    验证数据
     */
    public void validate() {
        // Refreshes the cached inputs so the checks below, and the later callbacks, use what the
        // form holds now.
        _getData();
        // The remaining checks are reached only in the else branch, so a missing organization
        // stops everything after one toast.
        if(TextUtils.isEmpty(mIUserRetrievePassword.getOid())){
            Toast.makeText(TBApplication.getAppContext(),"请选择机构站点",Toast.LENGTH_SHORT).show();
        }else {
        //验证手机号
        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(TBApplication.getAppContext(),"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!MobileNumUtils.isMobileNum(mPhoneNumber)){
            Toast.makeText(TBApplication.getAppContext(),"手机号格式错误",Toast.LENGTH_SHORT).show();
            return;
        }
        //验证验证码
        if(TextUtils.isEmpty(mVerificationCode)){
            Toast.makeText(TBApplication.getAppContext(),"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        //验证新密码
        if(TextUtils.isEmpty(mNewPassword)){
            Toast.makeText(TBApplication.getAppContext(),"新密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }else {
            if(!StringUtils.isLetterDigit(mNewPassword)){
                Toast.makeText(TBApplication.getAppContext(),"密码格式错误（6-20位数字与字母组合）",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //验证确认密码
        if(TextUtils.isEmpty(mConfirmPassword)){
            Toast.makeText(TBApplication.getAppContext(),"确认密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // mNewPassword cannot be null here because the empty check above has already passed.
        if(!mNewPassword.equals(mConfirmPassword)){
            Toast.makeText(TBApplication.getAppContext(),"两次密码输入不一致",Toast.LENGTH_SHORT).show();
            return;
        }
            // The listener is set before the request so the verification reply reaches this
            // presenter; the new password is only sent later, after the code check succeeds.
            CodeCallback codeCallback=new CodeCallback();
            OkHttpClientManager.getInstance().setCodeListener(codeCallback);
            OkHttpClientManager.getInstance().validateMessageCode(mPhoneNumber,mVerificationCode);
        }
    }
    /*
    获取验证码
     */
    public void getVerificationCode(){
        _getData();
        if(TextUtils.isEmpty(mIUserRetrievePassword.getOid())){
            Toast.makeText(TBApplication.getAppContext(),"请选择机构站点",Toast.LENGTH_SHORT).show();
        }else {
            if(TextUtils.isEmpty(mPhoneNumber)){
                Toast.makeText(TBApplication.getAppContext(),"手机号不能空",Toast.LENGTH_SHORT).show();
                return;
            }
            if(!MobileNumUtils.isMobileNum(mPhoneNumber)){
                Toast.makeText(TBApplication.getAppContext(),"手机号格式错误",Toast.LENGTH_SHORT).show();
                return;
            }
            // 180000 ms at 1000 ms ticks gives 180 one-second updates on the code TextView; it
            // starts before the request so the button reacts at once.
            mCountDownTimerUtils=new CountDownTimerUtils(mIUserRetrievePassword.getVerificationCodeTv(),180000,1000);
            mCountDownTimerUtils.start();
            InfoCallback infoCallback=new InfoCallback();
            OkHttpClientManager.getInstance().setInfoListener(infoCallback);
            OkHttpClientManager.getInstance().getCode(mPhoneNumber);
        }
    }
    /**
     * Both public entry points call this first, and CodeCallback later reads mPhoneNumber and
     * mNewPassword as captured here.
     */
    private void _getData(){
        mPhoneNumber=mIUserRetrievePassword.validatePhoneNum();
        mNewPassword=mIUserRetrievePassword.getNewPassword();
        mConfirmPassword=mIUserRetrievePassword.getConfirmPassword();
        mVerificationCode=mIUserRetrievePassword.getVerificationCode();
    }
    /**
     * A Handler built with no Looper argument uses the constructing thread's Looper, so callbacks
     * post here to run toasts and TextView changes on that thread. arg1 8 and 9 come from
     * InfoCallback; any other value is a CodeCallback failure code and shows mCodeError.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1==OkHttpClientManager.VALIDATE_CODE){
                Toast.makeText(TBApplication.getAppContext(),mCodeError,Toast.LENGTH_SHORT).show();
            }else if(msg.arg1==8){
                Toast.makeText(TBApplication.getAppContext(),"发送成功",Toast.LENGTH_SHORT).show();
            }else if(msg.arg1==9){
                Toast.makeText(TBApplication.getAppContext(),mError,Toast.LENGTH_SHORT).show();
                // Stopping the countdown and restoring the label, colour and clickability lets the
                // user ask for a new code right away.
                mCountDownTimerUtils.cancel();
                mIUserRetrievePassword.getVerificationCodeTv().setClickable(true);
                mIUserRetrievePassword.getVerificationCodeTv().setText("获取验证码");
                mIUserRetrievePassword.getVerificationCodeTv().setTextColor(Color.parseColor("#43bbff"));
            }else{
                Toast.makeText(TBApplication.getAppContext(),mCodeError,Toast.LENGTH_SHORT).show();
            }
        }
    };
    class CodeCallback implements RetrievePasswordListener{

        @Override
        public void validateSuccessful(int successCode) {
            // A VALIDATE_CODE success means the code was accepted, so the reset request goes out
            // and reports back through this same listener; any other success code ends the flow.
            if(successCode==OkHttpClientManager.VALIDATE_CODE){
               OkHttpClientManager.getInstance().retrievePassword(mPhoneNumber,mNewPassword);
            }else{
                UserInfoUtils.mobile=mPhoneNumber;
                mIUserRetrievePassword.toLoginActivity();
            }
        }

        @Override
        public void validateFailed(int failedCode,String error) {
            // Stored before posting so the handler has the text when it runs.
            mCodeError=error;
            android.os.Message message=handler.obtainMessage();
            message.arg1=failedCode;
            handler.sendMessage(message);
        }
    }
    class InfoCallback implements InfoListener{

        @Override
        public void reqSuccess(int successcode, Object oj) {
            // Only ACHIEVE_CODE replies are handled; other codes post nothing.
            if(successcode==OkHttpClientManager.ACHIEVE_CODE){
                android.os.Message message=handler.obtainMessage();
                message.arg1=8;
                handler.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(int failedcode, Object error) {
            if(failedcode==OkHttpClientManager.ACHIEVE_CODE){
                // The cast requires the failure payload to be a String.
                mError=(String)error;
                android.os.Message message=handler.obtainMessage();
                message.arg1=9;
                handler.sendMessage(message);
            }
        }
    }
}
