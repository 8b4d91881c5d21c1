// Stand-in for NetEase IM's StatusCode (login state). The IM stand-in keeps no link, so it hands no state to the
// app's observer; the app reads KICKOUT as the kick-out of a second login.
package com.netease.nimlib.sdk;

public enum StatusCode {
    KICKOUT;

    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
