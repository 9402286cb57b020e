package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the quiz app's servers: the platform and the zsdq quiz server that
 * HttpRequest.getFromPlatform / getFromZsdq and the login URL talk to, and HttpData's avatar
 * upload (shared/PROTOCOL.md part 1). Plain Java on com.sun.net.httpserver, on a free loopback
 * port; state in memory, seeded from stubs/data/quiz/quiz.json. An SMS gateway cannot be had:
 * a verification code is printed to stdout and kept for {@link #lastVCode(String)}.
 *
 * Paths: /ssk-platform-mobile/login, /ssk-platform-mobile/mobile/exec (form POST with m),
 * /ssk-platform-mobile/upload/avatar (multipart: S and file), /ssk-platform-mobile/files/NAME
 * (seed images and uploaded avatars), /ssk-platform-mobile/download/zsdq-VERSION.apk (update).
 */
public class QuizServer {

    public static final String PREFIX = "/ssk-platform-mobile";

    /** A reply other than 200: {"code": code, "message": message}. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class User {
        final Map<String, String> f = new LinkedHashMap<String, String>();
        final Map<String, Integer> stars = new TreeMap<String, Integer>(BY_NUMBER);
        final LinkedList<String> wrong = new LinkedList<String>();
        final LinkedList<String> collect = new LinkedList<String>();
        final Map<String, Integer> finished = new HashMap<String, Integer>();
        final Map<String, int[]> grades = new HashMap<String, int[]>(); // difficulty -> {score, time}
        int totalNum;

        int totalStar() {
            int sum = 0;
            for (int s : stars.values()) sum += s;
            return sum;
        }
    }

    private static final Comparator<String> BY_NUMBER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        }
    };
    private static final String[] USER_KEYS = {"userId", "loginName", "userName", "sex", "brthYmd", "avatarUrl"};

    private final HttpServer http;
    private final File dataDir;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> sessions = new HashMap<String, String>(); // S -> userId
    private final Map<String, String[]> vcodes = new HashMap<String, String[]>(); // uuid -> {mobile, code}
    private final Map<String, String> lastVCodes = new HashMap<String, String>();
    private final Map<String, Map<String, Object>> topics = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, List<String>> levels = new LinkedHashMap<String, List<String>>();
    private final Map<String, Map<String, Object>> features = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, List<String>> papers = new LinkedHashMap<String, List<String>>();
    private final List<String[]> topicErrors = new ArrayList<String[]>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private Map<String, Object> version;
    private int nextUserId = 1;

    private QuizServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        load();
        http.createContext(PREFIX + "/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = params(ex);
                reply(ex, p, null);
            }
        });
        http.createContext(PREFIX + "/mobile/exec", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = params(ex);
                reply(ex, p, p.get("m") == null ? "" : p.get("m"));
            }
        });
        http.createContext(PREFIX + "/upload/avatar", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                uploadAvatar(ex);
            }
        });
        http.createContext(PREFIX + "/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serveFile(ex);
            }
        });
        http.createContext(PREFIX + "/download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serveUpdate(ex);
            }
        });
        http.start();
    }

    /** Starts a server on a free loopback port, seeded from stubs/data/quiz (or -Dzsdq.data=DIR). */
    public static QuizServer start() {
        try {
            return new QuizServer(new File(System.getProperty("zsdq.data", "stubs/data"), "quiz"));
        } catch (IOException e) {
            throw new IllegalStateException("QuizServer could not start", e);
        }
    }

    /** "http://127.0.0.1:PORT", the value for the zsdq.server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code "sent" to this mobile number, or null. */
    public synchronized String lastVCode(String mobile) {
        return lastVCodes.get(mobile);
    }

    // ---------------------------------------------------------------- seed

    @SuppressWarnings("unchecked")
    private void load() throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, "quiz.json").toPath()), StandardCharsets.UTF_8);
        Map<String, Object> seed = (Map<String, Object>) Json.parse(text);
        version = (Map<String, Object>) seed.get("version");
        for (Object o : (List<Object>) seed.get("users")) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            for (String k : new String[]{"userId", "loginName", "password", "userName", "sex", "brthYmd",
                    "avatarUrl", "province", "city", "school"}) {
                u.f.put(k, m.get(k) == null ? "" : String.valueOf(m.get(k)));
            }
            if (m.get("levelStar") != null) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("levelStar")).entrySet()) {
                    u.stars.put(e.getKey(), ((Number) e.getValue()).intValue());
                }
            }
            if (m.get("grades") != null) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("grades")).entrySet()) {
                    Map<String, Object> g = (Map<String, Object>) e.getValue();
                    u.grades.put(e.getKey(), new int[]{((Number) g.get("score")).intValue(),
                            ((Number) g.get("time")).intValue()});
                }
            }
            users.put(u.f.get("userId"), u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.f.get("userId")) + 1);
        }
        for (Object o : (List<Object>) seed.get("levels")) {
            Map<String, Object> m = (Map<String, Object>) o;
            levels.put((String) m.get("level"), addTopics(m, (String) m.get("level"), ""));
        }
        for (Object o : (List<Object>) seed.get("features")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("title", m.get("title"));
            f.put("indexTitle", m.get("indexTitle"));
            f.put("topics", addTopics(m, "", (String) m.get("featureId")));
            features.put((String) m.get("featureId"), f);
        }
        for (Object o : (List<Object>) seed.get("papers")) {
            Map<String, Object> m = (Map<String, Object>) o;
            papers.put((String) m.get("difficulty"), addTopics(m, (String) m.get("difficulty"), ""));
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> addTopics(Map<String, Object> group, String level, String featureId) {
        List<String> ids = new ArrayList<String>();
        for (Object o : (List<Object>) group.get("topics")) {
            Map<String, Object> t = (Map<String, Object>) o;
            String id = (String) t.get("id");
            List<Object> answers = (List<Object>) t.get("answers");
            Map<String, Object> q = new LinkedHashMap<String, Object>();
            q.put("id", id);
            q.put("topicId", id);
            q.put("level", level);
            q.put("featureId", featureId);
            q.put("title", ((String) t.get("title")).replace("{server}", baseUrl()));
            for (int i = 0; i < 4; i++) q.put("answer" + (i + 1), i < answers.size() ? answers.get(i) : "");
            q.put("correctAnswer", t.get("correctAnswer"));
            q.put("createdAt", t.get("createdAt"));
            topics.put(id, q);
            ids.add(id);
        }
        return ids;
    }

    // ---------------------------------------------------------------- http

    private void reply(HttpExchange ex, Map<String, String> p, String method) throws IOException {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        try {
            List<Object> data;
            synchronized (this) {
                data = method == null ? login(p) : exec(method, p);
            }
            r.put("code", "200");
            r.put("message", "成功");
            r.put("data", data);
        } catch (Fail f) {
            r.put("code", f.code);
            r.put("message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.put("code", "500");
            r.put("message", "服务器错误：" + e);
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(r).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** The query string and a form-encoded body, merged. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        Forms.form(ex.getRequestURI().getRawQuery(), p);
        Forms.form(new String(Forms.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    // ---------------------------------------------------------------- calls

    private List<Object> login(Map<String, String> p) {
        String name = need(p, "username");
        String password = need(p, "password");
        User u = byMobile(name);
        if (u == null) throw new Fail("401", "用户不存在");
        if (!u.f.get("password").equals(password)) throw new Fail("401", "用户名或密码错误");
        String s = UUID.randomUUID().toString().replace("-", "");
        sessions.put(s, u.f.get("userId"));
        Map<String, Object> rec = record(u);
        rec.put("S", s);
        return list(rec);
    }

    private List<Object> exec(String m, Map<String, String> p) {
        User u;
        switch (m) {
            case "getVCode": {
                String mobile = need(p, "mobileNum");
                if (!mobile.matches("1\\d{10}")) throw new Fail("406", "手机号码格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                String uuid = UUID.randomUUID().toString();
                vcodes.put(uuid, new String[]{mobile, code});
                lastVCodes.put(mobile, code);
                System.out.println("[QuizServer] 短信验证码 " + mobile + ": " + code);
                return list(map("uuid", uuid));
            }
            case "mobileRegister": {
                String mobile = need(p, "mobileNum");
                String name = need(p, "username");
                String password = need(p, "password");
                if (byMobile(mobile) != null) throw new Fail("406", "该手机号已注册");
                useVCode(p, mobile);
                u = new User();
                u.f.put("userId", String.valueOf(nextUserId++));
                u.f.put("loginName", mobile);
                u.f.put("password", password);
                u.f.put("userName", name);
                for (String k : new String[]{"sex", "brthYmd", "avatarUrl", "province", "city", "school"}) u.f.put(k, "");
                users.put(u.f.get("userId"), u);
                return list();
            }
            case "resetPassword": {
                String mobile = need(p, "mobileNum");
                String password = need(p, "password");
                u = byMobile(mobile);
                if (u == null) throw new Fail("404", "该手机号未注册");
                useVCode(p, mobile);
                u.f.put("password", password);
                return list();
            }
            case "changePassword": {
                u = user(p);
                String old = need(p, "oldPassword");
                String password = need(p, "newPassword");
                if (!u.f.get("password").equals(old)) throw new Fail("406", "原密码错误");
                u.f.put("password", password);
                return list();
            }
            case "getUserInfo":
                return list(record(user(p)));
            case "setUserInfo": {
                u = user(p);
                if (p.containsKey("userName") && p.get("userName").trim().isEmpty())
                    throw new Fail("406", "昵称不能为空");
                if (p.containsKey("brthYmd") && !p.get("brthYmd").matches("(\\d{8})?"))
                    throw new Fail("406", "生日格式不正确");
                if (p.containsKey("sex") && !p.get("sex").matches("(01|02)?"))
                    throw new Fail("406", "性别不正确");
                for (String k : new String[]{"userName", "brthYmd", "sex", "address"}) {
                    if (p.containsKey(k)) u.f.put(k, p.get(k));
                }
                return list();
            }
            case "logout":
                user(p);
                sessions.remove(p.get("S"));
                return list();
            case "getAppVersionUp": {
                String mine = need(p, "versionNum");
                String latest = (String) version.get("versionNum");
                Map<String, Object> v = map("versionNum", latest);
                v.put("path", baseUrl() + PREFIX + "/download/zsdq-" + latest + ".apk");
                v.put("memo", version.get("memo"));
                v.put("isCoercion", version.get("isCoercion"));
                v.put("isUpdate", compareVersions(latest, mine) > 0);
                v.put("isFormal", version.get("isFormal"));
                return list(v);
            }
            case "getUserStatics": {
                u = user(p);
                Map<String, Object> s = map("rank", rank(u));
                s.put("totalNum", u.totalNum);
                s.put("totalStar", u.totalStar());
                return list(s);
            }
            case "getLevelStar": {
                u = user(p);
                List<Object> stars = new ArrayList<Object>();
                for (Map.Entry<String, Integer> e : u.stars.entrySet()) {
                    Map<String, Object> s = map("level", e.getKey());
                    s.put("id", u.f.get("userId") + "_" + e.getKey());
                    s.put("star", e.getValue());
                    s.put("userId", u.f.get("userId"));
                    stars.add(s);
                }
                return list(map("levelStar", stars));
            }
            case "getLevelTopics": {
                List<String> ids = levels.get(need(p, "level"));
                if (ids == null) throw new Fail("404", "该关卡暂无试题");
                return questions(ids, optionalUser(p));
            }
            case "updateLevelStar": {
                u = user(p);
                int star = number(p, "star", 0, 3);
                String level = String.valueOf(number(p, "level", 0, Integer.MAX_VALUE));
                Integer best = u.stars.get(level);
                if (best == null || star > best) u.stars.put(level, star);
                return list();
            }
            case "submitTopic": {
                u = user(p);
                String id = topicId(p);
                String correct = need(p, "isCorrect");
                if (!correct.equals("0") && !correct.equals("1")) throw new Fail("406", "参数isCorrect不正确");
                String from = need(p, "answerFrom");
                if ("02".equals(from)) {
                    String featureId = featureId(p);
                    int total = ((List<?>) features.get(featureId).get("topics")).size();
                    u.finished.put(featureId, Math.min(number(p, "process", 0, Integer.MAX_VALUE), total));
                }
                u.totalNum++;
                if (correct.equals("0")) {
                    u.wrong.remove(id);
                    u.wrong.addFirst(id);
                }
                return list();
            }
            case "getFeatureList": {
                u = user(p);
                List<Object> out = new ArrayList<Object>();
                for (Map.Entry<String, Map<String, Object>> e : features.entrySet()) {
                    Map<String, Object> f = map("featureId", e.getKey());
                    f.put("title", e.getValue().get("title"));
                    f.put("indexTitle", e.getValue().get("indexTitle"));
                    Integer done = u.finished.get(e.getKey());
                    f.put("finishedNum", done == null ? 0 : done);
                    f.put("totalNum", ((List<?>) e.getValue().get("topics")).size());
                    out.add(f);
                }
                return out;
            }
            case "getFeatureTopics": {
                u = user(p);
                @SuppressWarnings("unchecked")
                List<String> ids = (List<String>) features.get(featureId(p)).get("topics");
                int start = number(p, "start", 1, Integer.MAX_VALUE);
                int rows = number(p, "rows", 1, Integer.MAX_VALUE);
                return questions(page(ids, start - 1, rows), u);
            }
            case "cleanFeatureProcess":
                user(p).finished.remove(featureId(p));
                return list();
            case "getExaminationInfo": {
                u = user(p);
                String d = difficulty(p);
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                int max = -1;
                for (User o : users.values()) {
                    if (o.grades.containsKey(d)) max = Math.max(max, o.grades.get(d)[0]);
                }
                if (max >= 0) info.put("maxScore", max);
                info.put("topicCount", papers.get(d).size());
                if (u.grades.containsKey(d)) {
                    info.put("myScore", u.grades.get(d)[0]);
                    info.put("myRank", examRank(u, d));
                }
                return list(info);
            }
            case "getExaminationTopics":
                u = user(p);
                return questions(papers.get(difficulty(p)), u);
            case "updateExaminationGrade": {
                u = user(p);
                String d = difficulty(p);
                int[] g = {number(p, "score", 0, 100), number(p, "time", 0, Integer.MAX_VALUE)};
                if (better(g, u.grades.get(d))) u.grades.put(d, g);
                return list(map("rank", examRank(u, d)));
            }
            case "getWrongTopic":
                u = user(p);
                return questions(listPage(u.wrong, p), u);
            case "getCollectTopic":
                u = user(p);
                return questions(listPage(u.collect, p), u);
            case "addCollectTopic": {
                u = user(p);
                String id = topicId(p);
                if (!u.collect.contains(id)) u.collect.addFirst(id);
                return list();
            }
            case "removeCollectTopic":
                user(p).collect.remove(topicId(p));
                return list();
            case "checkCollectTopic":
                u = user(p);
                return list(map("collect", String.valueOf(u.collect.contains(topicId(p)))));
            case "deleteWrongTopic":
                user(p).wrong.remove(topicId(p));
                return list();
            case "cleanWrongTopic":
                user(p).wrong.clear();
                return list();
            case "cleanCollectTopic":
                user(p).collect.clear();
                return list();
            case "addTopicError": {
                u = user(p);
                topicErrors.add(new String[]{u.f.get("userId"), topicId(p), need(p, "content")});
                return list();
            }
            case "getRankList": {
                List<User> ranked = new ArrayList<User>(users.values());
                ranked.sort(new Comparator<User>() {
                    @Override
                    public int compare(User a, User b) {
                        return b.totalStar() - a.totalStar();
                    }
                });
                List<Object> out = new ArrayList<Object>();
                for (User o : listPage(ranked, p)) {
                    Map<String, Object> r = map("userName", o.f.get("userName"));
                    r.put("avatar", o.f.get("avatarUrl"));
                    r.put("totalStar", o.totalStar());
                    r.put("province", o.f.get("province"));
                    r.put("city", o.f.get("city"));
                    r.put("school", o.f.get("school"));
                    out.add(r);
                }
                return out;
            }
            default:
                throw new Fail("406", "未知的方法：" + m);
        }
    }

    // ---------------------------------------------------------------- helpers of the calls

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail("406", "缺少参数" + key);
        return v;
    }

    private static int number(Map<String, String> p, String key, int min, int max) {
        String v = need(p, key);
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= min && n <= max) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("406", "参数" + key + "不正确：" + v);
    }

    private User user(Map<String, String> p) {
        User u = optionalUser(p);
        if (u == null) throw new Fail("401", "当前用户未登录，或登录已超时");
        return u;
    }

    private User optionalUser(Map<String, String> p) {
        String id = p.get("S") == null ? null : sessions.get(p.get("S"));
        return id == null ? null : users.get(id);
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.f.get("loginName").equals(mobile)) return u;
        }
        return null;
    }

    /** Checks and uses up the code sent under uuid to this mobile number. */
    private void useVCode(Map<String, String> p, String mobile) {
        String uuid = need(p, "uuid");
        String code = need(p, "vcode");
        String[] sent = vcodes.get(uuid);
        if (sent == null || !sent[0].equals(mobile) || !sent[1].equals(code)) throw new Fail("406", "验证码错误");
        vcodes.remove(uuid);
    }

    private String topicId(Map<String, String> p) {
        String id = need(p, "topicId");
        if (!topics.containsKey(id)) throw new Fail("404", "试题不存在：" + id);
        return id;
    }

    private String featureId(Map<String, String> p) {
        String id = need(p, "featureId");
        if (!features.containsKey(id)) throw new Fail("404", "专题不存在：" + id);
        return id;
    }

    private String difficulty(Map<String, String> p) {
        String d = need(p, "difficulty");
        if (!papers.containsKey(d)) throw new Fail("404", "试卷不存在：" + d);
        return d;
    }

    private Map<String, Object> record(User u) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (String k : USER_KEYS) r.put(k, u.f.get(k));
        return r;
    }

    private List<Object> questions(List<String> ids, User u) {
        List<Object> out = new ArrayList<Object>();
        for (String id : ids) {
            Map<String, Object> q = new LinkedHashMap<String, Object>(topics.get(id));
            boolean c = u != null && u.collect.contains(id);
            q.put("collect", String.valueOf(c));
            q.put("isCollected", c ? "1" : "0");
            out.add(q);
        }
        return out;
    }

    private static <T> List<T> listPage(List<T> all, Map<String, String> p) {
        int page = number(p, "page", 1, Integer.MAX_VALUE);
        int rows = number(p, "rows", 1, Integer.MAX_VALUE);
        return page(all, (long) (page - 1) * rows, rows);
    }

    private static <T> List<T> page(List<T> all, long from, int rows) {
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + rows)));
    }

    /** 1 + the number of users with more stars. */
    private int rank(User u) {
        int r = 1;
        for (User o : users.values()) {
            if (o.totalStar() > u.totalStar()) r++;
        }
        return r;
    }

    /** The user's place among the best scores of this paper (a higher score, then less time, wins). */
    private int examRank(User u, String d) {
        int r = 1;
        for (User o : users.values()) {
            if (o != u && better(o.grades.get(d), u.grades.get(d))) r++;
        }
        return r;
    }

    private static boolean better(int[] a, int[] b) {
        if (a == null) return false;
        return b == null || a[0] > b[0] || (a[0] == b[0] && a[1] < b[1]);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        if (i >= v.length) return 0;
        String digits = v[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(key, value);
        return m;
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        for (Object o : items) l.add(o);
        return l;
    }

    // ---------------------------------------------------------------- files

    /** Multipart POST with the session S (a part or the query) and the image part "file". */
    private void uploadAvatar(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        Map<String, String> fileNames = new HashMap<String, String>();
        Forms.form(ex.getRequestURI().getRawQuery(), fields);
        Forms.multipart(Forms.readAll(ex.getRequestBody()), String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")),
                fields, files, fileNames);
        byte[] file = files.get("file");
        String fileName = String.valueOf(fileNames.get("file"));
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        synchronized (this) {
            User u = optionalUser(fields);
            if (u == null) {
                r.put("code", "401");
                r.put("message", "当前用户未登录，或登录已超时");
            } else if (file == null || file.length == 0) {
                r.put("code", "406");
                r.put("message", "缺少参数file");
            } else {
                int dot = fileName.lastIndexOf('.');
                String ext = dot < 0 ? ".png" : fileName.substring(dot).toLowerCase();
                String name = "avatar_" + u.f.get("userId") + "_" + (uploads.size() + 1) + ext;
                uploads.put(name, file);
                String url = baseUrl() + PREFIX + "/files/" + name;
                u.f.put("avatarUrl", url);
                r.put("code", "200");
                r.put("message", "成功");
                r.put("data", list(url));
            }
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(r).getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded avatars, and the media files of stubs/data/quiz that questions name. */
    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring((PREFIX + "/files/").length());
        byte[] body;
        synchronized (this) {
            body = uploads.get(name);
        }
        File f = new File(dataDir, name);
        if (body == null && !name.contains("/") && !name.startsWith(".") && !name.endsWith(".json") && f.isFile()) {
            body = Files.readAllBytes(f.toPath());
        }
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        send(ex, 200, type, body);
    }

    /** The update package that getAppVersionUp names: a zip holding the version and its notes. */
    private void serveUpdate(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring((PREFIX + "/download/").length());
        if (!name.equals("zsdq-" + version.get("versionNum") + ".apk")) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Unlike a real Android package, this zip holds only version.txt and has no manifest or
        // code, so it carries the version number and notes but cannot be installed.
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write((version.get("versionNum") + "\n" + version.get("memo") + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
    }
}
