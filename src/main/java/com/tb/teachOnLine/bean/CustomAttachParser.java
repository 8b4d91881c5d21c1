/*
 * Turns the JSON of a custom message attachment into a MsgAttachment and builds such JSON for
 * sending. parse makes two independent passes over the same string. A Gson pass hands a
 * ClassPracticeBean to the optional listener; an org.json pass then picks an attachment class by
 * the type key and fills it from the data key. packData writes the same type/data layout that
 * parse reads.
 */
package com.tb.teachOnLine.bean;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.tb.teachOnLine.listener.ClassPracticeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
    /**
     * Created on the first parse call and reused for every later call.
     */
    private Gson mGson;
    /**
     * Called from parse with each successfully mapped ClassPracticeBean; while it is null nobody
     * is notified. It can be set directly or through setClassPracticeListener.
     */
    public ClassPracticeListener classPracticeListener;
    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            if (mGson == null) {
                mGson = new Gson();
            }
            ClassPracticeBean msg = mGson.fromJson(json, ClassPracticeBean.class);
            if (classPracticeListener != null) {
                classPracticeListener.reqSuccess(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject object = new JSONObject(json);
            // getString throws JSONException when the type key is absent, and the catch below
            // turns that into a null result.
            String type = object.getString(KEY_TYPE);
            // Only the privateChat type creates an attachment. Any other type leaves attachment
            // null, so parse returns null.
            switch (type) {
                case "privateChat":
                    attachment = new PrivateMsgAttachment(type);
                    break;
            }
            if (attachment != null) {
                // A missing data object also throws JSONException, and the catch discards the
                // attachment already created. For example, {"type":"privateChat"} with no data key
                // makes parse return null.
                attachment.fromJson(object.getJSONObject(KEY_DATA));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            attachment = null;
        }
        return attachment;
    }

    /**
     * Builds {"type": type, "data": data}, leaving out the data key when data is null. A
     * JSONException is printed, and the string returned holds only the keys added before it.
     */
    public static String packData(String type, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            if (data != null) {
                object.put(KEY_DATA, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();

    }
    public void setClassPracticeListener(ClassPracticeListener classPracticeListener) {
        this.classPracticeListener = classPracticeListener;
    }
}
