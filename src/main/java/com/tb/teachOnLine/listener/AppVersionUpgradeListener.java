/*
 * Single success callback with an untyped result; there is no failure callback.
 */
package com.tb.teachOnLine.listener;

public interface AppVersionUpgradeListener {
    void reqSuccess(Object object);
}
