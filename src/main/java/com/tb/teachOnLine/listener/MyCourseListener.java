/*
 * A request id comes with each result, so one listener can serve several requests.
 */
package com.tb.teachOnLine.listener;

public interface MyCourseListener {

    void reqSuccess(int requestId, Object object);

    void reqFailed(int requestId, Object object);
}
