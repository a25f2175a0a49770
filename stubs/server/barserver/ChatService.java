// Stand-in for the Alibaba IM ("YunWang") chat server that the chat kit stand-in
// (stubs/sdk/com/alibaba/mobileim) talks to. State lives in memory.
// Protocol: GET or POST /im/<op> with form fields; every answer is JSON, {"ok":true,...} or
// {"ok":false,"code":n,"error":"..."}; code -3 = token unknown (logged out or signed in elsewhere).
//   login uid,pwd -> token | logout | poll since -> contacts, black, tribes, unread, msgs
//   send type(p2p|tribe),to,content | req to,msg | ack from,accept | del id | black id,on
//   read conv | hide conv or seq | tribe name,users
// Conversation ids: a P2P chat is the other user's id, a tribe "tribe<id>", friend requests "sysfrdreq".
package barserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ChatService {
    static final String REQ_CONV = "sysfrdreq";

    static class Account {
        String pwd, token;
        long delivered;
        Set<String> contacts = new LinkedHashSet<>(), black = new LinkedHashSet<>();
        Map<String, Integer> unread = new HashMap<>();
        Set<Long> hidden = new HashSet<>();
    }

    static class Tribe {
        long id;
        String name;
        Set<String> members = new LinkedHashSet<>();
    }

    static class Msg {
        long seq, tribe, time;
        String kind, from, to, content;
        int sub;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Long, Tribe> tribes = new LinkedHashMap<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final Gson gson = new Gson();

    public ChatService(HttpServer s) {
        s.createContext("/im/", this::handle);
    }

    // ---- hook API for the backend ----

    public synchronized void addAccount(String userId, String password) {
        acc(userId).pwd = password;
    }

    public synchronized void addContact(String a, String b) {
        acc(a).contacts.add(b);
        acc(b).contacts.add(a);
    }

    public synchronized void removeContact(String a, String b) {
        acc(a).contacts.remove(b);
        acc(b).contacts.remove(a);
    }

    public synchronized void sendSystem(String toUserId, String jsonBody) {
        store("p2p", "admin", toUserId, 0, jsonBody);
    }

    public synchronized void addTribeMember(long tribeId, String tribeName, String userId) {
        Tribe t = tribe(tribeId);
        if (tribeName != null && !tribeName.isEmpty()) {
            t.name = tribeName;
        }
        t.members.add(userId);
    }

    /** A group's messages, oldest first: {sender, text}. */
    public synchronized List<String[]> tribeHistory(long tribeId) {
        List<String[]> l = new ArrayList<>();
        for (Msg m : msgs) {
            if ("tribe".equals(m.kind) && m.tribe == tribeId) {
                l.add(new String[]{m.from, m.content});
            }
        }
        return l;
    }

    // ---- protocol ----

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bo.write(buf, 0, n);
        }
        form(new String(bo.toByteArray(), StandardCharsets.UTF_8), p);
        String op = ex.getRequestURI().getPath().substring("/im/".length());
        byte[] out;
        synchronized (this) {
            out = gson.toJson(answer(op, p)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Map<String, Object> answer(String op, Map<String, String> p) {
        if ("login".equals(op)) {
            Account a = accounts.get(p.get("uid"));
            if (a == null || a.pwd == null || !a.pwd.equals(p.get("pwd"))) {
                return err(1, "wrong account or password");
            }
            tokens.remove(a.token);
            a.token = UUID.randomUUID().toString();
            tokens.put(a.token, p.get("uid"));
            return ok("token", a.token);
        }
        String me = tokens.get(p.get("token"));
        if (me == null) {
            return err(-3, "not logged in");
        }
        Account a = acc(me);
        String id = p.get("id");
        if (id == null && ("del".equals(op) || "black".equals(op))) {
            return err(2, "no such user");
        }
        switch (op) {
            case "logout":
                tokens.remove(a.token);
                a.token = null;
                return ok(null, null);
            case "poll":
                return poll(me, a, p.get("since") == null ? 0 : Long.parseLong(p.get("since")));
            case "send":
                if ("tribe".equals(p.get("type"))) {
                    Tribe t = tribes.get(Long.parseLong(p.get("to")));
                    if (t == null || !t.members.contains(me)) {
                        return err(5, "not a member of this group");
                    }
                    return ok("seq", store("tribe", me, null, t.id, p.get("content")).seq);
                }
                Account to = accounts.get(p.get("to"));
                if (to == null) {
                    return err(2, "no such user");
                }
                if (to.black.contains(me)) {
                    return err(6, "blocked");
                }
                return ok("seq", store("p2p", me, p.get("to"), 0, p.get("content")).seq);
            case "req":
                if (!accounts.containsKey(p.get("to")) || me.equals(p.get("to"))) {
                    return err(2, "no such user");
                }
                if (a.contacts.contains(p.get("to"))) {
                    return err(3, "already contacts");
                }
                return ok("seq", store("req", me, p.get("to"), 0, p.get("msg")).seq);
            case "ack":
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    Msg m = msgs.get(i);
                    if ("req".equals(m.kind) && m.sub == 0 && me.equals(m.to) && m.from.equals(p.get("from"))) {
                        boolean accept = "1".equals(p.get("accept"));
                        m.sub = accept ? 16 : 64;
                        if (accept) {
                            addContact(me, m.from);
                        }
                        return ok(null, null);
                    }
                }
                return err(4, "no pending request");
            case "del":
                removeContact(me, id);
                return ok(null, null);
            case "black":
                if ("1".equals(p.get("on"))) {
                    a.black.add(id);
                } else {
                    a.black.remove(id);
                }
                return ok(null, null);
            case "read":
                a.unread.remove(p.get("conv"));
                return ok(null, null);
            case "hide":
                for (Msg m : msgs) {
                    if (visible(me, m) && (String.valueOf(m.seq).equals(p.get("seq")) || conv(me, m).equals(p.get("conv")))) {
                        a.hidden.add(m.seq);
                    }
                }
                if (p.get("conv") != null) {
                    a.unread.remove(p.get("conv"));
                }
                return ok(null, null);
            case "tribe":
                long tid = 1000;
                for (long k : tribes.keySet()) {
                    tid = Math.max(tid, k + 1);
                }
                Tribe t = tribe(tid);
                t.name = p.get("name");
                t.members.add(me);
                for (String u : (p.get("users") == null ? "" : p.get("users")).split(",")) {
                    if (accounts.containsKey(u)) {
                        t.members.add(u);
                    }
                }
                return ok("id", tid);
            default:
                return err(404, "unknown operation " + op);
        }
    }

    private Map<String, Object> poll(String me, Account a, long since) {
        List<Object> list = new ArrayList<>();
        long max = a.delivered;
        for (Msg m : msgs) {
            if (m.seq <= since || !visible(me, m) || a.hidden.contains(m.seq)) {
                continue;
            }
            Map<String, Object> o = new HashMap<>();
            o.put("seq", m.seq);
            o.put("kind", m.kind);
            o.put("from", m.from);
            o.put("to", m.to);
            o.put("tribe", m.tribe);
            o.put("content", m.content);
            o.put("time", m.time);
            o.put("sub", m.sub);
            o.put("new", m.seq > a.delivered && !me.equals(m.from));
            list.add(o);
            max = Math.max(max, m.seq);
        }
        a.delivered = max;
        List<Object> ts = new ArrayList<>();
        for (Tribe t : tribes.values()) {
            if (t.members.contains(me)) {
                Map<String, Object> o = new HashMap<>();
                o.put("id", t.id);
                o.put("name", t.name == null ? "" : t.name);
                ts.add(o);
            }
        }
        Map<String, Object> r = ok("msgs", list);
        r.put("contacts", a.contacts);
        r.put("black", a.black);
        r.put("tribes", ts);
        r.put("unread", a.unread);
        return r;
    }

    private boolean visible(String me, Msg m) {
        if ("tribe".equals(m.kind)) {
            Tribe t = tribes.get(m.tribe);
            return t != null && t.members.contains(me);
        }
        return me.equals(m.to) || ("p2p".equals(m.kind) && me.equals(m.from));
    }

    private String conv(String me, Msg m) {
        if ("tribe".equals(m.kind)) {
            return "tribe" + m.tribe;
        }
        return "req".equals(m.kind) ? REQ_CONV : me.equals(m.from) ? m.to : m.from;
    }

    private Msg store(String kind, String from, String to, long tribe, String content) {
        Msg m = new Msg();
        m.seq = msgs.size() + 1;
        m.kind = kind;
        m.from = from;
        m.to = to;
        m.tribe = tribe;
        m.content = content == null ? "" : content;
        m.time = System.currentTimeMillis();
        msgs.add(m);
        List<String> recipients = new ArrayList<>();
        if ("tribe".equals(kind)) {
            recipients.addAll(tribes.get(tribe).members);
        } else {
            recipients.add(to);
        }
        for (String u : recipients) {
            if (!u.equals(from)) {
                Map<String, Integer> un = acc(u).unread;
                String c = conv(u, m);
                un.put(c, un.containsKey(c) ? un.get(c) + 1 : 1);
            }
        }
        return m;
    }

    private Account acc(String id) {
        Account a = accounts.get(id);
        if (a == null) {
            a = new Account();
            accounts.put(id, a);
        }
        return a;
    }

    private Tribe tribe(long id) {
        Tribe t = tribes.get(id);
        if (t == null) {
            t = new Tribe();
            t.id = id;
            tribes.put(id, t);
        }
        return t;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> r = new HashMap<>();
        r.put("ok", true);
        if (key != null) {
            r.put(key, value);
        }
        return r;
    }

    private static Map<String, Object> err(int code, String error) {
        Map<String, Object> r = new HashMap<>();
        r.put("ok", false);
        r.put("code", code);
        r.put("error", error);
        return r;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }
}
