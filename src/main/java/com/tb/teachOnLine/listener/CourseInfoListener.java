/*
 * Success and failure callbacks, both handing back an untyped Object payload.
 */
package com.tb.teachOnLine.listener;

public interface CourseInfoListener {
    void reqSuccess(Object object);
    void reqFailed(Object object);
}
