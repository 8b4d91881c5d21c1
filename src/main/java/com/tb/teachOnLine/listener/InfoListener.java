/*
 * Success and failure both pass a request id plus an untyped payload.
 */
package com.tb.teachOnLine.listener;

public interface InfoListener {

    void reqSuccess(int requestId, Object object);

    void reqFailed(int requestId, Object object);
}
