// Stand-in for NetEase IM's ChatRoomNotificationAttachment (room notice; its extension shows in toString).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

import java.util.Map;

public class ChatRoomNotificationAttachment implements MsgAttachment {
    private final Map<String, Object> extension;

    public ChatRoomNotificationAttachment(Map<String, Object> extension) {
        this.extension = extension;
    }

    @Override
    public String toJson(boolean send) {
        return new JSONObject(extension).toString();
    }

    @Override
    public String toString() {
        return "ChatRoomNotificationAttachment{extension=" + extension + "}";
    }
}
