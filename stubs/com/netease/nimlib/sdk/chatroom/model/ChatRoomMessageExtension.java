// Stand-in for NetEase IM's ChatRoomMessageExtension (sender's nick of a received message).
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomMessageExtension {
    private final String senderNick;

    public ChatRoomMessageExtension(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSenderNick() {
        return senderNick;
    }
}
