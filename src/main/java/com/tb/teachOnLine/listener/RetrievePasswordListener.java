/*
 * Success passes an int returnVal; failure passes a request id and error text.
 */
package com.tb.teachOnLine.listener;

public interface RetrievePasswordListener {
    void validateSuccessful(int returnVal);

    void validateFailed(int requstId, String error);
}
