// Stand-in for NetEase IM's ChatRoomKickOutEvent (this session was pushed out of the room).
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
}
