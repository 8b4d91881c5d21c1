/*
 * Success and failure callbacks, each passing an untyped Object for the implementer to cast.
 */
package com.tb.teachOnLine.listener;

public interface AreaListener {
    void reqSuccess(Object object);
    void reqFailed(Object object);
}
