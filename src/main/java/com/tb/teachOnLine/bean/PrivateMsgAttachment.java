/*
 * Private chat payload of a text and a recipient, filled by setters before sending and by fromJson
 * on receipt.
 */
package com.tb.teachOnLine.bean;

import org.json.JSONException;
import org.json.JSONObject;

//私聊消息：data 为 {"txt":..,"to":..}
public class PrivateMsgAttachment extends CustomAttachment {
    private static final String KEY_TXT = "txt";
    private static final String KEY_TO = "to";
    private String txt;
    private String to;

    public PrivateMsgAttachment() {
        this("privateChat");
    }

    public PrivateMsgAttachment(String type) {
        super(type);
    }

    @Override
    public void fromJson(JSONObject data) {
        // optString yields an empty string for a missing key, so parsed fields are never null.
        txt = data.optString(KEY_TXT);
        to = data.optString(KEY_TO);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            // put with a null value removes the key, so an unset field is left out of the payload
            // instead of being sent as null.
            data.put(KEY_TXT, txt);
            data.put(KEY_TO, to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
