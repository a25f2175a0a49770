// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the client of
// one user. It holds only what the chat server (stubs/server/barserver/ChatService.java, under
// <root>/im/) answered; requests and the polling (every second while logged in) run on one
// background thread, and callbacks, listeners and state changes run on the main thread.
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class YWIMCore implements IYWLoginService, IYWConversationService, IYWContactService, IYWTribeService {
    public static final String FRIEND_REQUESTS = "sysfrdreq";

    private final String userId, appKey;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-client");
        t.setDaemon(true);
        return t;
    });
    // worker thread only
    private String token;
    private long since;
    private boolean connected = true;
    private ScheduledFuture<?> polling;
    private volatile YWLoginState state = YWLoginState.idle;
    // main thread only
    private final Map<String, YWConversation> conversations = new LinkedHashMap<>();
    private final Set<Long> seen = new HashSet<>();
    private Map<String, Integer> unread = new HashMap<>();
    private List<String> contacts = new ArrayList<>();
    private final List<YWTribe> tribes = new ArrayList<>();
    private IYWContactProfileCallback profileCallback;
    private final List<IYWPushListener> pushListeners = new ArrayList<>();
    private final List<IYWConversationUnreadChangeListener> unreadListeners = new ArrayList<>();
    private final List<IYWConnectionListener> connectionListeners = new ArrayList<>();
    private final List<IYWContactOperateNotifyListener> operateListeners = new ArrayList<>();
    private final List<IYWContactCacheUpdateListener> cacheListeners = new ArrayList<>();
    private final List<Runnable> changeListeners = new ArrayList<>();

    YWIMCore(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public YWLoginState getLoginState() {
        return state;
    }

    public void addConnectionListener(IYWConnectionListener listener) {
        connectionListeners.add(listener);
    }

    // ---- login ----

    @Override
    public void login(final YWLoginParam param, final IWxCallback callback) {
        if (param == null) {
            main.post(() -> callback.onError(-1, "no login parameter"));
            return;
        }
        state = YWLoginState.logining;
        worker.execute(() -> {
            JSONObject o = request("login", "uid", param.userId, "pwd", param.password);
            if (o != null && o.optBoolean("ok")) {
                token = o.optString("token");
                since = 0;
                connected = true;
                state = YWLoginState.success;
                YWAPI.current = this;
                poll();
                if (polling != null) {
                    polling.cancel(false);
                }
                // The real kit gets new messages over its own connection. This stub instead polls
                // the chat server once right after login, then again one second after each poll
                // ends.
                polling = worker.scheduleWithFixedDelay(this::poll, 1, 1, TimeUnit.SECONDS);
            } else {
                state = YWLoginState.fail;
            }
            answer(callback, o, new Object[0], "network error");
        });
    }

    @Override
    public void logout(final IWxCallback callback) {
        worker.execute(() -> {
            JSONObject o = token == null ? null : request("logout", "token", token);
            if (token == null || o != null && (o.optBoolean("ok") || o.optInt("code") == -3)) {
                stop(YWLoginState.idle);
                main.post(() -> callback.onSuccess());
            } else {
                answer(callback, o, null, "network error");
            }
        });
    }

    private void stop(YWLoginState s) {
        token = null;
        state = s;
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    // ---- contacts ----

    @Override
    public List<IYWDBContact> getContactsFromCache() {
        List<IYWDBContact> list = new ArrayList<>();
        for (String id : contacts) {
            IYWContact c = profile(id);
            list.add(new Contact(id, c.getShowName(), c.getAvatarPath()));
        }
        return list;
    }

    @Override
    public void addContact(String userId, String appKey, String nick, String message, IWxCallback callback) {
        call(callback, new Object[]{userId}, "req", "to", userId, "msg", message);
    }

    @Override
    public void delContact(String userId, String appKey, IWxCallback callback) {
        call(callback, new Object[]{userId}, "del", "id", userId);
    }

    @Override
    public void addBlackContact(String userId, String appKey, IWxCallback callback) {
        call(callback, new Object[]{userId}, "black", "id", userId, "on", "1");
    }

    @Override
    public void removeBlackContact(String userId, String appKey, IWxCallback callback) {
        call(callback, new Object[]{userId}, "black", "id", userId, "on", "0");
    }

    @Override
    public void ackAddContact(String userId, String appKey, boolean accept, String message, IWxCallback callback) {
        call(callback, new Object[]{userId}, "ack", "from", userId, "accept", accept ? "1" : "0");
    }

    @Override
    public void notifyContactProfileUpdate() {
        changed();
    }

    /** The message object is the one the kit holds, so its new sub type is already in place. */
    @Override
    public void updateContactSystemMessage(YWMessage message) {
        changed();
    }

    @Override
    public void setContactProfileCallback(IYWContactProfileCallback callback) {
        profileCallback = callback;
    }

    @Override
    public void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
        operateListeners.add(listener);
    }

    @Override
    public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        cacheListeners.add(listener);
    }

    /** The profile callback's answer, else the bare user id as name without avatar. */
    public IYWContact profile(String id) {
        IYWContact c = profileCallback == null ? null : profileCallback.onFetchContactInfo(id);
        return c != null ? c : new Contact(id, id, "");
    }

    // ---- conversations ----

    @Override
    public void addPushListener(IYWPushListener listener) {
        pushListeners.add(listener);
    }

    @Override
    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.add(listener);
    }

    @Override
    public int getAllUnreadCount() {
        int n = 0;
        for (int i : unread.values()) {
            n += i;
        }
        return n;
    }

    @Override
    public void deleteConversation(final YWConversation conversation) {
        call(done(() -> conversations.remove(conversation.getConversationId())), null, "hide", "conv", conversation.getConversationId());
    }

    @Override
    public YWConversation getCustomConversationByConversationId(String conversationId) {
        return conversation(YWConversationType.Custom, conversationId);
    }

    /** The conversation with a user ("p2p"), a group ("tribe", target = group id) or the app's ("custom"). */
    public YWConversation conversation(String type, String target) {
        return "tribe".equals(type) ? conversation(YWConversationType.Tribe, "tribe" + target)
                : conversation("p2p".equals(type) ? YWConversationType.P2P : YWConversationType.Custom, target);
    }

    private YWConversation conversation(YWConversationType type, String id) {
        YWConversation c = conversations.get(id);
        if (c == null) {
            c = new YWConversation(this, id, type);
            conversations.put(id, c);
        }
        return c;
    }

    /** Newest activity first. */
    public List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> Long.compare(last(b), last(a)));
        return list;
    }

    private static long last(YWConversation c) {
        List<YWMessage> m = c.messages();
        return m.isEmpty() ? 0 : m.get(m.size() - 1).getMsgId();
    }

    public int unreadOf(String conversationId) {
        Integer n = unread.get(conversationId);
        return n == null ? 0 : n;
    }

    /** The user's name, the group's name, or the id. */
    public String title(YWConversation c) {
        String id = c.getConversationId();
        if (c.getConversationType() == YWConversationType.P2P) {
            return profile(id).getShowName();
        }
        for (YWTribe t : tribes) {
            if (id.equals("tribe" + t.getTribeId()) && t.getTribeName().length() > 0) {
                return t.getTribeName();
            }
        }
        return id;
    }

    public void markRead(YWConversation c) {
        if (unreadOf(c.getConversationId()) > 0) {
            call(null, null, "read", "conv", c.getConversationId());
        }
    }

    public void send(YWConversation c, String text, IWxCallback callback) {
        boolean tribe = c.getConversationType() == YWConversationType.Tribe;
        String id = c.getConversationId();
        call(callback, new Object[0], "send", "type", tribe ? "tribe" : "p2p", "to", tribe ? id.substring(5) : id, "content", text);
    }

    public void hide(final YWConversation c, final YWMessage m) {
        call(done(() -> c.messages().remove(m)), null, "hide", "seq", String.valueOf(m.getMsgId()));
    }

    /** A callback that runs r, then the change listeners, on success. */
    private IWxCallback done(final Runnable r) {
        return new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                r.run();
                changed();
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        };
    }

    /** Runs on the main thread after every change of the kit's data. */
    public void addChangeListener(Runnable r) {
        changeListeners.add(r);
    }

    public void removeChangeListener(Runnable r) {
        changeListeners.remove(r);
    }

    private void changed() {
        for (Runnable r : new ArrayList<>(changeListeners)) {
            r.run();
        }
    }

    // ---- tribes ----

    @Override
    public void createTribe(final IWxCallback callback, YWTribeCreationParam param) {
        StringBuilder users = new StringBuilder();
        for (String u : param.getUsers()) {
            users.append(users.length() > 0 ? "," : "").append(u);
        }
        call(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                long id = ((JSONObject) result[0]).optLong("id");
                for (YWTribe t : tribes) {
                    if (t.getTribeId() == id) {
                        callback.onSuccess(t);
                        return;
                    }
                }
                callback.onError(-1, "group not found");
            }

            @Override
            public void onError(int code, String info) {
                callback.onError(code, info);
            }

            @Override
            public void onProgress(int progress) {
            }
        }, null, "tribe", "name", param.getTribeName(), "users", users.toString());
    }

    @Override
    public List<YWTribe> getAllTribes() {
        return new ArrayList<>(tribes);
    }

    @Override
    public void getAllTribesFromServer(final IWxCallback callback) {
        worker.execute(() -> {
            JSONObject o = poll();
            main.post(() -> {
                if (o == null || !o.optBoolean("ok")) {
                    callback.onError(o == null ? -1 : o.optInt("code"), o == null ? "network error" : o.optString("error"));
                } else {
                    callback.onSuccess(new ArrayList<>(tribes));
                }
            });
        });
    }

    // ---- wire ----

    /** Sends op; when it succeeds, polls so that the kit's data is current before callback runs. */
    private void call(final IWxCallback callback, final Object[] result, final String op, final String... kv) {
        worker.execute(() -> {
            String[] all = new String[kv.length + 2];
            all[0] = "token";
            all[1] = token;
            System.arraycopy(kv, 0, all, 2, kv.length);
            JSONObject o = token == null ? null : request(op, all);
            if (o != null && o.optBoolean("ok")) {
                poll();
            }
            answer(callback, o, result, token == null ? "not logged in" : "network error");
        });
    }

    private void answer(final IWxCallback callback, final JSONObject o, final Object[] result, final String why) {
        if (callback == null) {
            return;
        }
        main.post(() -> {
            if (o == null) {
                callback.onError(-1, why);
            } else if (!o.optBoolean("ok")) {
                callback.onError(o.optInt("code"), o.optString("error"));
            } else {
                callback.onSuccess(result == null ? new Object[]{o} : result);
            }
        });
    }

    /** Worker thread: fetches what is new and hands it to the main thread. */
    private JSONObject poll() {
        final String tok = token;
        if (tok == null) {
            return null;
        }
        final JSONObject o = request("poll", "token", tok, "since", String.valueOf(since));
        if ((o == null) == connected) {
            connected = o != null;
            main.post(() -> {
                for (IYWConnectionListener l : new ArrayList<>(connectionListeners)) {
                    if (connected) {
                        l.onReConnected();
                    } else {
                        l.onReConnecting();
                    }
                }
            });
        }
        if (o == null) {
            return null;
        }
        if (!o.optBoolean("ok")) {
            if (o.optInt("code") == -3) {
                stop(YWLoginState.fail);
                main.post(() -> {
                    for (IYWConnectionListener l : new ArrayList<>(connectionListeners)) {
                        l.onDisconnect(-3, "signed in elsewhere");
                    }
                });
            }
            return o;
        }
        JSONArray ms = o.optJSONArray("msgs");
        for (int i = 0; ms != null && i < ms.length(); i++) {
            since = Math.max(since, ms.optJSONObject(i).optLong("seq"));
        }
        main.post(() -> apply(o));
        return o;
    }

    private void apply(JSONObject o) {
        List<String> cs = strings(o.optJSONArray("contacts"));
        boolean contactsChanged = !cs.equals(contacts);
        contacts = cs;
        tribes.clear();
        JSONArray ts = o.optJSONArray("tribes");
        for (int i = 0; ts != null && i < ts.length(); i++) {
            tribes.add(new YWTribe(ts.optJSONObject(i).optLong("id"), ts.optJSONObject(i).optString("name")));
        }
        Map<String, Integer> un = new HashMap<>();
        JSONObject u = o.optJSONObject("unread");
        for (String k : u == null ? new ArrayList<String>() : strings(u.names())) {
            un.put(k, u.optInt(k));
        }
        boolean unreadChanged = !un.equals(unread);
        unread = un;
        List<Object[]> fresh = new ArrayList<>();
        JSONArray ms = o.optJSONArray("msgs");
        for (int i = 0; ms != null && i < ms.length(); i++) {
            JSONObject m = ms.optJSONObject(i);
            long seq = m.optLong("seq");
            if (!seen.add(seq)) {
                continue;
            }
            String kind = m.optString("kind"), from = m.optString("from"), content = m.optString("content");
            YWMessage msg;
            YWConversation c;
            if ("req".equals(kind)) {
                msg = new YWSystemMessage(seq, from, appKey, content, m.optInt("sub"));
                c = conversation(YWConversationType.Custom, FRIEND_REQUESTS);
            } else {
                msg = new YWMessage(seq, from, content);
                c = "tribe".equals(kind) ? conversation("tribe", m.optString("tribe"))
                        : conversation(YWConversationType.P2P, from.equals(userId) ? m.optString("to") : from);
            }
            c.messages().add(msg);
            if (m.optBoolean("new")) {
                fresh.add(new Object[]{kind, msg, m.optString("tribe")});
            }
        }
        changed();
        if (contactsChanged) {
            for (IYWContactCacheUpdateListener l : new ArrayList<>(cacheListeners)) {
                l.onFriendCacheUpdate(userId, appKey);
            }
        }
        for (Object[] f : fresh) {
            YWMessage msg = (YWMessage) f[1];
            if ("req".equals(f[0])) {
                for (IYWContactOperateNotifyListener l : new ArrayList<>(operateListeners)) {
                    l.onVerifyAddRequest(profile(msg.getAuthorUserId()), msg.getContent());
                }
            } else {
                YWTribe tribe = new YWTribe(Long.parseLong((String) f[2]), "");
                for (YWTribe t : tribes) {
                    if (t.getTribeId() == tribe.getTribeId()) {
                        tribe = t;
                    }
                }
                for (IYWPushListener l : new ArrayList<>(pushListeners)) {
                    if ("tribe".equals(f[0])) {
                        l.onPushMessage(tribe, msg);
                    } else {
                        l.onPushMessage(profile(msg.getAuthorUserId()), msg);
                    }
                }
            }
        }
        if (unreadChanged || !fresh.isEmpty()) {
            for (IYWConversationUnreadChangeListener l : new ArrayList<>(unreadListeners)) {
                l.onUnreadChange();
            }
        }
    }

    private static List<String> strings(JSONArray a) {
        List<String> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optString(i));
        }
        return list;
    }

    /** Worker thread: POSTs the form kv to <root>/im/op; null when the server cannot be reached. */
    private static JSONObject request(String op, String... kv) {
        // The real kit talks to Alibaba's own IM service and does not read a barapp.baseUrl
        // property. Here each operation is a separate HTTP form POST with ten-second timeouts. Any
        // failure gives null: an unreachable host, a non-2xx status (getInputStream then throws)
        // or a body that is not JSON.
        try {
            String base = System.getProperty("barapp.baseUrl", "http://api.barapp.example/appweb/");
            if (base.endsWith("appweb/")) {
                base = base.substring(0, base.length() - "appweb/".length());
            }
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (kv[i + 1] != null) {
                    body.append(body.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL(base + "im/" + op).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = c.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bo.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(new String(bo.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** A user as the kit knows it. */
    public static class Contact implements IYWDBContact {
        private final String userId, showName, avatarPath;

        public Contact(String userId, String showName, String avatarPath) {
            this.userId = userId;
            this.showName = showName;
            this.avatarPath = avatarPath;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getShowName() {
            return showName;
        }

        @Override
        public String getAvatarPath() {
            return avatarPath;
        }
    }
}
