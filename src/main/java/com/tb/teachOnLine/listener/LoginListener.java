/*
 * Success passes a result object and the isSlefLogin flag; failure passes error text.
 */
package com.tb.teachOnLine.listener;

public interface LoginListener {
    void loginSuccess(Object object,boolean isSlefLogin);

    void loginFailed(String error);
}
