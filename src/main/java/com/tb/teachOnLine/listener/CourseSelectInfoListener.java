/*
 * Both callbacks carry a request id, so one implementer can tell its requests apart.
 */
package com.tb.teachOnLine.listener;

public interface CourseSelectInfoListener {

    void reqSuccess(int requestId, Object object);

    void reqFailed(int requestId, Object object);
}
