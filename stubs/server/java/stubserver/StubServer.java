// A small stand-in for the app's server, for tests and local runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's POSTs to {@code /api/product/gktime/<name>} from an in-memory store seeded
 * from the data file (system property {@code stubserver.data}, default
 * {@code stubs/server/data.json}), and serves {@code GET /img/<file>} from the {@code img}
 * folder beside that file. Replies are JSON objects: {@code "status": 1} on success,
 * {@code "status": 0} with a Chinese {@code "msg"} on failure. Nothing is written back to disk.
 */
public final class StubServer {
    private static final String API = "/api/product/gktime/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final Path imgDir;

    // The store; every access happens under synchronized (this).
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();   // phone -> {phone, passwd, userid}
    private final Map<String, JsonObject> profiles = new LinkedHashMap<>();   // userid -> profile
    private final JsonArray provinces;
    private final List<JsonObject> schools = new ArrayList<>();
    private final List<JsonObject> classes = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, List<JsonArray>> exams = new HashMap<>();      // subject -> question sets
    private final Map<String, Integer> nextExam = new HashMap<>();           // subject -> next set index
    private final List<JsonObject> letters = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    private StubServer(int port, Path dataFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(dataFile, UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject profile = u.getAsJsonObject("profile").deepCopy();
            profile.addProperty("userid", str(u, "userid"));
            u.remove("profile");
            accounts.put(str(u, "phone"), u);
            profiles.put(str(u, "userid"), profile);
        }
        provinces = seed.getAsJsonArray("provinces");
        addAll(schools, seed.getAsJsonArray("schools"));
        addAll(classes, seed.getAsJsonArray("classes"));
        addAll(events, seed.getAsJsonArray("events"));
        for (Map.Entry<String, JsonElement> subject : seed.getAsJsonObject("exams").entrySet()) {
            List<JsonArray> sets = new ArrayList<>();
            subject.getValue().getAsJsonArray().forEach(set -> sets.add(set.getAsJsonArray()));
            exams.put(subject.getKey(), sets);
        }
        Path dir = dataFile.toAbsolutePath().getParent();
        imgDir = dir.resolve("img");

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. Loads the seed data file. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                sendImage(ex, path.substring(5));
                return;
            }
            if (!path.startsWith(API)) {
                send(ex, 404, fail("接口不存在"));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, fail("只支持POST请求"));
                return;
            }
            String name = path.substring(API.length());
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            JsonObject reply;
            synchronized (this) {
                reply = name.equals("uptUser") ? uptUser(body) : call(name, form(ex.getRequestURI().getRawQuery(), body));
            }
            if (reply == null) {
                send(ex, 404, fail("接口不存在:" + name));
            } else {
                send(ex, 200, reply);
            }
        }
    }

    private JsonObject call(String name, Map<String, String> p) {
        switch (name) {
            case "login": return login(p);
            case "getPopularEvent": return getPopularEvent();
            case "usePopularEvent": return usePopularEvent(p);
            case "examsKs": return examsKs(p);
            case "getCitys": return withArray(ok(), "province", provinces.deepCopy());
            case "getSchools": return withArray(ok(), "list", schoolsOf(p.get("province"), p.get("city")));
            case "addSchool": return addSchool(p);
            case "getRooms": return withArray(ok(), "list", roomsOf(p.get("schoolid")));
            case "addRoom": return addRoom(p);
            case "getYourClassRoom": return getYourClassRoom(p);
            case "addSgjData": return addSgjData(p);
            case "getMySgj": return getMySgj(p);
            case "yj": return yj(p);
            default: return null;
        }
    }

    private void sendImage(HttpExchange ex, String file) throws IOException {
        Path f = imgDir.resolve(file);
        if (file.isEmpty() || file.contains("/") || file.contains("\\") || file.startsWith(".") || !Files.isRegularFile(f)) {
            send(ex, 404, fail("图片不存在"));
            return;
        }
        byte[] bytes = Files.readAllBytes(f);
        ex.getResponseHeaders().set("Content-Type", file.endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Parses the query string and the url-encoded body; later keys win. */
    private static Map<String, String> form(String rawQuery, String body) {
        Map<String, String> map = new HashMap<>();
        for (String part : ((rawQuery == null ? "" : rawQuery) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), UTF_8));
        }
        return map;
    }

    // ------------------------------------------------------------ APIs

    private JsonObject login(Map<String, String> p) {
        JsonObject account = accounts.get(p.getOrDefault("phone", ""));
        if (account == null) return fail("用户不存在");
        if (!str(account, "passwd").equals(p.get("passwd"))) return fail("密码错误");
        String userid = str(account, "userid");
        JsonObject r = ok();
        r.add("data", profiles.get(userid).deepCopy());
        r.addProperty("userid", userid);
        return r;
    }

    /** The body is the whole profile JSON; its keys are merged into the stored profile. */
    private JsonObject uptUser(String body) {
        JsonObject in;
        try {
            in = JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return fail("数据格式错误");
        }
        JsonObject profile = profiles.get(str(in, "userid"));
        if (profile == null) return fail("用户不存在");
        in.entrySet().forEach(e -> profile.add(e.getKey(), e.getValue().deepCopy()));
        return ok();
    }

    /** Most used first. */
    private JsonObject getPopularEvent() {
        JsonArray list = new JsonArray();
        events.stream().sorted(Comparator.comparingInt((JsonObject e) -> e.get("uses").getAsInt()).reversed())
                .forEach(e -> list.add(pick(e, "id", "event_msg")));
        return withArray(ok(), "list", list);
    }

    private JsonObject usePopularEvent(Map<String, String> p) {
        JsonObject event = byId(events, p.get("id"));
        if (event == null) return fail("事件不存在");
        event.addProperty("uses", event.get("uses").getAsInt() + 1);
        return ok();
    }

    /** Each call returns the next question set of the subject, wrapping around. */
    private JsonObject examsKs(Map<String, String> p) {
        String subject = p.getOrDefault("types", "");
        List<JsonArray> sets = exams.getOrDefault(subject, List.of());
        if (sets.isEmpty()) return withArray(ok(), "list", new JsonArray());
        int index = nextExam.getOrDefault(subject, 0);
        nextExam.put(subject, (index + 1) % sets.size());
        return withArray(ok(), "list", sets.get(index).deepCopy());
    }

    private JsonObject addSchool(Map<String, String> p) {
        String province = p.getOrDefault("province", ""), city = p.getOrDefault("city", "");
        String name = p.getOrDefault("name", "").trim();
        if (name.isEmpty()) return fail("学校名称不能为空");
        if (!hasCity(province, city)) return fail("城市不存在");
        boolean exists = schools.stream().anyMatch(s -> str(s, "province").equals(province)
                && str(s, "city").equals(city) && str(s, "name").equals(name));
        if (!exists) {
            JsonObject s = new JsonObject();
            s.addProperty("id", nextId(schools));
            s.addProperty("name", name);
            s.addProperty("province", province);
            s.addProperty("city", city);
            schools.add(s);
        }
        return withArray(ok(), "list", schoolsOf(province, city));
    }

    private JsonObject addRoom(Map<String, String> p) {
        String schoolid = p.getOrDefault("schoolid", "");
        String name = p.getOrDefault("class_room", "").trim();
        if (byId(schools, schoolid) == null) return fail("学校不存在");
        if (name.isEmpty()) return fail("班级名称不能为空");
        boolean exists = classes.stream().anyMatch(c -> str(c, "schoolid").equals(schoolid) && str(c, "name").equals(name));
        if (!exists) {
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId(classes));
            c.addProperty("schoolid", Integer.parseInt(schoolid));
            c.addProperty("name", name);
            c.addProperty("userid", p.getOrDefault("userid", ""));
            classes.add(c);
        }
        return withArray(ok(), "list", roomsOf(schoolid));
    }

    /**
     * The asker's classmates (the asker is left out: a click on a row opens a letter to that
     * user). yearsold is 5 when the asker has already sealed a letter to that classmate.
     */
    private JsonObject getYourClassRoom(Map<String, String> p) {
        String asker = p.getOrDefault("userid", ""), classroom = p.getOrDefault("classroom", "");
        JsonObject room = byId(classes, classroom);
        if (room == null) return fail("班级不存在");
        JsonArray list = new JsonArray();
        for (JsonObject profile : profiles.values()) {
            String userid = str(profile, "userid");
            if (userid.equals(asker) || !str(profile, "classroom").equals(classroom)) continue;
            JsonObject mate = pick(profile, "name", "nc_name", "userid");
            boolean sealed = letters.stream().anyMatch(l -> str(l, "userid").equals(asker) && str(l, "toUserid").equals(userid));
            mate.addProperty("yearsold", sealed ? 5 : 0);
            list.add(mate);
        }
        JsonObject r = ok();
        r.addProperty("info", str(room, "name"));
        return withArray(r, "list", list);
    }

    private JsonObject addSgjData(Map<String, String> p) {
        String userid = p.getOrDefault("userid", ""), toUserid = p.getOrDefault("toUserid", "");
        if (userid.isEmpty()) return fail("请先登录");
        if (toUserid.isEmpty()) return fail("收信人不能为空");
        int yearsold;
        try {
            yearsold = Integer.parseInt(p.getOrDefault("yearsold", ""));
        } catch (NumberFormatException e) {
            return fail("年限不正确");
        }
        JsonObject letter = new JsonObject();
        letter.addProperty("userid", userid);
        letter.addProperty("phone", p.getOrDefault("phone", ""));
        letter.addProperty("toUserid", toUserid);
        letter.addProperty("toPhone", p.getOrDefault("toPhone", ""));
        letter.addProperty("yearsold", yearsold);
        letter.addProperty("textData", p.getOrDefault("textData", ""));
        letter.addProperty("entime", LocalDateTime.now().format(TIME));
        letters.add(letter);
        return ok();
    }

    /** Letters that others wrote to the user; letters to oneself are not listed. */
    private JsonObject getMySgj(Map<String, String> p) {
        String userid = p.getOrDefault("userid", "");
        if (userid.isEmpty()) return fail("请先登录");
        JsonArray list = new JsonArray();
        letters.stream().filter(l -> str(l, "toUserid").equals(userid) && !str(l, "userid").equals(userid))
                .forEach(l -> list.add(pick(l, "userid", "yearsold", "entime")));
        return withArray(ok(), "list", list);
    }

    private JsonObject yj(Map<String, String> p) {
        if (p.getOrDefault("datas", "").trim().isEmpty()) return fail("反馈内容不能为空");
        JsonObject f = new JsonObject();
        f.addProperty("appname", p.getOrDefault("appname", ""));
        f.addProperty("phone", p.getOrDefault("phone", ""));
        f.addProperty("datas", p.get("datas"));
        f.addProperty("entime", LocalDateTime.now().format(TIME));
        feedback.add(f);
        return ok();
    }

    // ------------------------------------------------------------ helpers

    private JsonArray schoolsOf(String province, String city) {
        JsonArray list = new JsonArray();
        schools.stream().filter(s -> str(s, "province").equals(province) && str(s, "city").equals(city))
                .forEach(s -> list.add(pick(s, "id", "name")));
        return list;
    }

    private JsonArray roomsOf(String schoolid) {
        JsonArray list = new JsonArray();
        classes.stream().filter(c -> str(c, "schoolid").equals(schoolid)).forEach(c -> list.add(pick(c, "id", "name")));
        return list;
    }

    private boolean hasCity(String province, String city) {
        for (JsonElement e : provinces) {
            JsonObject prov = e.getAsJsonObject();
            if (str(prov, "name").equals(province)) {
                for (JsonElement c : prov.getAsJsonArray("citys")) {
                    if (c.getAsString().equals(city)) return true;
                }
            }
        }
        return false;
    }

    private static JsonObject byId(List<JsonObject> items, String id) {
        return items.stream().filter(o -> str(o, "id").equals(id)).findFirst().orElse(null);
    }

    private static int nextId(List<JsonObject> items) {
        return items.stream().mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1;
    }

    /** A copy of the named fields that are present. */
    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) o.add(k, from.get(k).deepCopy());
        }
        return o;
    }

    /** The value as a string ("" when missing or null); numbers become their text. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        from.forEach(e -> to.add(e.getAsJsonObject()));
    }

    private static JsonObject withArray(JsonObject o, String key, JsonArray array) {
        o.add(key, array);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        return o;
    }
}
