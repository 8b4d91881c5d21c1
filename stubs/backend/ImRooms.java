// Stands in for the NetEase IM chat-room service that the IM SDK stand-in talks to under /im/: login with the token joinMeeting
// issued, rooms with an extension map and a message log, sessions that poll for the others' messages.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class ImRooms implements HttpHandler {
    private final BackendServer server;
    private final Map<String, Map<String, String>> extensions = new HashMap<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, String> roles = new HashMap<>();
    private final Set<String> kicked = new HashSet<>();
    private final Set<String> refused = new HashSet<>();

    ImRooms(BackendServer server) {
        this.server = server;
    }

    public synchronized Map<String, String> extension(String roomId) {
        return new HashMap<>(extensions.getOrDefault(roomId, Collections.emptyMap()));
    }

    public synchronized void merge(String roomId, Map<String, String> ext) {
        extensions.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).putAll(ext);
    }

    // The room's messages, oldest first: {seq, accid, nick, type, content, attach, time}.
    public synchronized List<JsonObject> messages(String roomId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages.getOrDefault(roomId, Collections.emptyList())) {
            JsonObject c = m.deepCopy();
            c.remove("session");
            list.add(c);
        }
        return list;
    }

    // Posts a message as someone outside the app (a teacher, a classmate); type 0 text, 100 custom, 5 notification. Returns its seq.
    public synchronized int send(String roomId, String accid, String nick, int type, String content, String attach) {
        return append(roomId, null, accid, nick, type, content, attach);
    }

    // Makes the next call of op ("login", "enter", "send", ...) fail once, as a dropped request would.
    public synchronized void refuseNext(String op) {
        refused.add(op);
    }

    private synchronized boolean refuseOnce(String op) {
        return refused.remove(op);
    }

    // The member extension the app last set with updateMyRoomRole, by IM account.
    public synchronized String role(String accid) {
        for (Map.Entry<String, String[]> e : sessions.entrySet()) {
            if (e.getValue()[1].equals(accid) && roles.containsKey(e.getKey())) return roles.get(e.getKey());
        }
        return null;
    }

    private int append(String roomId, String sid, String accid, String nick, int type, String content, String attach) {
        List<JsonObject> list = messages.computeIfAbsent(roomId, k -> new ArrayList<>());
        JsonObject m = new JsonObject();
        m.addProperty("seq", list.size() + 1);
        m.addProperty("accid", accid);
        m.addProperty("nick", nick);
        m.addProperty("type", type);
        m.addProperty("content", content == null ? "" : content);
        m.addProperty("attach", attach == null ? "" : attach);
        m.addProperty("time", System.currentTimeMillis());
        if (sid != null) m.addProperty("session", sid);
        list.add(m);
        if (type == 5 && attach != null && attach.trim().startsWith("{")) {
            Map<String, String> ext = new HashMap<>();
            JsonParser.parseString(attach).getAsJsonObject().entrySet()
                    .forEach(e -> ext.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            merge(roomId, ext);
        }
        return list.size();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String op = ex.getRequestURI().getPath().substring(4);
        Map<String, String> p = BackendServer.params(ex);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        if (refuseOnce(op)) {
            fail(o, 408, "请求超时");
        } else if (op.equals("login")) {
            String token = server.tokenOf(p.getOrDefault("accid", ""));
            if (token == null || !token.equals(p.get("token"))) fail(o, 302, "token错误");
        } else {
            synchronized (this) {
                op(op, p, o);
            }
        }
        BackendServer.reply(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void fail(JsonObject o, int code, String desc) {
        o.addProperty("code", code);
        o.addProperty("desc", desc);
    }

    private void op(String op, Map<String, String> p, JsonObject o) {
        String sid = p.getOrDefault("session", "");
        String[] s = sessions.get(sid);
        switch (op) {
            case "enter":
                if (p.getOrDefault("roomId", "").isEmpty() || p.getOrDefault("accid", "").isEmpty()) {
                    fail(o, 414, "参数错误");
                    return;
                }
                for (Map.Entry<String, String[]> e : sessions.entrySet()) {
                    if (e.getValue()[1].equals(p.get("accid"))) kicked.add(e.getKey());
                }
                sid = UUID.randomUUID().toString(); // unique across servers, as real sessions are
                sessions.put(sid, new String[]{p.get("roomId"), p.get("accid"), p.getOrDefault("nick", "")});
                o.addProperty("session", sid);
                o.addProperty("seq", messages.getOrDefault(p.get("roomId"), Collections.emptyList()).size()); // a newcomer gets no history
                return;
            case "info":
                o.add("extension", new Gson().toJsonTree(extension(p.getOrDefault("roomId", ""))));
                return;
            case "send":
                if (s == null && p.getOrDefault("roomId", "").isEmpty()) {
                    fail(o, 404, "不在聊天室中");
                } else if (kicked.contains(sid)) {
                    fail(o, 403, "已被踢出聊天室");
                } else {
                    int type = Integer.parseInt(p.getOrDefault("type", "0"));
                    o.addProperty("seq", s == null ? append(p.get("roomId"), null, p.get("accid"), p.get("nick"), type, p.get("content"), p.get("attach"))
                            : append(s[0], sid, s[1], s[2], type, p.get("content"), p.get("attach")));
                }
                return;
            case "poll":
                if (s == null) {
                    fail(o, 404, "不在聊天室中");
                    return;
                }
                long after = Long.parseLong(p.getOrDefault("after", "0"));
                JsonArray list = new JsonArray();
                for (JsonObject m : messages.getOrDefault(s[0], Collections.emptyList())) {
                    if (m.get("seq").getAsLong() > after && !(m.has("session") && m.get("session").getAsString().equals(sid))) {
                        JsonObject c = m.deepCopy();
                        c.remove("session");
                        list.add(c);
                    }
                }
                o.addProperty("kicked", kicked.contains(sid));
                o.add("messages", list);
                return;
            case "exit":
                sessions.remove(sid);
                kicked.remove(sid);
                roles.remove(sid);
                return;
            case "role":
                if (s == null) fail(o, 404, "不在聊天室中");
                else roles.put(sid, p.getOrDefault("ext", ""));
                return;
            default:
                fail(o, 404, "接口不存在");
        }
    }
}
