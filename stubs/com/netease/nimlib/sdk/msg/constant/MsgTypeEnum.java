// Stand-in for NetEase IM's MsgTypeEnum: the message types the app reads (text, notification, custom), with the
// wire values the IM stand-in sends (0, 5, 100), and undef for any other.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef(-1), text(0), notification(5), custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
