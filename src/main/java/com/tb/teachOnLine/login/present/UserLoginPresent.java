/*
 * Drives the login screen. It validates user input, starts login, registration and
 * verification-code requests through the shared OkHttpClientManager, and turns the results into
 * toasts, navigation and global session state. Each request first registers an inner callback as
 * the manager's listener. The callbacks store their payload in fields and post a Message whose
 * arg1 code selects a branch in handler. A successful registration chains into autoLogin with the
 * stored phone number and password, and a failed login can fall back to the user record cached in
 * UserInfoDb.
 */
package com.tb.teachOnLine.login.present;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tb.teachOnLine.Utils.CountDownTimerUtils;
import com.tb.teachOnLine.Utils.MobileNumUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.StringUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.UserNameUtils;
import com.tb.teachOnLine.app.TBApplication;
import com.tb.teachOnLine.bean.LoginMsgBean;
import com.tb.teachOnLine.bean.UserInfoEntity;
import com.tb.teachOnLine.db.UserInfoDb;
import com.tb.teachOnLine.listener.InfoListener;
import com.tb.teachOnLine.listener.LoginListener;
import com.tb.teachOnLine.listener.RegisterListener;
import com.tb.teachOnLine.login.model.IUserLoginView;
import com.tb.teachOnLine.login.view.OrganizationActivity;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.manager.UserInfoInsertDbManager;

import java.util.List;

public class UserLoginPresent {
    private IUserLoginView mIUserLoginView;
    /**
     * Set by LoginCallback. It decides whether the user record is written after a login with a
     * single organization.
     */
    private boolean mIsAuto;
    /**
     * Organizations returned by a successful login. Its size chooses between entering directly and
     * going through OrganizationActivity.
     */
    private List<LoginMsgBean.LoginData> loginMsg;
    /**
     * The message fields hold error text from the callbacks. Each is written before its message is
     * sent, so handler shows the text that came with that result.
     */
    private String mLoginError;
    private String mErrorMsg;
    /**
     * Kept from register() so that the 110 branch can log in with the same credentials once
     * registration succeeds.
     */
    private String mPhoneNumber;
    private String mPassword;
    /**
     * Created anew for every code request. It is kept so that a failed send can cancel the running
     * countdown.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    private String mCodeErrorMsg;

    public UserLoginPresent(IUserLoginView IUserLoginView) {
        mIUserLoginView = IUserLoginView;
    }

    /**
     * Same as login(), except the caller supplies loginType instead of the view.
     */
    public void login(int loginType) {
        String userName = mIUserLoginView.getUserName();
        String password = mIUserLoginView.getPassword();
        LoginCallback loginCallback = new LoginCallback();
        // The listener is set before the request is issued, so the result reaches this presenter's
        // handler.
        OkHttpClientManager.getInstance().setLoginListener(loginCallback);
        mIUserLoginView.showLoading();
        OkHttpClientManager.getInstance().loginInNewByUserOrPhone(userName, password, mIUserLoginView.isAuto(), loginType);
    }

    public void login() {
        String userName = mIUserLoginView.getUserName();
        String password = mIUserLoginView.getPassword();
        int loginType = mIUserLoginView.getLoginType();
        LoginCallback loginCallback = new LoginCallback();
        OkHttpClientManager.getInstance().setLoginListener(loginCallback);
        mIUserLoginView.showLoading();
        OkHttpClientManager.getInstance().loginInNewByUserOrPhone(userName, password, mIUserLoginView.isAuto(), loginType);

    }

    /**
     * Used after registration. It logs in with the new phone number and password through
     * loginWithoutOid, passing false as the auto flag.
     */
    public void autoLogin(String phoneNum, String newPsw) {
        LoginCallback loginCallback = new LoginCallback();
        OkHttpClientManager.getInstance().setLoginListener(loginCallback);
        mIUserLoginView.showLoading();
        OkHttpClientManager.getInstance().loginWithoutOid(phoneNum, newPsw, false);
    }

