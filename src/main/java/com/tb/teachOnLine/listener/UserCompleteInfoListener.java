/*
 * Paired success and failure callbacks, each receiving an untyped result object.
 */
package com.tb.teachOnLine.listener;

public interface UserCompleteInfoListener {
    void reqSuccess(Object object);
    void reqFailed(Object object);
}
