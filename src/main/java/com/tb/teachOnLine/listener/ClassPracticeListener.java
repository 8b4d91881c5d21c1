/*
 * Success-only callback passing an untyped result object; no failure callback is declared.
 */
package com.tb.teachOnLine.listener;

public interface ClassPracticeListener {
    void reqSuccess(Object object);
}