    /**
     * Checks run in order and stop at the first failure with a toast. A site must be chosen
     * (schoolId 0 means none), then the phone number must be non-empty and pass MobileNumUtils.
     */
    public void getVerificationCode() {
        String phoneNumber = mIUserLoginView.getPhoneNum();
        int schoolId = mIUserLoginView.getSchoolId();
        if (schoolId == 0) {
            Toast.makeText(TBApplication.getAppContext(), "请选择机构站点", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(TBApplication.getAppContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MobileNumUtils.isMobileNum(phoneNumber)) {
            Toast.makeText(TBApplication.getAppContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // 180000 ms with 1000 ms ticks gives a 180-second countdown on the code button. It starts
        // before the request is sent, and the 62 branch cancels it if sending fails.
        mCountDownTimerUtils = new CountDownTimerUtils(mIUserLoginView.getVerificationCodeTv(), 180000, 1000);
        mCountDownTimerUtils.start();
        CodeCallback codeCallback = new CodeCallback();
        OkHttpClientManager.getInstance().setInfoListener(codeCallback);
        OkHttpClientManager.getInstance().getVerificationCode(phoneNumber);
    }

    /**
     * Validates the registration form and stops at the first problem with a toast. The checks are:
     * site chosen via SchoolInfoUtils.oid; user name present and valid; phone present and valid;
     * code present; password present and letter-digit; confirmation present and equal. Only after
     * all pass is the request sent.
     */
    public void register() {
        // Stored in fields rather than locals, because handler's 110 branch logs in with them
        // after registration succeeds.
        mPhoneNumber = mIUserLoginView.getPhoneNum();
        mPassword = mIUserLoginView.getRegisterPassword();
        String rePassword = mIUserLoginView.getRegisterAgainPassword();
        String code = mIUserLoginView.getCode();
        String userName = mIUserLoginView.getRegisterUserName();
        if (SchoolInfoUtils.oid == 0) {
            Toast.makeText(TBApplication.getAppContext(), "请选择机构站点", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(TBApplication.getAppContext(), "用户名不能为空（5-25位数字字母下划线）", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserNameUtils.isUserName(userName)) {
            Toast.makeText(TBApplication.getAppContext(), "用户名格式错误（5-25位数字字母下划线）", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(TBApplication.getAppContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MobileNumUtils.isMobileNum(mPhoneNumber)) {
            Toast.makeText(TBApplication.getAppContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(TBApplication.getAppContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(TBApplication.getAppContext(), "设置密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils.isLetterDigit(mPassword)) {
            Toast.makeText(TBApplication.getAppContext(), "密码格式错误（6-20位数字与字母组合）", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(rePassword)) {
            Toast.makeText(TBApplication.getAppContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mPassword.equals(rePassword)) {
            Toast.makeText(TBApplication.getAppContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        RegisterCallback registerCallback = new RegisterCallback();
        OkHttpClientManager.getInstance().setRegisterListener(registerCallback);
        OkHttpClientManager.getInstance().register(mPhoneNumber, mPassword, code, userName);

    }

    // Handles the results posted by the login, register and verification code callbacks on the main thread.
    Handler handler = new Handler() {
        // Dispatches on arg1: 2 register failure, 110 register success, 61 and 62 code sent or
        // failed, 100 and 101 fixed toasts. The final branch covers 1 (login success), 3 (login
        // failure) and any other code, and only that branch calls hideLoading.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 2) {
                Toast.makeText(TBApplication.getAppContext(), mErrorMsg, Toast.LENGTH_SHORT).show();

            } else if (msg.arg1 == 100) {
                Toast.makeText(TBApplication.getAppContext(), "成功", Toast.LENGTH_SHORT).show();

            } else if (msg.arg1 == 101) {
                Toast.makeText(TBApplication.getAppContext(), "失败", Toast.LENGTH_SHORT).show();

            } else if (msg.arg1 == 110) {
                autoLogin(mPhoneNumber, mPassword);
            } else if (msg.arg1 == 61) {
                Toast.makeText(TBApplication.getAppContext(), "发送成功", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 62) {
                Toast.makeText(TBApplication.getAppContext(), mCodeErrorMsg, Toast.LENGTH_SHORT).show();
                // Cancelling the timer and restoring the button's text, colour and clickability
                // lets the user request a code again at once.
                mCountDownTimerUtils.cancel();
                mIUserLoginView.getVerificationCodeTv().setClickable(true);
                mIUserLoginView.getVerificationCodeTv().setText("获取验证码");
                mIUserLoginView.getVerificationCodeTv().setTextColor(Color.parseColor("#43bbff"));
            } else {
                mIUserLoginView.hideLoading();
                if (msg.arg1 == 1) {
                    OrganizationActivity.isAuto = mIsAuto;
                    // With one organization, its name, id and domain go into SchoolInfoUtils and
                    // the person center opens. With several, the list goes to
                    // OrganizationActivity. An empty list does nothing beyond hiding the loading
                    // indicator. Integer.parseInt throws if the id is not a decimal integer.
                    if (loginMsg.size() == 1) {

                        SchoolInfoUtils.oName = loginMsg.get(0).organization.oname;
                        SchoolInfoUtils.oid = Integer.parseInt(loginMsg.get(0).organization.id);
                        SchoolInfoUtils.schoolUrl = loginMsg.get(0).organization.domain;
                        // The user record is written with status "true" only for a non-automatic
                        // login.
                        if (!mIsAuto) {
                            UserInfoInsertDbManager.instance().insertUserInfo("true");
                        }
                        mIUserLoginView.toMainActivity("person_center");

                    } else if (loginMsg.size() > 1) {
                        OrganizationActivity.loginMsg = loginMsg;
                        mIUserLoginView.toMainActivity("organization");

                    }
                } else if (msg.arg1 == 3) {

                    // For any error other than the two account-rejection messages, a cached record
                    // with loginStatus "true" lets the user continue. Each cached field is copied
                    // into SchoolInfoUtils and UserInfoUtils, and the main screen opens with the
                    // error text as its type. Without such a record only the error is shown.
                    if (!(mLoginError.equals("用户名/手机号或密码错误") || mLoginError.equals("此账号被禁用"))) {
                        if (UserInfoDb.instance().getUserInfoEntity().loginStatus != null && UserInfoDb.instance().getUserInfoEntity().loginStatus.equals("true")) {
                            UserInfoEntity userInfoEntity = UserInfoDb.instance().getUserInfoEntity();
                            SchoolInfoUtils.schoolName = userInfoEntity.schoolName;
                            SchoolInfoUtils.oid = userInfoEntity.oid;
                            SchoolInfoUtils.schoolId = userInfoEntity.schoolId + "";
                            UserInfoUtils.userLogin = userInfoEntity.userLogin;
                            UserInfoUtils.realName = userInfoEntity.realName;
                            UserInfoUtils.year = userInfoEntity.toStartSchool;
                            SchoolInfoUtils.port = userInfoEntity.port + "";
                            SchoolInfoUtils.schoolUrl = userInfoEntity.oidUrl;
                            SchoolInfoUtils.schoolId = userInfoEntity.schoolId + "";
                            SchoolInfoUtils.oid = userInfoEntity.oid;
                            UserInfoUtils.userId = userInfoEntity.userId;
                            UserInfoUtils.qq = userInfoEntity.qq;
                            UserInfoUtils.email = userInfoEntity.email;
                            UserInfoUtils.userName = userInfoEntity.userName;
                            UserInfoUtils.period_id = userInfoEntity.period + "";
                            UserInfoUtils.classId = userInfoEntity.classId + "";
                            UserInfoUtils.className = userInfoEntity.className;
                            UserInfoUtils.period_name = userInfoEntity.periodName;
                            mIUserLoginView.toMainActivity("请检查网络或服务器连接异常");
                        } else {
                            Toast.makeText(TBApplication.getAppContext(), mLoginError, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // A rejected account always gets the error toast. If the cached user was
                        // marked as logged in, the mark is set to "false" and the main screen is
                        // told about the rejection.
                        Toast.makeText(TBApplication.getAppContext(), mLoginError, Toast.LENGTH_SHORT).show();
                        if ((mLoginError.equals("用户名/手机号或密码错误") || mLoginError.equals("此账号被禁用")) && UserInfoDb.instance().getUserInfoEntity().loginStatus != null && UserInfoDb.instance().getUserInfoEntity().loginStatus.equals("true")) {
                            UserInfoInsertDbManager.instance().userNotExit("false");
                            mIUserLoginView.toMainActivity("用户名/手机号或密码错误");

                        }
                    }

                }

            }

        }
    };

    /**
     * Only stores the result and posts to handler, so all UI work happens in handleMessage.
     */
    class LoginCallback implements LoginListener {

        @Override
        public void loginSuccess(Object obj, boolean isAuto) {
            // obj must be a List of LoginMsgBean.LoginData, because handler reads its size and the
            // organization of its first element.
            loginMsg = (List<LoginMsgBean.LoginData>) obj;
            mIsAuto = isAuto;
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);

        }

        @Override
        public void loginFailed(String error) {
            mLoginError = error;
            Message msg = handler.obtainMessage();
            msg.arg1 = 3;
            handler.sendMessage(msg);
        }
    }

    class RegisterCallback implements RegisterListener {

        /**
         * toLoginView is called from the callback itself, before the 110 message makes handler log
         * in with the stored phone number and password.
         */
        @Override
        public void registerSuccessful() {
            mIUserLoginView.toLoginView(mPhoneNumber, mPassword);
            Message msg = handler.obtainMessage();
            msg.arg1 = 110;
            handler.sendMessage(msg);
        }

        @Override
        public void registerFailed(String errorMsg) {
            mErrorMsg = errorMsg;
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }
    }

    class CodeCallback implements InfoListener {

        /**
         * Only results for OkHttpClientManager.ACHIEVE_CODE are acted on. Any other request code
         * reaching this listener is ignored.
         */
        @Override
        public void reqSuccess(int request_code, Object obj) {
            if (request_code == OkHttpClientManager.ACHIEVE_CODE) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 61;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int request_code, Object error) {
            if (request_code == OkHttpClientManager.ACHIEVE_CODE) {
                // The error object is cast to String so the 62 branch can show it as a toast.
                mCodeErrorMsg = (String) error;
                Message msg = handler.obtainMessage();
                msg.arg1 = 62;
                handler.sendMessage(msg);
            }
        }
    }

}
