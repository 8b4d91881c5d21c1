/*
 * Success or failure callback, each handing the implementer one untyped Object.
 */
package com.tb.teachOnLine.listener;

public interface WXParamsListener {

    void reqSuccess(Object object);

    void reqFailed(Object object);
}
