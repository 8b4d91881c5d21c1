// Stand-in for NetEase IM's ChatRoomMessage (one chat room message).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * A class built by its constructor in this stub, unlike the SDK, where it is an interface a
 * message builder makes.
 */
public class ChatRoomMessage {
    private final MsgTypeEnum type;
    private final MsgDirectionEnum direct;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;
    private final ChatRoomMessageExtension extension;

    public ChatRoomMessage(MsgTypeEnum type, MsgDirectionEnum direct, String content, MsgAttachment attachment, long time,
                           ChatRoomMessageExtension extension) {
        this.type = type;
        this.direct = direct;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
        this.extension = extension;
    }

    public MsgTypeEnum getMsgType() {
        return type;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public long getTime() {
        return time;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }
}
