// Stand-in for the app's backend server (api.barapp.example/appweb), its Qiniu upload host and
// its image host: one JDK HttpServer on 127.0.0.1 keeping all state in memory, seeded from
// seed.json (bars, managers, goods, adverts, gifts, version). SMS codes go to System.out.
package barserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Answers the app's HTTP calls from in-memory tables. handle sends /img/ paths to the IMAGES map,
 * a POST to / to the multipart upload, and .jsp paths under /appweb/ to page(); every other
 * /appweb/ path goes to the lambda that the static block registered in ROUTES. The query string
 * and any url-encoded body are merged into one P map. Each route or page runs while holding the
 * BarServer class lock, so T, CODES, RESERVED and GROUPS are changed by one request at a time.
 * Routes return an R that Gson writes out, with ret_code 0 from ok() and 1 from fail(), and a 404
 * for an unknown route.
 */
public class BarServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Fn> ROUTES = new HashMap<>();
    static final Map<String, String> CODES = new HashMap<>();
    static final Map<String, String> RESERVED = new HashMap<>();
    static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    static final Map<String, List<R>> T = new LinkedHashMap<>();
    static final Map<String, Set<String>> GROUPS = new HashMap<>();
    static final Random RND = new Random();
    static ChatService chat;
    static int seq = 10000;

    interface Fn { R run(P p); }

    /** A JSON object / table row; s() reads a field as a string, "" when absent. */
    static class R extends LinkedHashMap<String, Object> {
        String s(String k) { Object v = get(k); return v == null ? "" : v.toString(); }
        R p(String k, Object v) { put(k, v); return this; }
        R copy() { R r = new R(); r.putAll(this); return r; }
    }

    static class P extends HashMap<String, String> {
        String g(String k) { String v = get(k); return v == null ? "" : v.trim(); }
        String uk() { return g("userKey"); }
    }

    public static int start(int port) throws IOException {
        synchronized (BarServer.class) {
            if (T.isEmpty()) seed();
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        s.createContext("/", BarServer::handle);
        chat = new ChatService(s);
        s.start();
        return s.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0]));
        System.out.println("BarServer listening on http://127.0.0.1:" + port + "/appweb/");
    }

    /** The last register/reset code sent to a phone (the SMS gateway stand-in). */
    public static synchronized String lastCode(String phone) { return CODES.get(phone); }

    /** A copy of one table: users, bars, goods, adverts, gifts, invitations, parts, balance,
     *  usergifts, relations, talks, comments, feedback, reports, version. */
    public static synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (R r : T.get(name)) l.add(r.copy());
        return l;
    }

    /** The payment provider's notice that a pending ORDER record was paid (tests send it through PaymentProvider): a top-up
     *  adds to the balance, an order payment pays the user's share. False when nothing was pending. */
    static synchronized boolean completePayment(String balanceinfoid) {
        R b = find("balance", "balanceinfoid", balanceinfoid);
        if (b == null || "1".equals(b.s("done"))) return false;
        R u = user(b.s("userid"));
        double a = num(b.s("operationBalance"));
        R inv = find("invitations", "orderid", b.s("orderid"));
        if ("0".equals(b.s("operationType"))) u.p("balance", money(num(u.s("balance")) + a));
        else if (inv != null && part(inv, u.s("userid")) != null) paid(inv, part(inv, u.s("userid")), a);
        b.p("done", "1").p("paystatus", "1").p("time", System.currentTimeMillis());
        return true;
    }

    static List<R> t(String n) { return T.computeIfAbsent(n, k -> new ArrayList<>()); }

    static void seed() throws IOException {
        Map<String, List<R>> m = GSON.fromJson(new InputStreamReader(BarServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), new TypeToken<Map<String, List<R>>>() {}.getType());
        for (String n : new String[]{"users", "invitations", "parts", "balance", "usergifts", "relations", "talks",
                "comments", "feedback", "reports", "requests"}) t(n);
        T.putAll(m);
        for (R mg : T.remove("managers")) {
            mg.p("password", hash(mg.s("password"))).p("usertype", "3").p("glamour", "0").p("balance", "0.00");
            t("users").add(mg);
        }
        int i = 0;
        Color[] cs = {Color.ORANGE, Color.PINK, Color.CYAN, Color.MAGENTA, Color.GREEN, Color.YELLOW, Color.LIGHT_GRAY};
        for (List<R> l : T.values())
            for (R r : l)
                for (String k : new String[]{"commerciallogo", "homebgimg", "homeimg1", "homeimg2", "homeimg3", "goodsinfo",
                        "giftphoto", "giftgifphoto", "advertPicture", "userphoto"})
                    if (!r.s(k).isEmpty()) IMAGES.put(r.s(k), png(cs[i++ % cs.length]));
    }

    static byte[] png(Color c) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- transport

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            byte[] body = readAll(ex);
            if (path.startsWith("/img/")) {
                byte[] img = IMAGES.get(URLDecoder.decode(path.substring(5), "UTF-8"));
                send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
            } else if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
                upload(ex, body);
            } else if (path.startsWith("/appweb/")) {
                P p = new P();
                parse(p, ex.getRequestURI().getRawQuery());
                p.put("_root", "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(p, new String(body, StandardCharsets.UTF_8));
                String route = path.substring(8);
                if (route.endsWith(".jsp")) {
                    String html;
                    synchronized (BarServer.class) { html = page(route, p); }
                    send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Fn f = ROUTES.get(route);
                R r;
                synchronized (BarServer.class) { r = f == null ? fail("unknown path " + route) : f.run(p); }
                send(ex, f == null ? 404 : 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static void parse(P p, String q) throws IOException {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** Qiniu form upload: multipart token, key, file -> {"key","hash"}. */
    static void upload(HttpExchange ex, byte[] body) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> f = new HashMap<>();
        int bi = ct.indexOf("boundary=");
        if (bi >= 0) {
            for (String part : all.split("--" + ct.substring(bi + 9).replace("\"", ""))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                int ni = head.indexOf("name=\"");
                if (ni < 0) continue;
                String v = part.substring(h + 4);
                f.put(head.substring(ni + 6, head.indexOf('"', ni + 6)), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
            }
        }
        String file = f.get("file");
        String token = f.getOrDefault("token", "");
        R r = new R();
        int code = 200;
        // Only the shape of the upload token is checked here: it must have three colon-separated
        // parts. The storage service's form upload also verifies the token's keyed signature and
        // its deadline, and refuses a token that fails.
        if (file == null || token.split(":").length != 3) {
            code = 401;
            r.p("error", "bad token or no file");
        } else {
            byte[] data = file.getBytes(StandardCharsets.ISO_8859_1);
            // The returned hash is the URL-safe Base64 of the file's plain SHA-1. The storage
            // service's etag differs: for a small file it puts a 0x16 byte in front of the SHA-1.
            String hash = b64(sha1(data));
            String key = new String(f.getOrDefault("key", hash).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            IMAGES.put(key, data);
            r.p("key", key).p("hash", hash);
        }
        ex.getResponseHeaders().set("X-Reqid", "barserver" + System.nanoTime());
        send(ex, code, "application/json", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] sha1(byte[] b) {
        try { return MessageDigest.getInstance("SHA-1").digest(b); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** The app's password hash: md5(md5(plain) without its last 2 characters). */
    static String hash(String plain) { String m = md5(plain); return md5(m.substring(0, 30)); }

    // ---------------------------------------------------------------- helpers

    static R ok(String msg) { return new R().p("ret_code", 0).p("ret_msg", msg); }
    static R fail(String msg) { return new R().p("ret_code", 1).p("ret_msg", msg); }
    static String id() { return String.valueOf(++seq); }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()); }
    static String money(double d) { return String.format(Locale.US, "%.2f", d); }
    static double num(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; } }
    static int inum(String s) { return (int) num(s); }

    static R find(String table, String k, String v) {
        if (v == null || v.isEmpty()) return null;
        for (R r : t(table)) if (v.equals(r.s(k))) return r;
        return null;
    }

    static List<R> where(String table, Predicate<R> f) {
        List<R> l = new ArrayList<>();
        for (R r : t(table)) if (f.test(r)) l.add(r);
        return l;
    }

    static <X> List<X> page(List<X> l, P p, int first) {
        int row = Math.max(1, inum(p.g("row").isEmpty() ? "20" : p.g("row")));
        int from = (Math.max(first, inum(p.g("page"))) - first) * row;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + row));
    }

    static R list(String key, List<?> items, String empty) {
        return items.isEmpty() ? fail(empty) : ok("查询成功").p(key, items);
    }

    static R user(String id) { return find("users", "userid", id); }
    static R byPhone(String phone) { return find("users", "phonenumber", phone); }
    static R bar(String id) { return find("bars", "commercialid", id); }

    static String age(R u) {
        String b = u.s("birthday");
        if (b.length() < 4) return "";
        try { return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4))); } catch (Exception e) { return ""; }
    }

    static void system(R to, R body) {
        if (to != null && chat != null) chat.sendSystem(to.s("phonenumber"), GSON.toJson(body.p("msgid", id())));
    }

    static String code(String phone) {
        String c = String.format("%06d", RND.nextInt(1000000));
        CODES.put(phone, c);
        System.out.println("SMS to " + phone + ": your code is " + c);
        return c;
    }

    static boolean codeOk(String phone, String c) { return !c.isEmpty() && c.equals(CODES.get(phone)); }

    static void join(String commercialid, R u) {
        R b = bar(commercialid);
        if (b == null || u == null) return;
        GROUPS.computeIfAbsent(commercialid, k -> new LinkedHashSet<>()).add(u.s("userid"));
        if (chat != null) chat.addTribeMember(Long.parseLong(b.s("conversationnum")), b.s("commercialname"), u.s("phonenumber"));
    }

    /** Adds delta to the user's balance and records it as a completed balance row. */
    static void move(R u, double delta, String type, String paytype, String paystatus) {
        u.p("balance", money(num(u.s("balance")) + delta));
        t("balance").add(new R().p("balanceinfoid", id()).p("userid", u.s("userid")).p("operationType", type)
                .p("operationBalance", money(Math.abs(delta))).p("paytype", paytype).p("paystatus", paystatus)
                .p("time", System.currentTimeMillis()).p("done", "1"));
    }

    // ---------------------------------------------------------------- users and relations

    static R loginDetail(R u) {
        R r = new R();
        for (String k : new String[]{"userid", "phonenumber", "nickname", "sex", "birthday", "location", "signature",
                "userphoto", "bgphoto", "usertype", "recommended", "recomnickname"}) r.p(k, u.s(k));
        return r.p("deleteflg", "0").p("tribeId", "");
    }

    static R userDetail(R u, String viewer) {
        R rel = rel(viewer, u.s("userid"), false);
        return new R().p("userId", u.s("userid")).p("userName", u.s("phonenumber")).p("nickName", u.s("nickname"))
                .p("signature", u.s("signature")).p("location", u.s("location")).p("birthday", u.s("birthday")).p("age", age(u))
                .p("sex", u.s("sex")).p("userPhoto", u.s("userphoto")).p("bgphoto", u.s("bgphoto")).p("glamour", u.s("glamour"))
                .p("usertype", u.s("usertype")).p("messageLoginName", u.s("phonenumber")).p("phoneNumber", u.s("phonenumber"))
                .p("isconcern", rel == null ? "0" : rel.s("isconcern")).p("friendslistId", rel == null ? "" : rel.s("friendslistid"))
                .p("friendtype", rel == null ? "" : rel.s("friendtype")).p("remark", rel == null ? "" : rel.s("remark"))
                .p("nolookme", rel == null ? "0" : rel.s("nolookme")).p("nolookhe", rel == null ? "0" : rel.s("nolookhe"));
    }

    /** The owner's relation row toward target (friend flag, blacklist, follow, remark). */
    static R rel(String owner, String target, boolean create) {
        for (R r : t("relations")) if (r.s("owner").equals(owner) && r.s("userid").equals(target)) return r;
        if (!create) return null;
        R r = new R().p("friendslistid", id()).p("owner", owner).p("userid", target).p("isfriend", "0").p("friendtype", "0")
                .p("isconcern", "0").p("nolookme", "0").p("nolookhe", "0").p("remark", "");
        t("relations").add(r);
        return r;
    }

    static R relItem(R rel, R u) {
        R r = new R().p("friendslistid", rel == null ? "" : rel.s("friendslistid")).p("friendslistId", rel == null ? "" : rel.s("friendslistid"))
                .p("balance", "").p("logintype", "").p("age", age(u)).p("messageloginname", u.s("phonenumber"));
        for (String k : new String[]{"userid", "nickname", "userphoto", "bgphoto", "sex", "birthday", "location", "signature",
                "phonenumber", "usertype", "commercialid"}) r.p(k, u.s(k));
        for (String k : new String[]{"remark", "nolookme", "nolookhe", "isconcern", "friendtype"}) r.p(k, rel == null ? "0" : rel.s(k));
        if (rel == null) r.p("remark", "");
        return r;
    }

    static void friends(R a, R b, boolean on) {
        for (R[] x : new R[][]{{a, b}, {b, a}}) {
            R r = rel(x[0].s("userid"), x[1].s("userid"), on);
            if (r != null) r.p("isfriend", on ? "1" : "0").p("friendtype", "0");
        }
        if (chat != null) {
            if (on) chat.addContact(a.s("phonenumber"), b.s("phonenumber"));
            else chat.removeContact(a.s("phonenumber"), b.s("phonenumber"));
        }
    }

    // ---------------------------------------------------------------- invitations and orders

    static R inv(P p) {
        R i = find("invitations", "conversationid", p.g("conversationid"));
        if (i == null) i = find("invitations", "orderid", p.g("orderid"));
        if (i == null) i = find("invitations", "conversationid", p.g("conversationid2"));
        return i;
    }

    static R part(R inv, String userid) {
        for (R r : t("parts")) if (r.s("conversationid").equals(inv.s("conversationid")) && r.s("userid").equals(userid)) return r;
        return null;
    }

    static boolean expired(R inv) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(inv.s("meetdate")).getTime() < System.currentTimeMillis(); } catch (Exception e) { return false; }
    }

    static boolean live(R inv) { return inv != null && !"1".equals(inv.s("deleteflg")) && !"4 6 8".contains(inv.s("orderstatus")); }

    /** What this user owes in total for the invitation, by its payment type. */
    static double share(R inv, R part) {
        if (part == null || !"1".equals(part.s("status"))) return 0;
        boolean creator = "0".equals(part.s("kind"));
        if ("1".equals(inv.s("ordertype"))) return creator ? num(inv.s("balance")) : 0;
        String pt = inv.s("paymenttype"), sex = user(part.s("userid")).s("sex");
        double avg = num(inv.s("paymentavg"));
        if ("0".equals(pt)) return avg;
        if ("1".equals(pt)) return "1".equals(sex) ? avg : 0;
        if ("3".equals(pt)) return "0".equals(sex) ? avg : 0;
        if ("2".equals(pt)) return creator ? num(inv.s("balance")) : 0;
        return 0;
    }

    static double due(R inv, String userid) {
        R pa = part(inv, userid);
        return pa == null ? 0 : Math.max(0, share(inv, pa) - num(pa.s("paid")));
    }

    static R invItem(R inv, String viewer) {
        R r = inv.copy(), u = user(inv.s("userid")), b = bar(inv.s("commercialid"));
        r.keySet().removeAll(Arrays.asList("goodsids", "goodsnum", "selectgoodsid", "deleteflg"));
        for (String k : new String[]{"commercialname", "commercialaddres", "homeimg1", "homeimg2", "homeimg3"}) r.p(k, b == null ? "" : b.s(k));
        return r.p("nickname", u.s("nickname")).p("userphoto", u.s("userphoto")).p("sex", u.s("sex")).p("age", age(u))
                .p("messageloginname", u.s("phonenumber")).p("logintype", "").p("ispay", due(inv, viewer) > 0 ? "1" : "0");
    }

    static List<R> invList(Predicate<R> f, String viewer, P p) {
        List<R> l = new ArrayList<>();
        for (R i : t("invitations")) if (!"1".equals(i.s("deleteflg")) && f.test(i)) l.add(0, invItem(i, viewer));
        return page(l, p, 1);
    }

    /** Sets the order's goods from comma lists and recomputes its total and per-person amount. */
    static String setGoods(R inv, P p) {
        String[] ids = p.g("goodsids").isEmpty() ? new String[0] : p.g("goodsids").split(",");
        String[] nums = p.g("goodsnum").split(",");
        double total = 0;
        for (int k = 0; k < ids.length; k++) {
            R g = find("goods", "goodsid", ids[k].trim());
            if (g == null || !g.s("commercialid").equals(inv.s("commercialid"))) return "套餐不存在";
            int n = k < nums.length && inum(nums[k]) > 0 ? inum(nums[k]) : 1;
            total += num(g.s("goodsprice")) * n;
        }
        int men = inum(inv.s("mannum")), girls = inum(inv.s("girlnum"));
        String pt = inv.s("paymenttype");
        int heads = "0".equals(pt) ? men + girls : "1".equals(pt) ? men : "3".equals(pt) ? girls : 1;
        inv.p("goodsids", p.g("goodsids")).p("goodsnum", p.g("goodsnum")).p("selectgoodsid", p.g("selectgoodsid"))
                .p("balance", money(total)).p("paymentavg", money(heads > 0 && !pt.isEmpty() ? total / heads : "1".equals(inv.s("ordertype")) ? total : 0));
        return null;
    }

    static R newOrder(P p, String type) {
        R u = user(p.uk()), b = bar(p.g("commercialid"));
        if (u == null) return fail("请先登录");
        if (b == null) return fail("酒吧不存在");
        R inv = new R().p("conversationid", id()).p("orderid", id()).p("ordernum", String.format("%06d", RND.nextInt(1000000)))
                .p("ordertype", type).p("conversationname", p.g("conversationname")).p("userid", u.s("userid"))
                .p("commercialid", b.s("commercialid")).p("meetdate", p.g("meettime")).p("createdate", now()).p("invitedate", now())
                .p("enddate", p.g("meettime")).p("mannum", p.g("mannum")).p("girlnum", p.g("girlnum")).p("paymenttype", p.g("paymenttype"))
                .p("beiyaoqing", p.g("beiyaoqing")).p("yaoqingtaren", p.g("yaoqingtaren")).p("userid2", p.g("userid2"))
                .p("originally", p.g("originally")).p("paybalance", "0.00").p("orderstatus", "0").p("deleteflg", "0");
        String err = setGoods(inv, p);
        if (err != null) return fail(err);
        t("invitations").add(inv);
        t("parts").add(new R().p("partid", id()).p("conversationid", inv.s("conversationid")).p("userid", u.s("userid"))
                .p("kind", "0").p("status", "1").p("paid", "0.00"));
        boolean pay = due(inv, u.s("userid")) > 0;
        if (!pay) inv.p("orderstatus", "1");
        return ok("发布成功").p("payflg", pay ? "0" : "1").p("conversationid", inv.s("conversationid"));
    }

    static void paid(R inv, R pa, double amount) {
        pa.p("paid", money(num(pa.s("paid")) + amount));
        inv.p("paybalance", money(num(inv.s("paybalance")) + amount));
        if ("0".equals(pa.s("kind"))) inv.p("orderstatus", "9");
    }

    static R sysBody(String stutas, R from, R inv, String msg, String id2) {
        return new R().p("stutas", stutas).p("userName", from.s("nickname")).p("conversationid", inv.s("conversationid"))
                .p("conversationName", inv.s("conversationname")).p("msg", msg).p("userid", from.s("userid"))
                .p("userPhoto", from.s("userphoto")).p("type", 0).p("conversationid2", id2);
    }

    /** Participant accepted (AGREEBAOMING / ACCEPTYAOYUE) or refused; the caller is the creator, or a refusing participant. */
    static R decide(P p, boolean agree, String payStatus) {
        R inv = inv(p), me = user(p.uk());
        if (!live(inv) || me == null) return fail("邀约已失效");
        boolean creator = inv.s("userid").equals(me.s("userid"));
        R other = user(p.g("userid"));
        if (other == null) other = byPhone(p.g("userid"));
        R pa = creator ? (other == null ? null : part(inv, other.s("userid"))) : part(inv, me.s("userid"));
        if (pa == null || "0".equals(pa.s("kind"))) return fail("记录不存在");
        if (agree && !creator) return fail("无权操作");
        if (agree) {
            pa.p("status", "1");
            R who = user(pa.s("userid"));
            double d = due(inv, who.s("userid"));
            system(who, sysBody(d > 0 ? payStatus : "203", me, inv, d > 0 ? me.s("nickname") + "已同意，请支付" + money(d) + "元" : me.s("nickname") + "已同意，你已加入", pa.s("partid")).p("type", d > 0 ? 0 : 1));
            return ok("已同意");
        }
        pa.p("status", "2");
        double back = num(pa.s("paid"));
        if (back > 0) { move(user(pa.s("userid")), back, "3", "0", "1"); pa.p("paid", "0.00"); }
        return ok("已拒绝");
    }

    static List<R> orderGoods(R inv) {
        List<R> l = new ArrayList<>();
        String[] ids = inv.s("goodsids").isEmpty() ? new String[0] : inv.s("goodsids").split(","), nums = inv.s("goodsnum").split(",");
        List<String> sel = Arrays.asList(inv.s("selectgoodsid").split(","));
        for (int k = 0; k < ids.length; k++) {
            R g = find("goods", "goodsid", ids[k].trim());
            if (g == null) continue;
            List<Object> seeds = new ArrayList<>();
            for (Object o : (List<?>) g.get("seedGoods"))
                if (!"1".equals(((Map<?, ?>) o).get("isselect")) || sel.contains(((Map<?, ?>) o).get("goodsid"))) seeds.add(o);
            l.add(g.copy().p("seedGoods", seeds).p("goodsnum", k < nums.length && inum(nums[k]) > 0 ? nums[k].trim() : "1"));
        }
        return l;
    }

    // ---------------------------------------------------------------- gifts, circle

    static R giftItem(R ug) {
        R g = find("gifts", "giftid", ug.s("giftid")), r = g.copy();
        r.putAll(ug);
        double total = 0;
        for (R x : where("usergifts", x -> x.s("collector").equals(ug.s("collector")) && "0".equals(x.s("istrade"))))
            total += num(x.s("tradeprice"));
        return r.p("giveuser", user(ug.s("giver")).s("nickname")).p("collectuser", user(ug.s("collector")).s("nickname"))
                .p("totalprice", total > 0 ? money(total) : "").p("deleteflg", "0");
    }

    static R talkItem(R t) {
        R u = user(t.s("userId"));
        List<R> cs = new ArrayList<>();
        for (R c : where("comments", c -> c.s("talkId").equals(t.s("talkId")))) {
            R cu = user(c.s("userid"));
            cs.add(c.copy().p("nickname", cu == null ? "" : cu.s("nickname")));
        }
        List<R> imgs = new ArrayList<>();
        for (Object k : (List<?>) t.get("imgs")) imgs.add(new R().p("talkImg", k));
        return new R().p("talkId", t.s("talkId")).p("userId", t.s("userId")).p("nickname", u.s("nickname"))
                .p("userphoto", u.s("userphoto")).p("content", t.s("content"))
                .p("createDate", new R().p("time", t.get("time"))).p("taImgs", imgs).p("taComments", cs);
    }

    static R talks(Predicate<R> f, P p) {
        List<R> l = new ArrayList<>();
        for (R t : t("talks")) if (f.test(t)) l.add(0, talkItem(t));
        return list("talkList", page(l, p, 1), "没有更多啦");
    }

    static boolean sees(String viewer, String author) {
        if (viewer.equals(author)) return true;
        R mine = rel(viewer, author, false), his = rel(author, viewer, false);
        return mine != null && "1".equals(mine.s("isfriend")) && !"1".equals(mine.s("friendtype")) && !"1".equals(mine.s("nolookhe"))
                && (his == null || !"1".equals(his.s("nolookme")));
    }

    // ---------------------------------------------------------------- HTML pages

    static String page(String route, P p) {
        StringBuilder b = new StringBuilder();
        String title;
        if (route.equals("userAgreement.jsp") || route.equals("payAgreement.jsp")) {
            title = route.startsWith("user") ? "用户协议" : "支付协议";
            b.append("<p>本").append(title).append("。使用本应用即表示同意遵守相关规定。</p>");
        } else if (route.equals("activity/player_list.jsp") || route.equals("home/bulletinIndex.jsp")) {
            R bar = bar(p.g("commercialId"));
            if (bar == null) return null;
            if (route.startsWith("home")) {
                title = bar.s("commercialname") + " 公告";
                b.append("<p>").append(esc(bar.s("commerinfo"))).append("</p>");
            } else {
                title = bar.s("commercialname") + " 人气榜";
                List<R> us = new ArrayList<>();
                for (String id : GROUPS.getOrDefault(bar.s("commercialid"), Collections.emptySet())) us.add(user(id));
                us.sort((x, y) -> inum(y.s("glamour")) - inum(x.s("glamour")));
                b.append("<ol>");
                for (R u : us) b.append("<li>").append(esc(u.s("nickname"))).append(" 人气 ").append(inum(u.s("glamour"))).append("</li>");
                b.append("</ol>");
            }
        } else if (route.equals("baichuan/groupHistoryRecord.jsp")) {
            R bar = find("bars", "conversationnum", p.g("conversationnum"));
            if (bar == null) return null;
            title = bar.s("commercialname") + " 群聊记录";
            for (String[] m : chat == null ? Collections.<String[]>emptyList() : chat.tribeHistory(Long.parseLong(bar.s("conversationnum")))) {
                R u = byPhone(m[0]);
                b.append("<p>").append(esc(u == null ? m[0] : u.s("nickname"))).append(": ").append(esc(m[1])).append("</p>");
            }
        } else return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + b + "</body></html>";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static void on(String path, Fn f) { ROUTES.put(path, f); }

    // ---------------------------------------------------------------- routes

    static {
        // accounts
        on("api/login/login!sendRegisterVerification.do", p -> {
            if (!p.g("username").matches("\\d{11}")) return fail("请输入正确的手机号");
            code(p.g("username"));
            return ok("验证码已发送");
        });
        on("api/login/login!sendIdentityVerification.do", p -> {
            if (byPhone(p.g("username")) == null) return fail("该手机号未注册");
            code(p.g("username"));
            return ok("验证码已发送");
        });
        on("api/login/login!VerificationCode.do", p -> {
            String ph = p.g("username");
            if (!codeOk(ph, p.g("captcha"))) return fail("验证码错误");
            if (byPhone(ph) != null) return fail("该手机号已注册");
            return ok("验证通过").p("ret_userKey", RESERVED.computeIfAbsent(ph, k -> id()));
        });
        on("api/login/login!createUser.do", p -> {
            String ph = p.g("username");
            if (!codeOk(ph, p.g("captcha"))) return fail("验证码错误");
            if (byPhone(ph) != null) return fail("该手机号已注册");
            if (p.g("password").isEmpty()) return fail("请输入密码");
            String uid = RESERVED.containsKey(ph) ? RESERVED.remove(ph) : p.g("userid").isEmpty() || user(p.g("userid")) != null ? id() : p.g("userid");
            R rec = byPhone(p.g("recommended"));
            CODES.remove(ph);
            t("users").add(new R().p("userid", uid).p("phonenumber", ph).p("password", p.g("password")).p("nickname", p.g("nickname"))
                    .p("sex", p.g("sex")).p("birthday", p.g("birthday")).p("location", p.g("location")).p("signature", "")
                    .p("userphoto", p.g("userphoto")).p("bgphoto", "").p("usertype", "1").p("commercialid", "")
                    .p("recommended", rec == null ? "" : rec.s("userid")).p("recomnickname", rec == null ? "" : rec.s("nickname"))
                    .p("glamour", p.g("glamour").isEmpty() ? "0" : p.g("glamour")).p("balance", "0.00").p("paypassword", "")
                    .p("paytype", "").p("drawinginfo", "").p("deleteflg", "0"));
            if (chat != null) chat.addAccount(ph, ph);
            return ok("注册成功");
        });
        on("api/login/login!userLogin.do", p -> {
            R u = byPhone(p.g("username"));
            if (u == null) return new R().p("ret_code", 3).p("ret_msg", "该用户不存在");
            if (!u.s("password").equalsIgnoreCase(p.g("password"))) return fail("用户名或密码错误");
            if (chat != null) chat.addAccount(u.s("phonenumber"), u.s("phonenumber"));
            return ok("登录成功").p("ret_userKey", u.s("userid")).p("msgName", u.s("phonenumber")).p("msgpwd", u.s("phonenumber"))
                    .p("loginUserinfo", loginDetail(u));
        });
        on("api/login/login!resetPasswd.do", p -> {
            R u = byPhone(p.g("username"));
            if (u == null) return fail("该手机号未注册");
            if (!codeOk(p.g("username"), p.g("captcha"))) return fail("验证码错误");
            if (p.g("password").isEmpty()) return fail("请输入密码");
            CODES.remove(p.g("username"));
            u.p("password", p.g("password"));
            return ok("修改成功");
        });
        on("api/login/login!loginOut.do", p -> {
            R u = user(p.uk());
            if (u == null) return fail("用户不存在");
            u.p("devicetoken", "");
            return ok("退出成功");
        });
        on("api/login/login!updateUser.do", p -> {
            R u = user(p.g("userid").isEmpty() ? p.uk() : p.g("userid"));
            if (u == null) return fail("用户不存在");
            if (p.containsKey("devicetoken")) u.p("devicetoken", p.g("devicetoken")).p("devicetype", p.g("devicetype"));
            else u.p("umenguserid", p.g("umenguserid"));
            return ok("更新成功");
        });
        on("user/user!findVersioninfo.do", p -> {
            R v = t("version").get(0).copy();
            return ok("查询成功").p("isactivity", 0).p("isshowgift", 1)
                    .p("versioninfo", v.p("isupdate", inum(v.s("versionnum")) > inum(p.g("versionnum")) ? "1" : "0"));
        });
        on("user/user!resetActiveTime.do", p -> {
            R u = user(p.uk());
            if (u == null) return fail("用户不存在");
            u.p("lasttiem", now());
            join(p.g("commercialId"), u);
            return ok("更新成功");
        });
        // profiles
        on("user/user!getUserBymesId.do", p -> {
            R u = p.g("userId").isEmpty() ? byPhone(p.g("userName")) : user(p.g("userId"));
            return u == null ? fail("用户不存在") : ok("查询成功").p("user", userDetail(u, p.uk()));
        });
        on("user/user!getUserById.do", p -> {
            R u = user(p.g("userId").isEmpty() ? p.uk() : p.g("userId"));
            return u == null ? fail("用户不存在") : ok("查询成功").p("user", userDetail(u, p.uk()));
        });
        on("user/user!updateUserInfo.do", p -> {
            R u = user(p.g("userId").isEmpty() ? p.uk() : p.g("userId"));
            if (u == null) return fail("修改失败");
            String[][] m = {{"userPhoto", "userphoto"}, {"bgphoto", "bgphoto"}, {"nickName", "nickname"}, {"signature", "signature"},
                    {"birthday", "birthday"}, {"location", "location"}, {"sex", "sex"}, {"phoneNumber", "phonenumber"}};
            for (String[] k : m) if (p.containsKey(k[0]) && !(k[0].equals("sex") && p.g("sex").isEmpty())) u.p(k[1], p.g(k[0]));
            return ok("修改完成");
        });
        // friends, blacklist, follows
        on("circles/circles!findFriendsList.do", p -> {
            String type = p.g("friendtype").isEmpty() ? "0" : p.g("friendtype");
            List<R> l = new ArrayList<>();
            for (R r : where("relations", r -> r.s("owner").equals(p.uk()) && "1".equals(r.s("isfriend")) && type.equals(r.s("friendtype"))))
                l.add(relItem(r, user(r.s("userid"))));
            return list("friendsList", l, "1".equals(type) ? "黑名单空空如也" : "暂无好友");
        });
        on("circles/circles!updateFriend.do", p -> {
            R r = find("relations", "friendslistid", p.g("friendslistId"));
            if (r == null || !r.s("owner").equals(p.uk())) return fail("记录不存在");
            for (String k : new String[]{"friendtype", "isconcern", "nolookme", "nolookhe", "remark"}) if (!p.g(k).isEmpty()) r.p(k, p.g(k));
            return ok("修改成功");
        });
        on("circles/circles!removeFriend.do", p -> {
            R me = user(p.uk()), o = user(p.g("userId"));
            if (o == null) o = byPhone(p.g("userId"));
            if (me == null || o == null) return fail("好友不存在");
            friends(me, o, false);
            return ok("删除成功");
        });
        on("circles/circles!addAddFriend.do", p -> {
            R me = user(p.uk()), o = byPhone(p.g("friends"));
            if (o == null) o = user(p.g("friends"));
            if (me == null || o == null || o == me) return fail("用户不存在");
            friends(me, o, true);
            t("requests").removeIf(r -> r.s("from").equals(p.g("friends")) && r.s("to").equals(p.uk()));
            return ok("已添加好友");
        });
        on("circles/circles!requestAddFriend.do", p -> {
            if (user(p.uk()) == null || user(p.g("userId")) == null) return fail("用户不存在");
            t("requests").add(new R().p("from", p.uk()).p("to", p.g("userId")));
            return ok("好友申请已发送");
        });
        on("circles/circles!addAttention.do", p -> {
            if (user(p.uk()) == null || user(p.g("userId")) == null || p.uk().equals(p.g("userId"))) return fail("关注失败");
            R r = rel(p.uk(), p.g("userId"), true).p("isconcern", "1");
            return ok("关注成功").p("friendslistId", r.s("friendslistid"));
        });
        Fn myFollows = p -> {
            List<R> l = new ArrayList<>();
            for (R r : where("relations", r -> r.s("owner").equals(p.uk()) && "1".equals(r.s("isconcern")))) l.add(relItem(r, user(r.s("userid"))));
            return list("attentionList", p.containsKey("page") ? page(l, p, 1) : l, "暂无关注");
        };
        on("circles/circles!findAttentionList.do", myFollows);
        on("circles/circles!findIsconcernList.do", myFollows);
        on("circles/circles!findAttentionListByme.do", p -> {
            List<R> l = new ArrayList<>();
            for (R r : where("relations", r -> r.s("userid").equals(p.uk()) && "1".equals(r.s("isconcern")))) {
                R mine = rel(p.uk(), r.s("owner"), false);
                l.add(relItem(mine, user(r.s("owner"))).p("isconcern", mine == null ? "0" : mine.s("isconcern")));
            }
            return list("attentionList", l, "暂无粉丝");
        });
        // bars, adverts, groups
        on("arm/arm!findArmCommercialList.do", p -> {
            String city = p.g("queryAddress").replaceAll("市$", ""), name = p.g("commercialname");
            List<R> l = new ArrayList<>();
            for (R b : t("bars"))
                if (b.s("commercialaddres").contains(city) && b.s("commercialname").contains(name))
                    l.add(b.copy().p("pindanzhong", String.valueOf(where("invitations", i -> i.s("commercialid").equals(b.s("commercialid"))
                            && live(i) && !expired(i) && !"1".equals(i.s("ordertype"))).size())));
            return list("commercialList", page(l, p, 1), "没有找到酒吧");
        });
        on("advertInfo/advertInfo!findCommercialInfo.do", p -> {
            if (p.containsKey("commercialId")) {
                join(p.g("commercialId"), user(p.uk()));
                return ok("已加入");
            }
            double lat = num(p.g("latitude")), lng = num(p.g("longitude"));
            boolean pos = !p.g("latitude").isEmpty() && !p.g("longitude").isEmpty();
            R hit = find("bars", "wifiname", p.g("wifiname"));
            List<R> l = new ArrayList<>();
            if (hit != null) l.add(hit.copy());
            for (R b : t("bars"))
                if (b != hit && pos && Math.hypot(num(b.s("lttd")) - lat, num(b.s("lgtd")) - lng) < 0.02) l.add(b.copy());
            if (l.isEmpty()) return fail("附近没有酒吧");
            boolean in = hit != null && (!pos || Math.hypot(num(hit.s("lttd")) - lat, num(hit.s("lgtd")) - lng) < 0.05);
            return new R().p("ret_code", 0).p("ret_msg", in ? 0 : 1).p("data", l);
        });
        on("arm/arm!findArmAccountManagerList.do", p -> {
            List<R> l = new ArrayList<>();
            for (R u : where("users", u -> "3".equals(u.s("usertype")) && u.s("commercialid").equals(p.g("commercialid"))))
                l.add(new R().p("userid", u.s("userid")).p("nickname", u.s("nickname")).p("userphoto", u.s("userphoto")));
            return list("managerList", l, "该酒吧暂无客户经理");
        });
        on("arm/arm!findArmGoodsList.do", p -> {
            List<R> l = where("goods", g -> g.s("commercialid").equals(p.g("commercialid")));
            return ok("查询成功").p("goods", l).p("Goods", l).p("seats", new ArrayList<>());
        });
        on("advertInfo/advertInfo!getAdvertInfo.do", p -> {
            String city = p.g("launcharea").replaceAll("市$", "");
            List<R> l = new ArrayList<>();
            for (R a : where("adverts", a -> "banner".equals(a.s("kind")) && a.s("launcharea").equals(city)))
                l.add(a.copy().p("advertUrl", a.s("advertUrl").startsWith("http") ? a.s("advertUrl") : p.g("_root") + "appweb/" + a.s("advertUrl")));
            return list("adverts", l, "暂无广告");
        });
        on("advertInfo/advertInfo!getAPPAdvertInfoList.do", p -> {
            String city = p.g("launcharea").replaceAll("市$", "");
            List<R> l = where("adverts", a -> "app".equals(a.s("kind")) && a.s("launcharea").equals(city));
            return l.isEmpty() ? fail("暂无广告") : ok("查询成功").p("advertInfo", l.get(0));
        });
        on("circles/circles!findConversationUsers.do", p -> {
            R b = find("bars", "conversationnum", p.g("conversationid"));
            if (b == null) b = bar(p.g("conversationid"));
            List<R> l = new ArrayList<>();
            if (b != null)
                for (String id : GROUPS.getOrDefault(b.s("commercialid"), Collections.emptySet())) {
                    R u = user(id);
                    l.add(new R().p("userid", id).p("nickname", u.s("nickname")).p("userPhoto", u.s("userphoto")));
                }
            return list("converlist", l, "群里还没有人");
        });
        on("circles/circles!findDiscussionGroupsByuserId.do", p -> {
            List<R> l = new ArrayList<>();
            for (R b : t("bars")) {
                Set<String> m = GROUPS.getOrDefault(b.s("commercialid"), Collections.emptySet());
                if (p.containsKey("conversationnum") ? b.s("conversationnum").equals(p.g("conversationnum")) : m.contains(p.g("userId")))
                    l.add(new R().p("conversationid", b.s("conversationnum")).p("conversationnum", b.s("conversationnum"))
                            .p("conversationname", b.s("commercialname")).p("conversationtype", "1").p("userCount", String.valueOf(m.size()))
                            .p("userPhoto", b.s("commerciallogo")).p("nickname", b.s("commercialname")).p("userid", ""));
            }
            return list("groupList", l, "暂无群组");
        });
        // invitations and orders
        on("arm/arm!verifyConversation.do", p -> {
            if (user(p.uk()) == null) return fail("请先登录");
            long t;
            try { t = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(p.g("meettime")).getTime(); } catch (Exception e) { return fail("时间格式错误"); }
            if (t < System.currentTimeMillis()) return fail("时间已过，请重新选择");
            if (t > System.currentTimeMillis() + 90L * 86400000) return fail("只能发起三个月内的邀约");
            if (!where("invitations", i -> i.s("userid").equals(p.uk()) && live(i) && i.s("meetdate").equals(p.g("meettime"))).isEmpty())
                return fail("该时间你已有邀约");
            return ok("可以发起");
        });
        on("arm/arm!saveOrder.do", p -> newOrder(p, "0"));
        on("arm/arm!saveOrderByonline.do", p -> newOrder(p, "1"));
        on("arm/arm!findArmList.do", p -> list("invitationList", invList(i -> live(i) && !expired(i) && !"1".equals(i.s("ordertype"))
                && (p.g("commercialid").isEmpty() || i.s("commercialid").equals(p.g("commercialid"))), p.g("userid"), p), "没有更多啦"));
        on("arm/arm!findArmById.do", p -> {
            if (!p.g("conversationid").isEmpty()) {
                R i = inv(p);
                return i == null || "1".equals(i.s("deleteflg")) ? fail("邀约不存在")
                        : ok("查询成功").p("invitationList", Collections.singletonList(invItem(i, p.uk())));
            }
            return list("invitationList", invList(i -> i.s("userid").equals(p.uk()) && !"1".equals(i.s("ordertype")), p.uk(), p), "没有更多啦");
        });
        on("arm/arm!getArmPartakeuserinfo.do", p -> {
            R inv = inv(p);
            List<R> l = new ArrayList<>();
            if (inv != null)
                for (R pa : where("parts", x -> x.s("conversationid").equals(inv.s("conversationid")) && !"0".equals(x.s("kind")) && !"2".equals(x.s("status")))) {
                    R u = user(pa.s("userid"));
                    l.add(invItem(inv, u.s("userid")).p("userid", u.s("userid")).p("nickname", u.s("nickname")).p("userphoto", u.s("userphoto"))
                            .p("sex", u.s("sex")).p("age", age(u)).p("messageloginname", u.s("phonenumber")));
                }
            return list("partakeUsers", l, "还没有人参加");
        });
        on("arm/arm!findArmOrderGood.do", p -> {
            R inv = inv(p);
            return inv == null ? fail("订单不存在") : ok("查询成功").p("orderGoods", orderGoods(inv));
        });
        on("arm/arm!enrollOrder.do", p -> {
            R inv = inv(p), me = user(p.uk());
            if (me == null) return fail("请先登录");
            if (!live(inv) || expired(inv)) return fail("邀约已失效");
            if (!"1".equals(inv.s("yaoqingtaren"))) return fail("该邀约不接受报名");
            if (inv.s("userid").equals(me.s("userid"))) return fail("不能报名自己的邀约");
            if (part(inv, me.s("userid")) != null) return fail("你已报名");
            R pa = new R().p("partid", id()).p("conversationid", inv.s("conversationid")).p("userid", me.s("userid")).p("kind", "1").p("status", "0").p("paid", "0.00");
            t("parts").add(pa);
            system(user(inv.s("userid")), sysBody("201", me, inv, me.s("nickname") + "报名了你的邀约", pa.s("partid")));
            return ok("报名成功，等待对方同意");
        });
        on("arm/arm!sendInvitation.do", p -> {
            R inv = inv(p), me = user(p.uk()), to = user(p.g("tousers"));
            if (me == null) return fail("请先登录");
            if (!live(inv) || expired(inv) || to == null || !to.s("userid").equals(inv.s("userid"))) return fail("邀约已失效");
            if (!"1".equals(inv.s("beiyaoqing"))) return fail("对方不接受邀请");
            if (to == me) return fail("不能邀请自己");
            if (part(inv, me.s("userid")) != null) return fail("你已邀请过对方");
            R pa = new R().p("partid", id()).p("conversationid", inv.s("conversationid")).p("userid", me.s("userid")).p("kind", "2").p("status", "0").p("paid", "0.00");
            t("parts").add(pa);
            system(to, sysBody("302", me, inv, me.s("nickname") + "邀请了你", pa.s("partid")));
            return ok("邀请已发送");
        });
        on("arm/arm!agreeEnroll.do", p -> decide(p, true, "202"));
        on("arm/arm!refundEnroll.do", p -> decide(p, false, ""));
        on("arm/arm!agreeInvition.do", p -> decide(p, true, "301"));
        on("arm/arm!refundInvition.do", p -> decide(p, false, ""));
        on("arm/arm!findArmBypartakeId.do", p -> list("invitationList", invList(i -> {
            R pa = part(i, p.uk());
            return pa != null && !"0".equals(pa.s("kind")) && !"2".equals(pa.s("status"));
        }, p.uk(), p), "没有更多啦"));
        on("arm/arm!Paymenttype.do", p -> {
            R inv = inv(p);
            if (!live(inv) || expired(inv)) return fail("邀约已失效");
            // 0 also for the creator of a paid invitation (status 9): its package may still change
            boolean change = "9".equals(inv.s("orderstatus")) && inv.s("userid").equals(p.uk());
            return new R().p("ret_code", 0).p("ret_msg", due(inv, p.uk()) > 0 || change ? 0 : 1);
        });
        on("arm/arm!deleteOrderinfo.do", p -> {
            R inv = inv(p);
            if (inv == null || !inv.s("userid").equals(p.uk()) || "1".equals(inv.s("deleteflg"))) return fail("订单不存在");
            if (num(inv.s("paybalance")) > 0) return fail("已支付的订单不能删除");
            inv.p("deleteflg", "1");
            return ok("删除成功");
        });
        on("arm/arm!updateOrder.do", p -> {
            R inv = inv(p), me = user(p.uk());
            if (!live(inv) || me == null || !inv.s("userid").equals(p.uk())) return fail("订单不存在");
            R pa = part(inv, p.uk());
            String err = setGoods(inv, p);
            if (err != null) return fail(err);
            double over = num(pa.s("paid")) - share(inv, pa);
            if (over > 0) {
                move(me, over, "3", "0", "1");
                pa.p("paid", money(share(inv, pa)));
                inv.p("paybalance", money(num(inv.s("paybalance")) - over));
            }
            boolean pay = due(inv, p.uk()) > 0;
            if ("0 1 9".contains(inv.s("orderstatus"))) inv.p("orderstatus", pay ? "0" : num(pa.s("paid")) > 0 ? "9" : "1");
            return ok("修改成功").p("payflg", pay);
        });
        on("arm/arm!findOrderOnlineById.do", p -> list("invitationList",
                invList(i -> i.s("userid").equals(p.uk()) && "1".equals(i.s("ordertype")), p.uk(), p), "没有更多啦"));
        // the staff's lists: paid orders only
        on("user/user!findArmModelByCmuser.do", p -> list("invitationList", invList(i -> i.s("userid2").equals(p.uk()) && live(i)
                && !"0 3 7".contains(i.s("orderstatus")), p.uk(), p), "暂无订单"));
        on("user/user!findArmModelListByCmuser.do", p -> {
            R m = user(p.uk());
            String bar = m == null || m.s("commercialid").isEmpty() ? "-" : m.s("commercialid");
            return list("invitationList", invList(i -> i.s("commercialid").equals(bar) && live(i) && !"0".equals(i.s("orderstatus")), p.uk(), p), "没有更多啦");
        });
        on("arm/arm!reservationSuccess.do", p -> {
            R inv = inv(p);
            if (!live(inv) || !inv.s("userid2").equals(p.uk())) return fail("订单不存在");
            inv.p("orderstatus", "3");
            if (!p.g("meettime").isEmpty()) inv.p("meetdate", p.g("meettime"));
            return ok("已确认有座");
        });
        on("arm/arm!reservationFail.do", p -> {
            R inv = inv(p);
            if (!live(inv) || !inv.s("userid2").equals(p.uk())) return fail("订单不存在");
            inv.p("orderstatus", "4");
            for (R pa : where("parts", x -> x.s("conversationid").equals(inv.s("conversationid")) && num(x.s("paid")) > 0)) {
                move(user(pa.s("userid")), num(pa.s("paid")), "3", "0", "1");
                pa.p("paid", "0.00");
            }
            return ok("已通知无座，款项已退回");
        });
        // wallet
        on("user/user!getBalanceInfoByuserId.do", p -> {
            R u = user(p.uk());
            R b = new R().p("balance", u == null ? "" : u.s("balance")).p("paypassword", u == null || u.s("paypassword").isEmpty() ? "1" : "0")
                    .p("paytype", u == null ? "" : u.s("paytype")).p("drawinginfo", u == null ? "" : u.s("drawinginfo"));
            return (u == null ? fail("用户不存在") : ok("查询成功")).p("balaninfo", b);
        });
        on("user/user!checkPaypassword.do", p -> {
            R u = user(p.uk());
            return u != null && !u.s("paypassword").isEmpty() && u.s("paypassword").equalsIgnoreCase(p.g("paypassword")) ? ok("验证成功") : fail("支付密码错误");
        });
        on("user/user!updatePaypassword.do", p -> {
            R u = user(p.uk());
            if (u == null || !u.s("phonenumber").equals(p.g("phoneNumber"))) return fail("手机号不符");
            if (!codeOk(u.s("phonenumber"), p.g("captcha"))) return fail("验证码错误");
            if (p.g("paypassword").isEmpty()) return fail("请输入支付密码");
            CODES.remove(u.s("phonenumber"));
            u.p("paypassword", p.g("paypassword"));
            return ok("支付密码设置成功");
        });
        on("user/user!updateDrawinginfo.do", p -> {
            R u = user(p.uk());
            if (u == null || u.s("paypassword").isEmpty() || !u.s("paypassword").equalsIgnoreCase(p.g("paypassword"))) return fail("支付密码错误");
            if (p.g("drawinginfo").isEmpty() || !"1 2".contains(p.g("paytype"))) return fail("请填写提现账户");
            u.p("paytype", p.g("paytype")).p("drawinginfo", p.g("drawinginfo"));
            return ok("设置成功");
        });
        on("user/user!applyWithdrawals.do", p -> {
            R u = user(p.uk());
            double a = num(p.g("withdrawalsBalance"));
            if (u == null || u.s("paypassword").isEmpty() || !u.s("paypassword").equalsIgnoreCase(p.g("paypassword"))) return fail("支付密码错误");
            if (u.s("drawinginfo").isEmpty()) return fail("请先设置提现账户");
            if (a <= 0) return fail("请输入正确的金额");
            if (a > num(u.s("balance"))) return fail("余额不足");
            move(u, -a, "1", u.s("paytype"), "0");
            return ok("提现申请已提交");
        });
        on("user/user!getBalanceListByuserId.do", p -> {
            List<R> l = new ArrayList<>();
            for (R b : where("balance", b -> b.s("userid").equals(p.uk()) && "1".equals(b.s("done"))))
                l.add(0, new R().p("operationBalance", b.s("operationBalance")).p("operationType", b.s("operationType"))
                        .p("paystatus", b.s("paystatus")).p("paytype", b.s("paytype")).p("operationDate", new R().p("time", b.get("time"))));
            return list("balaninfoList", page(l, p, 0), "没有更多啦");
        });
        on("arm/arm!getArmOrderPay.do", p -> {
            R inv = inv(p);
            if (!live(inv) || expired(inv)) return fail("订单已失效");
            double d = due(inv, p.uk());
            return d <= 0 ? fail("订单已支付") : ok("查询成功").p("orderinfo", new R().p("paymentavg", money(d)).p("orderid", inv.s("orderid")));
        });
        on("arm/arm!payOrder.do", p -> {
            R inv = inv(p), u = user(p.uk());
            if (u == null || !live(inv) || expired(inv)) return fail("订单已失效");
            double d = due(inv, p.uk());
            if (d <= 0) return fail("订单已支付");
            if (!"0".equals(p.g("paytype"))) return ok("请继续支付");
            if (num(u.s("balance")) < d) return fail("余额不足");
            move(u, -d, "1".equals(inv.s("ordertype")) ? "7" : "2", "0", "1");
            paid(inv, part(inv, p.uk()), d);
            return ok("支付成功");
        });
        on("arm/arm!createArmBanlanceinfoOrder.do", p -> {
            R u = user(p.uk());
            double a = num(p.g("operationbalance"));
            if (u == null || a <= 0) return fail("下单失败").p("balanceinfoid", "").p("ordersName", "").p("operationbalance", "");
            R b = new R().p("balanceinfoid", id()).p("userid", u.s("userid")).p("operationType", p.g("operationtype")).p("operationBalance", money(a))
                    .p("paytype", p.g("paytype")).p("paystatus", "0").p("ordersName", p.g("ordersName")).p("orderid", p.g("orderid"))
                    .p("time", System.currentTimeMillis()).p("done", "0");
            t("balance").add(b);
            return ok("下单成功").p("balanceinfoid", b.s("balanceinfoid")).p("ordersName", b.s("ordersName")).p("operationbalance", b.s("operationBalance"));
        });
        on("pay/pay!makeOrderAlipayUrlByRSA.do", p -> {
            R b = find("balance", "balanceinfoid", p.g("balanceinfoid"));
            if (b == null) return fail("订单不存在");
            // The sign field of the order string is left empty. The payment provider's SDK expects
            // an RSA signature over the other fields in that place.
            return ok("partner='barserver'&seller_id='barserver'&out_trade_no='" + b.s("balanceinfoid") + "'&subject='" + b.s("ordersName")
                    + "'&body='" + b.s("ordersName") + "'&total_fee='" + b.s("operationBalance") + "'&sign_type='RSA'&sign=''");
        });
        on("wxpay/wXPay!wxCreateOrders.do", p -> {
            R b = find("balance", "balanceinfoid", p.g("orderNo"));
            if (b == null) return fail("订单不存在");
            // prepay_id is just the balance row's id and sign is left empty. The payment provider
            // instead issues its own prepay id and expects a signed request.
            return ok("下单成功").p("appid", "barserver").p("mch_id", "barserver").p("prepay_id", b.s("balanceinfoid")).p("package", "Sign=WXPay")
                    .p("packageX", "Sign=WXPay").p("nonce_str", Long.toHexString(RND.nextLong())).p("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).p("sign", "");
        });
        // gifts
        on("user/user!findGiftInfos.do", p -> ok("查询成功").p("Gifts", t("gifts")).p("gifts", t("gifts")));
        on("user/user!buyGift.do", p -> {
            R me = user(p.uk()), to = user(p.g("userId")), g = find("gifts", "giftid", p.g("giftid"));
            if (to == null) to = byPhone(p.g("userId"));
            int n = Math.max(1, inum(p.g("giftnum")));
            if (me == null || to == null || g == null) return fail("赠送失败");
            if (to == me) return fail("不能送给自己");
            double cost = num(g.s("giftprice")) * n;
            if (num(me.s("balance")) < cost) return fail("余额不足，请先充值");
            move(me, -cost, "4", "0", "1");
            t("usergifts").add(new R().p("usergiftid", id()).p("giftid", g.s("giftid")).p("giver", me.s("userid")).p("collector", to.s("userid"))
                    .p("giftnum", String.valueOf(n)).p("createdate", now()).p("tradeprice", money(cost * 0.8)).p("istrade", "0")
                    .p("scene", p.g("scene")).p("conversationnum", p.g("conversationnum")));
            to.p("glamour", String.valueOf(inum(to.s("glamour")) + inum(g.s("giftintegral")) * n));
            system(to, new R().p("stutas", "305").p("userName", me.s("nickname")).p("conversationid", "").p("conversationName", "")
                    .p("msg", me.s("nickname") + "送给你" + n + "个" + g.s("giftname")).p("userid", me.s("userid"))
                    .p("userPhoto", me.s("userphoto")).p("type", 1).p("conversationid2", ""));
            return ok("赠送成功").p("balanceinfo", new R().p("currentBalance", me.s("balance")));
        });
        on("user/user!findMyGifts.do", p -> {
            List<R> l = new ArrayList<>();
            for (R ug : where("usergifts", x -> x.s("collector").equals(p.uk()))) l.add(0, giftItem(ug));
            return ok("查询成功").p("Gifts", page(l, p, 1));
        });
        on("user/user!findGiftsByMySend.do", p -> {
            List<R> l = new ArrayList<>();
            for (R ug : where("usergifts", x -> x.s("giver").equals(p.uk()))) l.add(0, giftItem(ug));
            return ok("查询成功").p("Gifts", page(l, p, 1));
        });
        on("user/user!tradeGfit.do", p -> {
            R u = user(p.uk());
            double sum = 0;
            for (R ug : where("usergifts", x -> x.s("collector").equals(p.uk()) && "0".equals(x.s("istrade")))) {
                sum += num(ug.s("tradeprice"));
                ug.p("istrade", "1");
            }
            if (u == null || sum <= 0) return fail("没有可兑换的礼物");
            move(u, sum, "5", "0", "1");
            return ok("兑换成功，" + money(sum) + "元已存入余额");
        });
        on("user/user!findTOPIntegral.do", p -> {
            Map<String, Double> sum = new HashMap<>();
            for (R ug : where("usergifts", x -> x.s("collector").equals(p.g("userId"))))
                sum.merge(ug.s("giver"), num(find("gifts", "giftid", ug.s("giftid")).s("giftprice")) * inum(ug.s("giftnum")), Double::sum);
            List<R> l = new ArrayList<>();
            for (Map.Entry<String, Double> e : sum.entrySet()) {
                R u = user(e.getKey());
                l.add(new R().p("userId", e.getKey()).p("nickName", u.s("nickname")).p("userPhoto", u.s("userphoto")).p("total_fee", money(e.getValue())));
            }
            l.sort((a, b) -> Double.compare(num(b.s("total_fee")), num(a.s("total_fee"))));
            return ok("查询成功").p("users", l);
        });
        // friend circle
        on("circles/circles!saveSignature.do", p -> {
            R me = user(p.uk());
            if (me == null) return fail("请先登录");
            List<String> imgs = new ArrayList<>();
            for (int k = 1; k <= 9; k++) if (!p.g("file" + k + "FileName").isEmpty()) imgs.add(p.g("file" + k + "FileName"));
            if (p.g("content").isEmpty() && imgs.isEmpty()) return fail("内容不能为空");
            R talk = new R().p("talkId", id()).p("userId", me.s("userid")).p("content", p.g("content")).p("imgs", imgs).p("time", System.currentTimeMillis());
            t("talks").add(talk);
            for (R r : where("relations", r -> r.s("owner").equals(me.s("userid")) && "1".equals(r.s("isfriend"))))
                system(user(r.s("userid")), new R().p("stutas", "405").p("userid", me.s("userid")).p("conversationid", talk.s("talkId")));
            return ok("发布成功").p("talkId", talk.s("talkId"));
        });
        on("circles/circles!ispraise.do", p -> {
            if (user(p.uk()) == null || find("talks", "talkId", p.g("talkId")) == null) return fail("动态不存在");
            List<R> mine = where("comments", c -> c.s("talkId").equals(p.g("talkId")) && c.s("userid").equals(p.uk()) && "1".equals(c.s("ispraise")));
            if (!mine.isEmpty()) { t("comments").removeAll(mine); return ok("已取消赞"); }
            R c = new R().p("commentid", id()).p("talkId", p.g("talkId")).p("userid", p.uk()).p("commenttext", "").p("ispraise", "1")
                    .p("replycommentid", "").p("renckname", "");
            t("comments").add(c);
            return ok("点赞成功").p("commentid", c.s("commentid"));
        });
        Fn comment = p -> {
            if (!p.g("commentid").isEmpty() && p.g("talkId").isEmpty()) {
                R c = find("comments", "commentid", p.g("commentid"));
                R t = c == null ? null : find("talks", "talkId", c.s("talkId"));
                if (c == null || !(c.s("userid").equals(p.uk()) || t != null && t.s("userId").equals(p.uk()))) return fail("删除失败");
                t("comments").remove(c);
                return ok("删除成功");
            }
            R to = user(p.g("toUserid"));
            if (user(p.uk()) == null || find("talks", "talkId", p.g("talkId")) == null) return fail("动态不存在");
            if (p.g("commenttext").isEmpty()) return fail("评论不能为空");
            R c = new R().p("commentid", id()).p("talkId", p.g("talkId")).p("userid", p.uk()).p("commenttext", p.g("commenttext"))
                    .p("ispraise", "").p("replycommentid", p.g("replycommentid").isEmpty() ? "" : p.g("toUserid"))
                    .p("renckname", p.g("replycommentid").isEmpty() || to == null ? "" : to.s("nickname"));
            t("comments").add(c);
            return ok("评论成功").p("commentid", c.s("commentid"));
        };
        on("circles/circles!saveTalkcomment.do", comment);
        on("circles/circles!callbackTalkcomment.do", comment);
        on("circles/circles!deleteSignature.do", p -> {
            R t = find("talks", "talkId", p.g("talkId"));
            if (t == null || !t.s("userId").equals(p.uk())) return fail("删除失败");
            t("talks").remove(t);
            t("comments").removeIf(c -> c.s("talkId").equals(t.s("talkId")));
            return ok("删除成功");
        });
        on("circles/circles!findCircleOfFriendList.do", p -> talks(t -> sees(p.uk(), t.s("userId")), p));
        on("circles/circles!findFriendsListById.do", p -> talks(t -> t.s("userId").equals(p.g("userId")) && sees(p.uk(), p.g("userId")), p));
        // misc
        on("advertInfo/advertInfo!getUpToken.do", p -> {
            // The token's middle part is an unkeyed SHA-1 of the encoded policy. The storage
            // service expects an HMAC-SHA1 of it made with the account's secret key.
            String policy = "{\"scope\":\"barapp\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String enc = b64(policy.getBytes(StandardCharsets.UTF_8));
            return ok("获取成功").p("token", "barserver:" + b64(sha1(enc.getBytes(StandardCharsets.UTF_8))) + ":" + enc);
        });
        on("user/user!saveFeedback.do", p -> {
            if (user(p.uk()) == null || p.g("feedbackcontent").isEmpty()) return fail("提交失败");
            t("feedback").add(new R().p("userid", p.uk()).p("feedbackcontent", p.g("feedbackcontent")).p("createdate", now()));
            return ok("已提交");
        });
        on("circles/circles!saveReportInfo.do", p -> {
            if (user(p.uk()) == null || user(p.g("userId")) == null || p.g("reportreason").isEmpty()) return fail("举报失败");
            t("reports").add(new R().p("userid", p.uk()).p("reported", p.g("userId")).p("reportpicture", p.g("reportpicture"))
                    .p("reportreason", p.g("reportreason")).p("createdate", now()));
            return ok("举报成功，我们会尽快处理");
        });
    }
}
