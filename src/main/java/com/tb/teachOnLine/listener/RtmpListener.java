/*
 * Both callbacks pass the request id and an untyped Object for the implementer to cast.
 */
package com.tb.teachOnLine.listener;

public interface RtmpListener {

    void reqSuccess(int requestId, Object object);

    void reqFailed(int requestId, Object object);
}
