// Stand-in for NetEase IM's MsgAttachmentParser (turns a custom message's JSON into an attachment).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
