/*
 * Outcome callbacks for a password change; neither success nor failure carries any data.
 */
package com.tb.teachOnLine.listener;

public interface ModifyPasswordListener {

    void modifySuccess();

    void modifyFailed();
}
