/*
 * Registration outcome callbacks: success carries nothing, failure carries an error message.
 */
package com.tb.teachOnLine.listener;

public interface RegisterListener {
    void registerSuccessful();

    void registerFailed(String error);
}
