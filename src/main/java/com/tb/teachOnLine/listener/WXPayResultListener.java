/*
 * Reports the outcome through reqSuccess or reqFailed, each with an untyped Object.
 */
package com.tb.teachOnLine.listener;

public interface WXPayResultListener {

    void reqSuccess(Object object);

    void reqFailed(Object object);

}
