// Stand-in for NetEase IM's ChatRoomInfo (room extension, e.g. the mute switches).
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomInfo {
    private final Map<String, Object> extension;

    public ChatRoomInfo(Map<String, Object> extension) {
        this.extension = extension;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }
}
