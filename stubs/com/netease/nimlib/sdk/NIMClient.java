// Stand-in for NetEase IM's NIMClient: one service object talking HTTP to the backend stand-in (system property "nim.server").
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NIMClient {
    private static final Core CORE = new Core();

    /**
     * Every service interface is answered by the one Core object, so all calls share its account
     * and session; a service that Core does not implement throws ClassCastException here.
     */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(CORE);
    }

    private interface Step<T> {
        T run() throws Exception;
    }

    private static class Failed extends Exception {
        final int code;

        Failed(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static class Call<T> implements InvocationFuture<T> {
        volatile RequestCallback<T> callback;

        @Override
        public void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
        }
    }

    private static class Core implements AuthService, AuthServiceObserver, ChatRoomService, ChatRoomServiceObserver,
            MsgService {
        private final OkHttpClient http = new OkHttpClient();
        private final ExecutorService calls = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "nim-call");
            t.setDaemon(true);
            return t;
        });
        private final List<Observer<List<ChatRoomMessage>>> receivers = new CopyOnWriteArrayList<>();
        private final List<Observer<ChatRoomKickOutEvent>> kickWatchers = new CopyOnWriteArrayList<>();
        private volatile MsgAttachmentParser parser;
        private volatile String accid;
        private volatile String session;
        private String pendingRole;

        private static void main(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        private JSONObject request(boolean post, String path, String... form) throws Exception {
            HttpUrl.Builder url = HttpUrl.get(System.getProperty("nim.server", "http://127.0.0.1:8080/") + path).newBuilder();
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                String v = form[i + 1] == null ? "" : form[i + 1];
                if (post) {
                    body.add(form[i], v);
                } else {
                    url.addQueryParameter(form[i], v);
                }
            }
            Request.Builder req = new Request.Builder().url(url.build());
            if (post) {
                req.post(body.build());
            }
            try (Response r = http.newCall(req.build()).execute()) {
                JSONObject o = new JSONObject(r.body().string());
                if (o.optInt("code") != 200) {
                    throw new Failed(o.optInt("code"), o.optString("desc"));
                }
                return o;
            }
        }

        private <T> InvocationFuture<T> submit(Step<T> step) {
            Call<T> call = new Call<>();
            calls.execute(() -> {
                T result = null;
                Throwable error = null;
                try {
                    result = step.run();
                } catch (Throwable e) {
                    error = e;
                }
                T res = result;
                Throwable err = error;
                main(() -> {
                    RequestCallback<T> cb = call.callback;
                    if (cb == null) {
                        return;
                    }
                    if (err instanceof Failed) {
                        cb.onFailed(((Failed) err).code);
                    } else if (err != null) {
                        cb.onException(err);
                    } else {
                        cb.onSuccess(res);
                    }
                });
            });
            return call;
        }

        private static Map<String, Object> toMap(JSONObject o) throws Exception {
            Map<String, Object> map = new LinkedHashMap<>();
            if (o != null) {
                for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    map.put(k, o.get(k));
                }
            }
            return map;
        }

        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            return submit(() -> {
                request(true, "im/login", "accid", info.getAccount(), "token", info.getToken());
                accid = info.getAccount();
                return info;
            });
        }

        @Override
        public void logout() {
            accid = null;
            session = null;
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            // no link state here: each call is its own HTTP request, so no status change is ever reported
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            this.parser = parser;
        }

        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            if (register) receivers.add(observer); else receivers.remove(observer);
        }

        @Override
        public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
            if (register) kickWatchers.add(observer); else kickWatchers.remove(observer);
        }

        @Override
        public InvocationFuture<Void> enterChatRoom(EnterChatRoomData data) {
            return submit(() -> {
                JSONObject r = request(true, "im/enter", "roomId", data.getRoomId(), "accid", accid, "nick", data.getNick());
                String sid = r.getString("session");
                session = sid;
                if (pendingRole != null) { // the app sets its member extension before it enters
                    request(true, "im/role", "session", sid, "ext", pendingRole);
                    pendingRole = null;
                }
                poll(sid, r.optLong("seq"));
                return null;
            });
        }

        @Override
        public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
            return submit(() -> new ChatRoomInfo(toMap(request(false, "im/info", "roomId", roomId).optJSONObject("extension"))));
        }

        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage msg, boolean resend) {
            // The resend flag is ignored, and the message goes to the room of the current session
            // rather than a room stored in the message.
            return submit(() -> {
                MsgAttachment att = msg.getAttachment();
                request(true, "im/send", "session", session, "type", String.valueOf(msg.getMsgType().getValue()),
                        "content", msg.getContent(), "attach", att == null ? "" : att.toJson(true));
                return null;
            });
        }

        @Override
        public void exitChatRoom(String roomId) {
            // roomId is ignored: the one current session is dropped at once, which stops its poll
            // thread, and the exit request runs later on the call thread, with any failure only
            // printed.
            String sid = session;
            session = null;
            if (sid != null) {
                calls.execute(() -> {
                    try {
                        request(true, "im/exit", "session", sid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }

        @Override
        public InvocationFuture<Void> updateMyRoomRole(String roomId, ChatRoomMemberUpdate update, boolean needNotify,
                                                       Map<String, Object> notifyExtension) {
            // roomId, needNotify and notifyExtension are ignored, so no notification reaches the
            // room, unlike the SDK when needNotify is true; before entering, the extension is kept
            // and enterChatRoom applies it.
            return submit(() -> {
                String ext = new JSONObject(update.getExtension()).toString();
                if (session == null) {
                    pendingRole = ext;
                } else {
                    request(true, "im/role", "session", session, "ext", ext);
                }
                return null;
            });
        }

        private ChatRoomMessage toMessage(JSONObject m) throws Exception {
            int type = m.optInt("type");
            String attach = m.optString("attach");
            MsgTypeEnum msgType = MsgTypeEnum.undef;
            for (MsgTypeEnum t : MsgTypeEnum.values()) {
                if (t.getValue() == type) msgType = t;
            }
            MsgAttachment att = null;
            MsgAttachmentParser p = parser;
            if (type == 100 && p != null) {
                att = p.parse(attach);
            } else if (type == 5) {
                att = new ChatRoomNotificationAttachment(toMap(attach.startsWith("{") ? new JSONObject(attach) : null));
            }
            return new ChatRoomMessage(msgType, MsgDirectionEnum.In, m.optString("content"), att, m.optLong("time"),
                    new ChatRoomMessageExtension(m.optString("nick")));
        }

        private void poll(String sid, long from) {
            Thread t = new Thread(() -> {
                long after = from;
                while (sid.equals(session)) {
                    try {
                        JSONObject r = request(false, "im/poll", "session", sid, "after", String.valueOf(after));
                        if (r.optBoolean("kicked")) {
                            if (sid.equals(session)) {
                                session = null;
                                main(() -> {
                                    for (Observer<ChatRoomKickOutEvent> o : kickWatchers) o.onEvent(new ChatRoomKickOutEvent());
                                });
                            }
                            return;
                        }
                        JSONArray a = r.optJSONArray("messages");
                        List<ChatRoomMessage> list = new ArrayList<>();
                        for (int i = 0; a != null && i < a.length(); i++) {
                            after = Math.max(after, a.getJSONObject(i).optLong("seq"));
                            list.add(toMessage(a.getJSONObject(i)));
                        }
                        if (!list.isEmpty()) {
                            main(() -> {
                                if (sid.equals(session)) {
                                    for (Observer<List<ChatRoomMessage>> o : receivers) o.onEvent(list);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // server not answering: ask again next round
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "nim-poll");
            t.setDaemon(true);
            t.start();
        }
    }
}
