/*
 * Declares the screen side of password recovery: the code widgets, the phone, code, new-password
 * and oid inputs, and the success, failure, auto-login and return callbacks.
 */
package com.tb.teachOnLine.login.model;

import android.widget.EditText;
import android.widget.TextView;

public interface IUserRetrievePassword {
    TextView getVerificationCodeTv();

    EditText getPhoneCodeEt();

    TextView getPhoneCodeTv();

    String validatePhoneNum();

    String getVerificationCode();

    String getNewPassword();

    String getConfirmPassword();

    String getOid();

    void retrievePasswordSuccess();

    void retrievePasswordFailed();

    void autoLogin(String phoneNum,String newPsw);

    void toLoginActivity();
}
