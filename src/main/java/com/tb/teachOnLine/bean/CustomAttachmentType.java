/*
 * Declares an int constant privateChat, equal to 1, for the custom attachment type.
 */
package com.tb.teachOnLine.bean;

public interface CustomAttachmentType {
    /*
     * [自定义类型]
     */

     int privateChat = 1; //私聊消息


}
