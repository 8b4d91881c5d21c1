// Stand-in for NetEase IM's StatusCode (login state). The IM stand-in keeps no link, so it hands no state to the
// app's observer; the app reads value 7 as the kick-out of a second login.
package com.netease.nimlib.sdk;

public enum StatusCode {
    KICKOUT(7);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
