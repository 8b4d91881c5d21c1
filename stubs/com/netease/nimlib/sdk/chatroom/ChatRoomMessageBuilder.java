// Stand-in for NetEase IM's ChatRoomMessageBuilder (own outgoing messages).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {
    /**
     * roomId is ignored; sendMessage sends to the current session's room instead.
     */
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new ChatRoomMessage(MsgTypeEnum.text, MsgDirectionEnum.Out, text, null, System.currentTimeMillis(), null);
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return new ChatRoomMessage(MsgTypeEnum.custom, MsgDirectionEnum.Out, "", attachment, System.currentTimeMillis(), null);
    }
}
