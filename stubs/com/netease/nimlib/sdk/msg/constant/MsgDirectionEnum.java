// Stand-in for NetEase IM's MsgDirectionEnum (Out = sent by me, In = received).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
