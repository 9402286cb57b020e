/*
 * Serves an in-memory imitation of an account service over HTTP on loopback, where exchange reads
 * each request, the /forward gateway swaps in the method and path taken from its url and method
 * headers, parse flattens query, form, multipart or one-level JSON bodies into flat keys such as
 * user[cellphone], and route picks a handler while holding the instance lock. Sign-in and register
 * create a Session whose access-token, client and uid headers session() checks again on every
 * /users/ call. Accounts, pending codes, uploads and WeChat codes and tokens sit in maps shared by
 * the handlers and touched only under that lock. Calls must come in order: validationCode before
 * register, and wxAuthorize, then wxToken, then wxUserInfo.
 */
package stubs.server;

import com.dalsanex.arocklite.utils.LYDesEcbUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the arocklite library's user server (shared/PROTOCOL.md part 2): the REST calls of
 * LYUserHttpSendUtil, the forward gateway of LYHttpClientForwardUtil, and the WeChat sign-in
 * service's token and user-info calls (LYParentLoginActivity.GetCodeRequest / GetUserInfo, when a
 * caller points them here). Plain Java on com.sun.net.httpserver on a free loopback port; state in
 * memory. Session headers access-token, uid, client, expiry are issued on sign-in and register and
 * required by /users/...; the third-party calls are DES-wrapped with LYDesEcbUtil and the key given
 * to start(). An SMS gateway cannot be had: a verification code is printed and kept for
 * lastCode(). Files: uploads and the seed image stubs/data/arocklite/avatar.png under /files/.
 */
public class UserServer {

    /** Path of the forward gateway; the target is in the headers url and method. */
    public static final String FORWARD = "/forward";

    private static final String[] PROFILE = {"username", "email", "cellphone", "show_name", "birthday",
            "hobbies", "sex", "blood_type", "occupation", "frequent_place", "signature", "avatar_url"};
    private static final Pattern USER = Pattern.compile("/users/(\\d+)(?:\\.json|/user_albumns\\.json|/user_albumns/(\\d+)\\.json)");
    private static final long SESSION_SECONDS = 14 * 24 * 3600;

    private static class Account {
        final int id;
        String password;
        final Map<String, String> f = new HashMap<>();
        final Map<Integer, String> albums = new LinkedHashMap<>();

        Account(int id) {
            this.id = id;
            for (String k : PROFILE) f.put(k, "");
        }
    }

    private static class Session {
        Account user;
        String client;
        long expiry;
    }

