/*
 * Base for custom IM attachments: the type is fixed at construction, subclasses build the data
 * object in packData and read it in fromJson, and toJson passes both to CustomAttachParser,
 * ignoring the send flag.
 */
package com.tb.teachOnLine.bean;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

/**
 * A custom IM message, sent as {"type":..,"data":..} (CustomAttachParser.packData).
 */
public abstract class CustomAttachment implements MsgAttachment {
    private String type;

    protected CustomAttachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract void fromJson(JSONObject data);

    protected abstract JSONObject packData();

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }
}
