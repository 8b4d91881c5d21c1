// Stand-in for NetEase IM's MsgDirectionEnum (Out 0 = sent by me, In 1 = received).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In;

    public int getValue() {
        return ordinal();
    }
}
