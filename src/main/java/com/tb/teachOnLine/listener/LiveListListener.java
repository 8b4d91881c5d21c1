/*
 * Declares no methods, so implementing it adds nothing beyond the type itself.
 */
package com.tb.teachOnLine.listener;

public interface LiveListListener {

}
