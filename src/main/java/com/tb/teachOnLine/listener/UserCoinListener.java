/*
 * Success and failure callbacks, each delivering one untyped Object.
 */
package com.tb.teachOnLine.listener;

public interface UserCoinListener {

    void reqSuccess(Object object);

    void reqFailed(Object object);
}
