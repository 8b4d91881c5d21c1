/*
 * Callback reporting whether sending a code succeeded, or failed with error text.
 */
package com.tb.teachOnLine.listener;

public interface AchieveCodeListener {

    void sendCodeSuccess();

    void sendCodeFailed(String error);
}