    /** A request as the routes see it. */
    private static class Req {
        String method, path;
        Headers headers;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    /** A reply: status, JSON body, extra headers. */
    private static class Reply {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, JSONObject json) {
            this(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String desKey;
    private final File seedDir = new File("stubs/data/arocklite");
    private final SecureRandom random = new SecureRandom();
    private final List<Account> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();          // cellphone -> vcode
    private final Map<String, String[]> thirdParty = new HashMap<>();   // uid -> {vcode, password}
    private final Map<String, Session> sessions = new HashMap<>();      // access-token -> session
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JSONObject> wxCodes = new HashMap<>();    // WeChat code -> account
    private final Map<String, JSONObject> wxTokens = new HashMap<>();   // WeChat token -> account
    private int nextId = 1;

    private UserServer(String desKey) throws IOException {
        this.desKey = desKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on a free loopback port; desKey is the key the library wraps with. */
    public static UserServer start(String desKey) throws IOException {
        return new UserServer(desKey);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The verification code last "sent by SMS" to this number (or third-party id). */
    public synchronized String lastCode(String cellphone) {
        String code = codes.get(cellphone);
        return code != null ? code : thirdParty.containsKey(cellphone) ? thirdParty.get(cellphone)[0] : null;
    }

    /**
     * WeChat's side: the user with this openid agrees to sign in; returns the authorisation code
     * that the WeChat app hands back to the caller.
     */
    public synchronized String wxAuthorize(String openid, String nickname, int sex) {
        String code = token(16);
        try {
            wxCodes.put(code, new JSONObject().put("openid", openid).put("nickname", nickname)
                    .put("sex", sex).put("headimgurl", url() + "/files/avatar.png"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return code;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.headers = ex.getRequestHeaders();
            URI uri = ex.getRequestURI();
            req.path = uri.getPath();
            byte[] body = Forms.readAll(ex.getRequestBody());
            if (req.path.equals(FORWARD)) {
                reply = forward(req, body);
            } else {
                parse(req, uri.getRawQuery(), body);
                synchronized (this) {
                    reply = route(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, "服务器错误: " + e);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The gateway: runs the call named by the headers url and method with this request's body. */
    private Reply forward(Req req, byte[] body) throws Exception {
        String url = req.headers.getFirst("url");
        String method = req.headers.getFirst("method");
        if (url == null || method == null) {
            return fail(400, "缺少url或method");
        }
        URI target = URI.create(url);
        req.method = method.toUpperCase();
        req.path = target.getPath();
        if (req.path == null || req.path.equals(FORWARD)) {
            return fail(400, "url无效");
        }
        parse(req, target.getRawQuery(), body);
        synchronized (this) {
            return route(req);
        }
    }

    private Reply route(Req r) throws Exception {
        String m = r.method;
        String path = r.path;
        if (path.startsWith("/files/") && m.equals("GET")) return file(path.substring(7));
        if (path.equals("/sns/oauth2/access_token")) return wxToken(r);
        if (path.equals("/sns/userinfo")) return wxUserInfo(r);
        if (m.equals("POST")) {
            switch (path) {
                case "/validation_codes.json": return validationCode(r);
                case "/auth/sign_in": return signIn(r);
                case "/auth": return register(r);
                case "/auth.json": return registerThirdParty(r);
                case "/auth/password": return resetPassword(r);
            }
        }
        Matcher u = USER.matcher(path);
        if (u.matches()) {
            Session s = session(r);
            if (s == null) return fail(401, "请先登录");
            Account owner = byId(Integer.parseInt(u.group(1)));
            if (owner == null) return fail(404, "用户不存在");
            boolean albums = path.contains("/user_albumns");
            if (albums && m.equals("GET")) return albums(owner);
            if (owner != s.user) return fail(403, "无权修改其他用户");
            if (!albums && m.equals("PUT")) return updateProfile(r, owner);
            if (albums && u.group(2) == null && m.equals("POST")) return addAlbum(r, owner);
            if (u.group(2) != null && m.equals("DELETE")) {
                if (owner.albums.remove(Integer.parseInt(u.group(2))) == null) return fail(404, "图片不存在");
                return albums(owner);
            }
        }
        return fail(404, "no such call: " + m + " " + path);
    }

    // ---------------------------------------------------------------- calls

    private Reply validationCode(Req r) throws Exception {
        String cellphone = r.p("validation_code[cellphone]");
        if (cellphone.isEmpty()) cellphone = r.p("cellphone");
        if (r.p("validation_code[request_type]").equals("third_party")) {
            JSONObject who;
            try {
                who = new JSONObject(LYDesEcbUtil.decodeValue(desKey, cellphone));
            } catch (JSONException e) {
                return new Reply(200, ok().put("success", false).put("info", "请求无法解密"));
            }
            String uid = who.optString("username");
            if (uid.isEmpty()) return new Reply(200, ok().put("success", false).put("info", "缺少username"));
            Account known = byName(uid);
            String[] pending = known != null ? new String[]{"LOGO", known.password}
                    : new String[]{digits(6), token(8)};
            if (known == null) {
                thirdParty.put(uid, pending);
                System.out.println("[UserServer] third-party code for " + uid + ": " + pending[0]);
            }
            String wrapped = LYDesEcbUtil.encode(desKey,
                    new JSONObject().put("vcode", pending[0]).put("password", pending[1]).toString());
            return new Reply(200, ok().put("success", true).put("vcode", wrapped));
        }
        if (!cellphone.matches("1\\d{10}")) return new Reply(200, ok().put("success", false).put("info", "手机号码格式不正确"));
        if (byName(cellphone) != null) return new Reply(200, ok().put("success", false).put("info", "手机号码已经注册"));
        String code = digits(6);
        codes.put(cellphone, code);
        System.out.println("[UserServer] SMS to " + cellphone + ": 验证码 " + code);
        return new Reply(200, ok().put("success", true).put("info", "短信已发送"));
    }

    private Reply signIn(Req r) throws Exception {
        Account a = byName(r.p("username"));
        if (a == null || !a.password.equals(r.p("password"))) {
            return fail(401, "用户名或密码错误");
        }
        return signedIn(a);
    }

    private Reply register(Req r) throws Exception {
        String cellphone = r.p("user[cellphone]");
        String password = r.p("user[password]");
        if (byName(cellphone) != null) return fail(403, "此手机号已注册");
        String code = codes.get(cellphone);
        if (code == null || !code.equals(r.p("user[vcode]"))) return fail(403, "验证码错误");
        if (password.isEmpty() || !password.equals(r.p("user[password_comfirmation]"))) {
            return fail(422, "两次输入的密码不一致");
        }
        codes.remove(cellphone);
        return signedIn(create(cellphone, password));
    }

    private Reply registerThirdParty(Req r) throws Exception {
        String uid = r.p("cellphone");
        String[] pending = thirdParty.get(uid);
        if (byName(uid) != null) return fail(403, "此用户已注册");
        if (pending == null || !pending[0].equals(r.p("vcode")) || !pending[1].equals(r.p("password"))) {
            return fail(403, "验证码错误");
        }
        thirdParty.remove(uid);
        Account a = create(uid, pending[1]);
        a.f.put("show_name", r.p("show_name"));
        a.f.put("sex", r.p("sex"));
        if (r.files.containsKey("avatar")) a.f.put("avatar_url", store(r.files.get("avatar")));
        return signedIn(a);
    }

    private Reply resetPassword(Req r) throws Exception {
        String cellphone = r.p("user[cellphone]");
        Account a = byName(cellphone);
        String code = codes.get(cellphone);
        if (a == null || code == null || !code.equals(r.p("user[vcode]")) || r.p("user[password]").isEmpty()) {
            return new Reply(200, ok().put("success", false).put("info", "验证码错误"));
        }
        codes.remove(cellphone);
        a.password = r.p("user[password]");
        return new Reply(200, ok().put("success", true));
    }

    private Reply updateProfile(Req r, Account a) throws Exception {
        for (String k : PROFILE) {
            if (r.p.containsKey(k) && !k.equals("username") && !k.equals("cellphone") && !k.equals("avatar_url")) {
                a.f.put(k, r.p.get(k));
            }
        }
        if (r.files.containsKey("avatar")) a.f.put("avatar_url", store(r.files.get("avatar")));
        return new Reply(200, ok().put("success", true).put("user", json(a)));
    }

    private Reply addAlbum(Req r, Account a) throws Exception {
        byte[] image = r.files.get("image");
        if (image == null) return fail(422, "缺少图片");
        a.albums.put(nextId++, store(image));
        return albums(a);
    }

    private Reply albums(Account a) throws Exception {
        return new Reply(200, ok().put("success", true).put("user_albumns", albumJson(a)));
    }

    private Reply file(String name) throws IOException {
        byte[] data = uploads.get(name);
        File seed = new File(seedDir, name);
        if (data == null && !name.contains("/") && seed.isFile()) data = Files.readAllBytes(seed.toPath());
        if (data == null) return fail(404, "文件不存在");
        return new Reply(200, data, "image/png");
    }

    /**
     * Unlike WeChat's endpoint, which also needs appid, secret and grant_type, this checks only
     * the code. Removing it makes each code usable once, as on WeChat, but a code never expires
     * here, whereas WeChat's codes are short-lived.
     */
    private Reply wxToken(Req r) throws Exception {
        JSONObject account = wxCodes.remove(r.p("code"));
        if (account == null) return new Reply(200, ok().put("errcode", 40029).put("errmsg", "invalid code"));
        String token = token(24);
        wxTokens.put(token, account);
        // WeChat's reply also carries a refresh_token, which this one leaves out. The token kept
        // in wxTokens never expires, although expires_in claims 7200 seconds, whereas WeChat's
        // access tokens lapse after that time.
        return new Reply(200, ok().put("access_token", token).put("expires_in", 7200)
                .put("openid", account.getString("openid")).put("scope", "snsapi_userinfo"));
    }

    /**
     * Returns only the openid, nickname, sex and headimgurl given to wxAuthorize and ignores any
     * lang parameter, whereas WeChat's userinfo reply also holds fields such as province, city,
     * country and privilege.
     */
    private Reply wxUserInfo(Req r) throws Exception {
        JSONObject account = wxTokens.get(r.p("access_token"));
        if (account == null || !account.getString("openid").equals(r.p("openid"))) {
            return new Reply(200, ok().put("errcode", 40001).put("errmsg", "invalid credential"));
        }
        return new Reply(200, new JSONObject(account.toString()));
    }

    // ---------------------------------------------------------------- state

    private Account create(String name, String password) {
        Account a = new Account(nextId++);
        a.password = password;
        a.f.put("username", name);
        a.f.put("cellphone", name);
        users.add(a);
        return a;
    }

    private Account byName(String name) {
        for (Account a : users) {
            if (!name.isEmpty() && (name.equals(a.f.get("username")) || name.equals(a.f.get("cellphone")))) return a;
        }
        return null;
    }

    private Account byId(int id) {
        for (Account a : users) if (a.id == id) return a;
        return null;
    }

    /** The session named by the request's headers, or null when they name none that is valid. */
    private Session session(Req r) {
        Session s = sessions.get(r.headers.getFirst("access-token"));
        if (s == null || !s.client.equals(r.headers.getFirst("client"))
                || !s.user.f.get("username").equals(r.headers.getFirst("uid"))) {
            return null;
        }
        if (s.expiry < System.currentTimeMillis() / 1000) {
            sessions.values().remove(s);
            return null;
        }
        return s;
    }

    private Reply signedIn(Account a) throws Exception {
        Session s = new Session();
        s.user = a;
        s.client = token(12);
        s.expiry = System.currentTimeMillis() / 1000 + SESSION_SECONDS;
        String token = token(24);
        sessions.put(token, s);
        Reply reply = new Reply(200, ok().put("success", true).put("user", json(a)));
        reply.headers.put("access-token", token);
        reply.headers.put("uid", a.f.get("username"));
        reply.headers.put("client", s.client);
        reply.headers.put("expiry", String.valueOf(s.expiry));
        return reply;
    }

    private String store(byte[] data) {
        String name = "u" + token(10) + ".png";
        uploads.put(name, data);
        return "/files/" + name;
    }

    private JSONObject json(Account a) throws JSONException {
        JSONObject user = new JSONObject().put("id", a.id);
        for (String k : PROFILE) user.put(k, a.f.get(k));
        return user.put("user_albums", albumJson(a));
    }

    private JSONArray albumJson(Account a) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> e : a.albums.entrySet()) {
            list.put(new JSONObject().put("id", e.getKey()).put("image_url", e.getValue()));
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() {
        return new JSONObject();
    }

    private static Reply fail(int status, String message) {
        try {
            return new Reply(status, ok().put("success", false).put("errors", new JSONArray().put(message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    private String token(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(chars.charAt(random.nextInt(chars.length())));
        return s.toString();
    }

    /** Query string, then the body: multipart, JSON object, or form fields. */
    private static void parse(Req r, String query, byte[] body) throws Exception {
        Forms.form(query, r.p);
        String type = r.headers.getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type != null && type.startsWith("multipart/form-data")) {
            Forms.multipart(body, type, r.p, r.files, new HashMap<String, String>());
        } else if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String k = keys.next();
                Object v = json.get(k);
                if (v instanceof JSONObject) {
                    for (Iterator<String> sub = ((JSONObject) v).keys(); sub.hasNext(); ) {
                        String s = sub.next();
                        r.p.put(k + "[" + s + "]", ((JSONObject) v).getString(s));
                    }
                } else {
                    r.p.put(k, String.valueOf(v));
                }
            }
        } else {
            Forms.form(text, r.p);
        }
    }
}
