/*
 * Holds the custom message-receiving permission name as a compile-time constant.
 */
package com.tb.teachOnLine;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.tb.teachOnLine.permission.RECEIVE_MSG";
    }
}
