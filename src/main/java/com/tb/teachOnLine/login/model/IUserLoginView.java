/*
 * Declares what the login presenter needs from its screen: login, registration and
 * verification-code input, a loading indicator, error display and navigation onward.
 */
package com.tb.teachOnLine.login.model;

import android.widget.TextView;

public interface IUserLoginView {
    String getUserName();

    String getPassword();

    void clearUserName();

    void clearPassword();

    boolean isAuto();

    /**
     * The presenter passes a route such as "person_center" or "organization", or an error message
     * when it falls back to cached user data.
     */
    void toMainActivity(String type);

    void showLoading();

    void hideLoading();

    /**
     * UserLoginPresent treats 0 as no site chosen.
     */
    int getSchoolId();

    TextView getVerificationCodeTv();

    String getPhoneNum();

    String getRegisterUserName();

    String getCode();

    String getRegisterPassword();

    String getRegisterAgainPassword();

    void showFailError(String failMsg);

    void toLoginView(String phoneNumber, String password);

    int getLoginType();
}
