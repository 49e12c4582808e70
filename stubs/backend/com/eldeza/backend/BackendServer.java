/* Local stand-in for everything the app talks to over HTTP, none of which can be reached here: the app's backend
 * (https://api.example/ diving-* services, BuildConfig.URL, blade-resource file upload), the account server
 * https://iot-api.example (verification codes, sign-in, passwords, account removal) and the outside hosts (Seniverse
 * weather, AMap web services, ShowAPI medicine lookup, the holiday calendar, GPS assistance files, golf course data).
 * Point the app at it with the system property of BackendHost ("eldeza.backend=" + url()).
 *
 * Replies use the backend's envelope {"code":200,"success":true,"msg":"...","message":"...","data":...}; a business
 * failure has another code (401 no/unknown token, 601 token replaced by a later sign-in of the same account,
 * 400 bad input, 404 unknown record or path). The app's token travels as the X-Access-Token header; the account
 * server's as "Authorization: Bearer ...". Verification codes are six digits, valid 5 minutes, spent by the call
 * that uses them (a test reads the last one with lastCode(), as from an SMS inbox; the picture code with
 * lastImageCode()). What the app posts is kept in memory (see Store and Routes) for the life of the server.
 * The replies that end the session (401, 601) come with HTTP status 401, as the gateway sends them.
 * The team web socket (diving-conquer/ws-conquer) is served by TeamSocket on a local port of its own, which BackendHost
 * sends the socket's requests to. Run: java com.eldeza.backend.BackendServer [port]. */
package com.eldeza.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static final Gson GSON = new Gson();
    private static final long CODE_LIFE_MS = 5 * 60 * 1000L;

    private final int port;
    private HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();

    // accounts: id -> profile; key (phone / e-mail cipher text as sent, or third-party openId) -> id
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> accountByKey = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();       // account key -> {code, issued millis}
    private final Map<String, String> imageCodes = new HashMap<>();    // picture key -> code
    private final Map<String, String> iotTokens = new HashMap<>();     // account-server token -> account id
    private final Map<String, String> appTokens = new HashMap<>();     // app token -> account id
    private final Map<String, String> currentToken = new HashMap<>(); // account id -> its latest app token
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> texts = new ArrayList<>();             // emergency texts sent to contacts
    private volatile String lastCode;
    private volatile String lastImageCode;

    private static final class Route {
        final String kind;
        final String coll;
        final Shape shape;

        Route(String kind, String coll, Shape shape) {
            this.kind = kind;
            this.coll = coll;
            this.shape = shape;
        }
    }

    /** One request: method, path (no leading slash), and its parameters (query, form or JSON body) merged. */
    private static final class Req {
        String method;
        String path;
        JsonObject params = new JsonObject();
        JsonElement body = JsonNull.INSTANCE;
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String token;
        String bearer;
        String owner;

        String p(String k) {
            return Store.text(params.get(k));
        }
    }

    /** A server on the given port of 127.0.0.1 (0 = any free port); start() opens it. */
    public BackendServer(int port) {
        this.port = port;
        for (String line : Routes.TABLE) {
            String[] f = line.split(" ", 5);
            String coll = "-".equals(f[3]) ? f[1].substring(0, f[1].lastIndexOf('/')) : f[3];
            routes.put(f[0] + " " + f[1], new Route(f[2], coll, Shape.parse(f[4])));
        }
    }

    private TeamSocket socket;
    private static final Map<String, String> SOCKETS = new java.util.concurrent.ConcurrentHashMap<>(); // url() -> socket url

    /** The team socket's base URL of the server running in this process at the given url(), or null. */
    static String socketOf(String url) {
        return SOCKETS.get(url.replaceAll("/+$", ""));
    }

    public synchronized BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        socket = new TeamSocket(this).open();
        SOCKETS.put(url(), socket.url());
        return this;
    }

    public synchronized void stop() {
        if (socket != null) {
            SOCKETS.remove(url());
            socket.close();
        }
        socket = null;
        if (server != null) server.stop(0);
        server = null;
    }

    /** The team socket's base URL (for -D + BackendHost.SOCKET_PROPERTY when the app runs in another process). */
    public String socketUrl() {
        return socket.url();
    }

    /** The account of an app token (TeamSocket), or null. */
    synchronized String ownerOf(String token) {
        String owner = token == null ? null : appTokens.get(token);
        return owner != null && token.equals(currentToken.get(owner)) ? owner : null;
    }

    /** One call of the app's API made with an app token (TeamSocket does what a frame asks this way). */
    synchronized JsonObject call(String token, String method, String path, JsonObject params) {
        Req r = new Req();
        r.method = method;
        r.path = path;
        r.token = token;
        r.params = params;
        Object reply = dispatch(r);
        return reply instanceof JsonObject ? (JsonObject) reply : fail(404, "Not Found");
    }

    Store store() {
        return store;
    }

    private JsonObject app; // the app release published by publishApp, or null

    /** Publishes an app release (as the backend's admin would): version checks of older apps are offered it,
     *  a forced one (upgradeType 0) or an optional one (1); its package is a small file this server serves. */
    public synchronized void publishApp(String version, String tipInfo, boolean forced) {
        JsonObject d = new JsonObject();
        d.addProperty("id", Long.parseLong(store.nextId()));
        d.addProperty("version", version);
        d.addProperty("upgradeName", "app-" + version);
        d.addProperty("upgradeType", forced ? 0 : 1);
        d.addProperty("tipInfo", tipInfo);
        d.addProperty("readme", tipInfo);
        byte[] apk = Files.blob("app " + version, 4096);
        d.addProperty("upgradeUrl", served("app-" + version + ".apk", apk));
        d.addProperty("upgradeSize", String.valueOf(apk.length));
        d.addProperty("status", 1);
        d.addProperty("createTime", Store.now());
        app = d;
    }

    /** Whether dotted version a is later than b (1.10.0 > 1.9.3). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = part(x, i), q = part(y, i);
            if (p != q) return p > q;
        }
        return false;
    }

    private static long part(String[] v, int i) {
        String d = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }

    /** The base URL, e.g. http://127.0.0.1:34567 (the value for BackendHost.PROPERTY). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last verification code sent (SMS or e-mail), or null. */
    public String lastCode() {
        return lastCode;
    }

    /** The last code sent to this account key (the phone / e-mail as the app sent it), or null. */
    public synchronized String lastCode(String account) {
        String[] c = codes.get(account);
        return c == null ? null : c[0];
    }

    /** The emergency texts (SOS, fall) sent to this phone, as from its inbox: what the app sent and the contact. */
    public synchronized List<JsonObject> texts(String phone) {
        List<JsonObject> to = new ArrayList<>();
        for (JsonObject t : texts) if (phone.equals(Store.text(t.get("phone")))) to.add(t.deepCopy());
        return to;
    }

    /** The text of the last picture code issued by imageCodeBase64. */
    public String lastImageCode() {
        return lastImageCode;
    }

    /** The back office (no app call): files a record the servers issue on their own (a notice, a report, a badge)
     *  into the collection behind the app path, for the account of the given app token; returns the record. */
    public synchronized JsonObject issue(String path, String appToken, String json) {
        for (String m : new String[]{"GET", "POST", "PUT", "DELETE"}) {
            Route route = routes.get(m + " " + path);
            if (route != null) return store.add(route.coll, appTokens.get(appToken), JsonParser.parseString(json));
        }
        throw new IllegalArgumentException("no route " + path);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = new BackendServer(port).start();
        System.out.println("backend stand-in at " + s.url() + "  (run the app with -D" + BackendHost.PROPERTY + "=" + s.url()
                + " -D" + BackendHost.SOCKET_PROPERTY + "=" + s.socketUrl() + ")");
        Thread.currentThread().join();
    }

    // ================================================================== HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = read(ex);
            Object reply;
            synchronized (this) {
                reply = dispatch(req);
            }
            if (reply instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) reply);
            } else if (reply instanceof Integer) {
                send(ex, (Integer) reply, "application/json; charset=utf-8", envelope((Integer) reply, "Not Found", null).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, ended(reply) ? 401 : 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 200, "application/json; charset=utf-8", envelope(500, String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Whether a reply ends the session (401 no/unknown token, 601 replaced): the gateway answers those with HTTP 401. */
    private static boolean ended(Object reply) {
        if (!(reply instanceof JsonObject) || !((JsonObject) reply).has("success")) return false;
        double code = Shape.number(((JsonObject) reply).get("code"));
        return code == 401 || code == 601;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.US);
        String path = ex.getRequestURI().getRawPath();
        r.path = URLDecoder.decode(path, "UTF-8").replaceAll("^/+", "");
        form(ex.getRequestURI().getRawQuery(), r.params);
        r.token = ex.getRequestHeaders().getFirst("X-Access-Token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.bearer = auth.substring(7).trim();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) type = "";
        if (type.startsWith("multipart/")) {
            multipart(body, type, r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                r.body = JsonParser.parseString(text);
                if (r.body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) r.params.add(e.getKey(), e.getValue());
                }
            } catch (RuntimeException notJson) {
                r.body = new JsonPrimitive(text);
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String raw, JsonObject into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.addProperty(k, v);
        }
    }

    private static void multipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String key = r.files.containsKey(name) ? name + r.files.size() : name;
                r.files.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(key, fileName);
            } else {
                r.params.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", code == 200);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(200, "操作成功", data);
    }

    private static JsonObject fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    // ================================================================== dispatch

    private Object dispatch(Req r) {
        String p = r.path;
        if (p.startsWith("files/")) {
            byte[] f = files.get(p.substring(6));
            return f == null ? (Object) 404 : f;
        }
        if (p.startsWith("message/") || p.startsWith("user/")) return account(r);
        if (p.startsWith("diving-member/app/auth/") && !p.endsWith("/logout")) return auth(r);
        if (!p.startsWith("diving-") && !p.startsWith("blade-")) return outside(r);
        if (p.startsWith("diving-general/app/general/appUpgrade") || p.startsWith("diving-general/app/general/holiday")) {
            return general(r);
        }
        // everything else needs the app token
        String owner = r.token == null ? null : appTokens.get(r.token);
        if (owner == null) return fail(401, "请求未授权");
        if (!r.token.equals(currentToken.get(owner))) return fail(601, "您的账号已在其他设备登录");
        r.owner = owner;
        Object special = member(r);
        if (special != null) return special;
        Route route = routes.get(r.method + " " + p);
        if (route == null) {
            for (String m : new String[]{"GET", "POST", "PUT", "DELETE"}) {
                if (route == null) route = routes.get(m + " " + p);
            }
        }
        if (route == null) return fail(404, "接口不存在: " + p);
        return generic(r, route);
    }

    private Object generic(Req r, Route route) {
        Shape s = route.shape;
        String owner = shared(route.coll) ? null : r.owner;
        // another member's records: the lists ask for them in a GET, the totals (a coach's month view of a learner) in a POST
        if (!r.p("memberAccountId").isEmpty() && ("GET".equals(r.method) || route.kind.equals("stats")) && !route.kind.equals("del")) owner = r.p("memberAccountId");
        switch (route.kind) {
            case "pts": {
                String metric = r.path.replaceAll(".*/(health-)?([A-Za-z]+)-data$", "$2").replaceAll(".*/(weight|drinkingWater)/add$", "$1");
                int n = store.addPoints(r.owner, metric, r.body.isJsonNull() ? r.params : r.body);
                store.add(route.coll, r.owner, r.body.isJsonNull() ? r.params : r.body);
                return ok(reply(s, null, n));
            }
            case "add": {
                JsonElement body = r.body.isJsonNull() || r.body.isJsonPrimitive() ? r.params : r.body;
                JsonObject rec = store.add(route.coll, r.owner, body);
                if (route.coll.equals("diving-sport/app/shape/record")) pace(rec); // a shaping session's day (sportDay)
                if (r.path.startsWith("diving-data/")) store.addPoints(r.owner, r.path.replaceAll(".*/", ""), body);
                return ok(reply(s, rec, rec.get(store.idField(route.coll))));
            }
            case "edit": {
                if ("0".equals(r.p(store.idField(route.coll)))) { // an edit of id 0 files a new record (the gym's add-category)
                    r.params.remove(store.idField(route.coll));
                    JsonObject rec = store.add(route.coll, r.owner, r.params);
                    return ok(reply(s, rec, rec.get(store.idField(route.coll))));
                }
                List<JsonObject> hit = store.edit(route.coll, owner, r.params);
                if (hit.isEmpty()) return fail(404, "记录不存在");
                return ok(reply(s, hit.get(0), hit.get(0).get(store.idField(route.coll))));
            }
            case "del": {
                int n = store.delete(route.coll, owner, r.params);
                return ok(reply(s, null, n > 0));
            }
            case "get": {
                List<JsonObject> hit = store.filter(route.coll, owner, r.params);
                if (hit.isEmpty()) {
                    if (!store.idsOf(route.coll, r.params).isEmpty()) return fail(404, "记录不存在");
                    return ok(s.kind == '{' ? s.fit(new JsonObject()) : s.fit(null));
                }
                return ok(s.fit(hit.get(0)));
            }
            case "list":
            case "page": {
                List<JsonObject> hit = store.filter(route.coll, owner, r.params);
                if (r.path.endsWith("/type-list")) { // one row per type the user has records of (the first one's name)
                    java.util.Set<String> types = new java.util.HashSet<>();
                    hit.removeIf(o -> !types.add(Store.text(o.get("sportType"))));
                }
                return ok(list(s, hit, r));
            }
            default: { // stats
                if (s.kind == 'm') return ok(list(s, store.filter(route.coll, owner, r.params), r));
                String metric = metric(r.path);
                List<JsonObject> rows;
                if (metric != null) {
                    rows = store.filter(Store.POINTS, owner == null ? r.owner : owner, range(r.params));
                } else {
                    rows = store.filter(route.coll, owner, r.params);
                    metric = route.coll.substring(route.coll.lastIndexOf('/') + 1);
                }
                return ok(store.stats(s, rows, metric, r.path, r.params));
            }
        }
    }

    /**
     * A golf round or practice as the app uploads the watch's file (entity: its count and lists) in the shape the golf
     * records are read in: the count's fields at the top, the lists as the ...VOList fields, the record type by path;
     * the average (and highest) heart rate computed from the samples where the upload carries none (a practice's).
     */
    private static JsonObject golfRecord(JsonObject up, boolean training) {
        JsonObject entity = up.getAsJsonObject("entity"), rec = up.deepCopy();
        rec.remove("entity");
        JsonElement count = entity.get(training ? "golfTrainCount" : "golfCourtCount");
        if (count != null && count.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : count.getAsJsonObject().entrySet()) {
                if (!rec.has(f.getKey()) || rec.get(f.getKey()).isJsonNull()) rec.add(f.getKey(), f.getValue());
            }
        }
        String[] lists = training ? new String[]{"trainRecordList", "golfTrainRecordVOList", "trainSwingList", "golfTrainSwingVOList"}
                : new String[]{"dynamicList", "golfCourtDynamicVOList", "holeList", "golfCourtHoleVOList", "scorecardList", "golfCourtScorecardVOList"};
        for (int i = 0; i < lists.length; i += 2) if (entity.has(lists[i])) rec.add(lists[i + 1], entity.get(lists[i]));
        heartRates(rec, entity.get(training ? "trainRecordList" : "dynamicList")); // the heart rates the watch sampled
        JsonElement cards = entity.get("scorecardList"); // a round's score card: its two nines' subtotals and its total
        if (!training && cards != null && cards.isJsonArray()) {
            JsonArray all = cards.getAsJsonArray();
            rec.add("firstSubTotalVO", golfTotal(all, 0, 9, "subTotal"));
            rec.add("secondSubTotalVO", golfTotal(all, 9, all.size(), "subTotal"));
            rec.add("totalVO", golfTotal(all, 0, all.size(), "total"));
            rec.add("totalPushs", rec.getAsJsonObject("totalVO").get("totalPushStrokes")); // the round's putts
        }
        rec.addProperty("sportType", training ? "golf_training" : "golf_court");
        return rec;
    }

    /** A workout's average (and highest) heart rate computed from its samples (each with its heartRate), where it carries none. */
    private static void heartRates(JsonObject rec, JsonElement samples) {
        if (rec.has("avgHeartRate") || samples == null || !samples.isJsonArray() || samples.getAsJsonArray().size() == 0) return;
        int sum = 0, max = 0, n = 0;
        for (JsonElement e : samples.getAsJsonArray()) {
            int hr = e.getAsJsonObject().has("heartRate") ? e.getAsJsonObject().get("heartRate").getAsInt() : 0;
            sum += hr; max = Math.max(max, hr); n++;
        }
        rec.addProperty("avgHeartRate", Math.round((float) sum / n));
        if (!rec.has("maxHeartRate")) rec.addProperty("maxHeartRate", max);
    }

    /** A shaping plan's courses, from each day of its planCourseMap. */
    private static List<JsonObject> planCourses(JsonObject plan) {
        List<JsonObject> courses = new ArrayList<>();
        JsonElement days = plan.get("planCourseMap");
        if (days == null || !days.isJsonObject()) return courses;
        for (Map.Entry<String, JsonElement> day : days.getAsJsonObject().entrySet()) {
            JsonElement vos = day.getValue().isJsonObject() ? day.getValue().getAsJsonObject().get("appPlanCourseDetailVOS") : null;
            if (vos == null || !vos.isJsonArray()) continue;
            for (JsonElement c : vos.getAsJsonArray()) if (c.isJsonObject()) courses.add(c.getAsJsonObject());
        }
        return courses;
    }

    /**
     * The sums of a round's score card rows [from, to) (the card's nines are the list's first nine and the rest): par,
     * strokes, their difference, putts and penalties; tee shots on the fairway (direction 1 of 1-3) and greens in
     * regulation (1 of 1-2) as "hit/of" in a subtotal, as a fraction in the total (tee shots -1 where none was taken).
     */
    private static JsonObject golfTotal(JsonArray cards, int from, int to, String p) {
        int[] sum = new int[5];
        int hit = 0, tees = 0, gir = 0, greens = 0;
        String[] f = {"standardStrokes", "totalStrokes", "strokeDifference", "pushStrokes", "penaltyStrokes"};
        for (int i = from; i < Math.min(to, cards.size()); i++) {
            JsonObject c = cards.get(i).getAsJsonObject();
            for (int k = 0; k < f.length; k++) sum[k] += c.has(f[k]) ? c.get(f[k]).getAsInt() : 0;
            int dir = c.has("teeShotDirection") ? c.get("teeShotDirection").getAsInt() : 0;
            int on = c.has("onFairway") ? c.get("onFairway").getAsInt() : 0;
            if (dir >= 1 && dir <= 3) { tees++; if (dir == 1) hit++; }
            if (on == 1 || on == 2) { greens++; if (on == 1) gir++; }
        }
        JsonObject o = new JsonObject();
        String[] names = {"Par", "Strokes", "StrokesDiff", "PushStrokes", "PenaltyStrokes"};
        for (int k = 0; k < names.length; k++) o.addProperty(p + names[k], sum[k]);
        if (p.equals("subTotal")) {
            o.addProperty("subTotalTeeShotDirection", hit + "/" + tees);
            o.addProperty("subTotalOnFairway", gir + "/" + greens);
        } else {
            o.addProperty("totalTeeShotDirection", tees == 0 ? -1 : (double) hit / tees);
            o.addProperty("totalOnFairway", greens == 0 ? 0 : (double) gir / greens);
        }
        return o;
    }

    /** The ids a record names in one field: a list, or comma text (a task's courseIds, learnerIds). */
    private static String[] ids(JsonElement e) {
        if (e == null || e.isJsonNull() || Store.text(e).isEmpty()) return new String[0];
        return e.isJsonArray() ? new Gson().fromJson(e, String[].class) : Store.text(e).split(",");
    }

    /** Only the date range of a request (readings carry no other filter fields). */
    private static JsonObject range(JsonObject params) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"startDate", "endDate", "startDay", "endDay", "queryDate", "date", "day", "year", "month"}) {
            if (params.has(k)) o.add(k, params.get(k));
        }
        return o;
    }

    /** The reading a health statistics path is about (heartRate, step, ...), or null for other paths. */
    static String metric(String path) {
        String[] seg = path.split("/");
        for (int i = 0; i < seg.length - 1; i++) {
            if (seg[i].equals("health") || seg[i].equals("female") || seg[i].equals("performance")) {
                String m = seg[i + 1];
                if (m.equals("performance") || m.equals("monitor")) continue;
                if (seg[i].equals("health") && m.equals("monitor")) return null;
                if (m.equals("psychologicalPressure")) return "pressure"; // read under the watch's names for them
                if (m.equals("emotion")) return "sentiment";
                return m;
            }
            if (seg[i].equals("drinkingWater")) return "drinkingWater";
            if (seg[i].equals("weight")) return "weight";
        }
        return null;
    }

    /** Collections every account sees (teams, gym system, shared plans); the rest belong to their poster. */
    private static boolean shared(String coll) {
        return coll.startsWith("diving-fitness") || coll.startsWith("diving-conquer/app/conquer/team")
                || coll.startsWith("diving-conquer/app/conquer/assemblyPoint") || coll.startsWith("diving-conquer/app/conquer/adventureData")
                || coll.startsWith("diving-rosecare") || coll.startsWith("diving-general");
    }

    /** The data of a write reply in the bean's type: the record, its id, or a plain true. */
    private static JsonElement reply(Shape s, JsonObject rec, Object idOrFlag) {
        switch (s.kind) {
            case '{':
                return s.fit(rec == null ? new JsonObject() : rec);
            case 's':
                return new JsonPrimitive(idOrFlag instanceof JsonElement ? Store.text((JsonElement) idOrFlag) : String.valueOf(idOrFlag));
            case 'b':
                return new JsonPrimitive(!(idOrFlag instanceof Boolean) || (Boolean) idOrFlag);
            case 'i':
            case 'd':
                return s.fit(idOrFlag instanceof JsonElement ? (JsonElement) idOrFlag : new JsonPrimitive(1));
            default:
                return JsonNull.INSTANCE;
        }
    }

    /** Records as the bean wants them: a list, a page {current,size,total,pages,records}, or an object holding one. */
    private static JsonElement list(Shape s, List<JsonObject> hit, Req r) {
        JsonArray all = new JsonArray();
        for (JsonObject o : hit) all.add(o);
        if (s.kind == '[' || s.kind == 'a') return s.kind == 'a' ? Shape.strip(all) : s.fit(all);
        if (s.kind == 'm') { // records by day (or by month)
            JsonObject byDay = new JsonObject();
            for (JsonObject o : hit) {
                String day = Store.dateOf(o, o);
                if (day == null) continue;
                if (s.byMonth) day = day.substring(0, 7);
                if (!byDay.has(day)) byDay.add(day, new JsonArray());
                byDay.getAsJsonArray(day).add(Shape.strip(o));
            }
            return byDay;
        }
        if (s.kind != '{') return s.fit(all);
        String field = s.isPage() ? "records" : s.listField();
        if (field == null) return s.fit(hit.isEmpty() ? new JsonObject() : hit.get(0));
        int current = (int) Math.max(1, Shape.number(r.params.get("current")));
        int size = (int) Shape.number(r.params.get("size"));
        if (size <= 0) size = s.isPage() ? 10 : Math.max(1, all.size());
        JsonArray page = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) page.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add(field, page);
        o.addProperty("current", current);
        o.addProperty("size", size);
        o.addProperty("total", all.size());
        o.addProperty("pages", (all.size() + size - 1) / size);
        return s.fit(o);
    }

    // ================================================================== account server (iot-api)

    private String newCode(String key) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(key, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastCode = code;
        return code;
    }

    /** True (and the code spent when spend) when code is the live one sent to key. */
    private boolean checkCode(String key, String code, boolean spend) {
        String[] c = codes.get(key);
        if (c == null || code == null || !c[0].equals(code)) return false;
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE_MS) {
            codes.remove(key);
            return false;
        }
        if (spend) codes.remove(key);
        return true;
    }

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private JsonObject accountFor(String key, boolean create) {
        String id = accountByKey.get(key);
        if (id != null) return accounts.get(id);
        if (!create) return null;
        JsonObject a = new JsonObject();
        id = store.nextId();
        a.addProperty("memberAccountId", id);
        a.addProperty("nickname", "user" + id);
        a.addProperty("avatarStatus", 1); // 0 is an avatar waiting for review, which blocks another upload
        // every account has a picture (the Me tab reads the file name off its link)
        a.addProperty("avatar", served("avatar-default.png", Files.codeImage("")));
        a.addProperty("height", 0);
        a.addProperty("weight", "0");
        a.addProperty("gender", 0);
        a.addProperty("birthday", ""); // none set yet (personal info offers no date picker then)
        accounts.put(id, a);
        accountByKey.put(key, id);
        return a;
    }

    private static String key(Req r) {
        String phone = r.p("phone");
        return phone.isEmpty() ? r.p("email") : phone;
    }

    private JsonObject iotLogin(JsonObject account) {
        String t = token();
        iotTokens.put(t, Store.text(account.get("memberAccountId")));
        JsonObject d = new JsonObject();
        d.addProperty("accessToken", t);
        d.addProperty("refreshToken", token());
        d.addProperty("expiresIn", 7200);
        d.addProperty("tokenType", "bearer");
        account.addProperty("evocToken", t);
        account.addProperty("evocRefreshToken", Store.text(d.get("refreshToken")));
        return ok(d);
    }

    private Object account(Req r) {
        String p = r.path;
        String name = p.substring(p.lastIndexOf('/') + 1);
        switch (name) {
            case "imageCodeBase64": {
                String k = token();
                String code = String.format(Locale.US, "%04d", random.nextInt(10000));
                imageCodes.put(k, code);
                lastImageCode = code;
                JsonObject d = new JsonObject();
                d.addProperty("key", k);
                d.addProperty("imageBase64", "data:image/png;base64," + Base64.getEncoder().encodeToString(Files.codeImage(code)));
                return ok(d);
            }
            case "Send":
                if (p.contains("/v2/")) {
                    String want = imageCodes.remove(r.p("imageKey"));
                    if (want == null || !want.equalsIgnoreCase(r.p("imageCode"))) return fail(400, "图形验证码错误");
                }
                if (r.p("phone").isEmpty()) return fail(400, "手机号不能为空");
                newCode(r.p("phone"));
                return ok(null);
            case "SendEmail":
                if (r.p("email").isEmpty()) return fail(400, "邮箱不能为空");
                newCode(r.p("email"));
                return ok(null);
            case "CheckPhone":
                return r.p("phone").isEmpty() ? fail(400, "手机号不能为空") : ok(null);
            case "Check":
            case "CheckEmail":
                return checkCode(key(r), r.p("verifyCode"), false) ? ok(null) : fail(400, "验证码错误或已过期");
            case "LoginByPhoneWithVerifyCode":
            case "LoginByEmailWithVerifyCode":
                if (!checkCode(key(r), r.p("verifyCode"), true)) return fail(400, "验证码错误或已过期");
                JsonObject a = accountFor(key(r), true);
                a.addProperty(r.p("phone").isEmpty() ? "email" : "phone", key(r));
                return iotLogin(a);
            case "LoginByPhoneWithPassword":
            case "LoginByEmailWithPassword": {
                JsonObject acc = accountFor(key(r), false);
                if (acc == null || !acc.has("_password") || !Store.text(acc.get("_password")).equals(r.p("password"))) {
                    return fail(400, "账号或密码错误");
                }
                return iotLogin(acc);
            }
            case "CheckPhoneExist":
            case "CheckEmailExist":
                return ok(new JsonPrimitive(accountFor(key(r), false) != null));
            case "UpdatePasswordByPhone":
            case "UpdatePasswordByEmail": {
                if (!r.p("password").equals(r.p("confirmPassword")) || r.p("password").isEmpty()) return fail(400, "两次密码不一致");
                if (!checkCode(key(r), r.p("verifyCode"), true)) return fail(400, "验证码错误或已过期");
                JsonObject acc = accountFor(key(r), false);
                if (acc == null) return fail(400, "账号不存在");
                acc.addProperty("_password", r.p("password"));
                return ok(null);
            }
            default:
                break;
        }
        String id = r.bearer == null ? null : iotTokens.get(r.bearer);
        JsonObject acc = id == null ? null : accounts.get(id);
        if (acc == null) return fail(401, "请求未授权");
        switch (name) {
            case "CurrentLoginUserInfo": {
                JsonObject d = new JsonObject();
                d.addProperty("id", id);
                d.add("phone", acc.get("phone"));
                d.add("email", acc.get("email"));
                d.addProperty("hasPassword", acc.has("_password"));
                d.add("name", acc.get("nickname"));
                d.add("nickName", acc.get("nickname"));
                d.add("headIcon", acc.get("avatar"));
                d.add("openId", acc.get("openId"));
                return ok(d);
            }
            case "SetPassword":
                if (r.p("password").isEmpty() || !r.p("password").equals(r.p("confirmPassword"))) return fail(400, "两次密码不一致");
                acc.addProperty("_password", r.p("password"));
                return ok(null);
            case "RemoveAccountByPhone":
            case "RemoveAccountByEmail": {
                String k = Store.text(acc.get(name.endsWith("Phone") ? "phone" : "email"));
                if (!checkCode(k, r.p("verifyCode"), true)) return fail(400, "验证码错误或已过期");
                // only the account-server side goes here; the app then cancels its member data with its own token
                // (diving-member/.../cancellation, which removes the rest)
                accountByKey.values().removeIf(id::equals);
                iotTokens.values().removeIf(id::equals);
                return ok(null);
            }
            default:
                return fail(404, "接口不存在: " + p);
        }
    }

    private void removeAccount(String id) {
        accounts.remove(id);
        accountByKey.values().removeIf(id::equals);
        iotTokens.values().removeIf(id::equals);
        appTokens.values().removeIf(id::equals);
        currentToken.remove(id);
        store.dropOwner(id);
    }

    // ================================================================== app sign-in (diving-member/app/auth)

    private JsonObject appToken(JsonObject acc, Req r) {
        String id = Store.text(acc.get("memberAccountId"));
        String t = token();
        appTokens.put(t, id);
        currentToken.put(id, t);
        String device = r.p("deviceBrand") + "/" + r.p("deviceVersionName");
        JsonArray known = acc.has("_devices") ? acc.getAsJsonArray("_devices") : new JsonArray();
        if (!known.contains(new JsonPrimitive(device))) known.add(device);
        acc.add("_devices", known);
        JsonObject d = new JsonObject();
        d.addProperty("token", t);
        d.add("evocOpenId", acc.get("openId"));
        JsonObject evoc = new JsonObject();
        evoc.add("accessToken", acc.get("evocToken"));
        evoc.add("refreshToken", acc.get("evocRefreshToken"));
        evoc.addProperty("expiresIn", 7200);
        d.add("evocData", evoc);
        return d;
    }

    private Object auth(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        switch (name) {
            case "token-by-code":
            case "token-by-password": {
                String id = iotTokens.get(r.p("iotToken"));
                JsonObject acc = id == null ? null : accounts.get(id);
                if (acc == null) return fail(401, "请求未授权");
                String device = r.p("deviceBrand") + "/" + r.p("deviceVersionName");
                if (name.endsWith("password") && acc.has("_devices") && !acc.getAsJsonArray("_devices").contains(new JsonPrimitive(device))) {
                    return fail(600, "新设备登录，需要安全验证");
                }
                return ok(appToken(acc, r));
            }
            case "security-verify-login": {
                if (!checkCode(r.p("phone"), r.p("verifyCode"), true)) return fail(400, "验证码错误或已过期");
                JsonObject acc = accountFor(r.p("phone"), false);
                if (acc == null) return fail(400, "账号不存在");
                return ok(appToken(acc, r).get("token"));
            }
            case "third-login":
            case "third-binding": {
                String openId = r.p("openId").isEmpty() ? r.p("evocOpenId") : r.p("openId");
                if (openId.isEmpty()) return fail(400, "openId不能为空");
                JsonObject acc = accountFor(openId, false);
                if (name.equals("third-binding") && !r.p("phone").isEmpty()) {
                    acc = accountFor(r.p("phone"), true);
                    acc.addProperty("phone", r.p("phone"));
                    acc.addProperty("openId", openId);
                    accountByKey.put(openId, Store.text(acc.get("memberAccountId")));
                }
                if (acc == null || !acc.has("phone")) return fail(1000000, "请绑定手机号");
                return ok(appToken(acc, r));
            }
            case "phone-openId": {
                JsonObject acc = accountFor(r.p("openId"), false);
                return ok(acc == null ? null : acc.get("phone"));
            }
            default:
                return fail(404, "接口不存在: " + r.path);
        }
    }

    // ================================================================== profile, devices, files, schedules, teams

    /** A watch sync as the app uploads it (SpotrData): each entity becomes one workout record (its count, laps, samples). */
    private Object sportUpload(Req r) {
        JsonObject body = r.body.getAsJsonObject();
        int n = 0;
        for (JsonElement e : body.getAsJsonArray("entityList")) {
            if (!e.isJsonObject()) continue;
            JsonObject entity = e.getAsJsonObject();
            JsonElement count = entity.get("sportCount") instanceof JsonObject ? entity.get("sportCount") : entity.get("runnerCountDTO");
            JsonObject rec = count instanceof JsonObject ? count.getAsJsonObject().deepCopy() : new JsonObject();
            for (String k : new String[]{"sportType", "sportTypeName", "serialNumber"}) {
                if ((!rec.has(k) || rec.get(k).isJsonNull()) && body.has(k)) rec.add(k, body.get(k));
            }
            rec.add("circleList", entity.has("circleList") ? entity.get("circleList") : new JsonArray());
            rec.add("detailList", entity.has("detailList") ? entity.get("detailList") : new JsonArray());
            pace(rec);
            if (r.path.contains("/fitness/")) {
                rec.add("fitnessDay", rec.get("sportDay")); // the day a gym workout's row reads
                JsonElement samples = rec.get("detailList");
                heartRates(rec, samples); // the gym watch's count has none: its rows' 平均心率 / 最大心率
                // nor a 中高强度总时长: the samples' running total at the end
                JsonArray sampleList = samples.isJsonArray() ? samples.getAsJsonArray() : new JsonArray();
                if (!rec.has("totalStrengthTime") && sampleList.size() > 0)
                    rec.addProperty("totalStrengthTime", (int) Shape.number(sampleList.get(sampleList.size() - 1).getAsJsonObject().get("strengthTime")));
            }
            // gym workouts and shaping sessions are read back from records of their own
            store.add(r.path.contains("/fitness/") ? "diving-sport/app/fitness/learner/record"
                    : r.path.contains("/rosecare/") ? "diving-sport/app/shape/record" : "diving-sport/app/sport/record", r.owner, rec);
            n++;
        }
        return ok(new JsonPrimitive(n));
    }

    /** Sports whose history rows and details show a pace (per km; swims per 100 m) rather than a speed. */
    private static final java.util.Set<String> PACED = new java.util.HashSet<>(java.util.Arrays.asList("run_outside", "run_inside",
            "walk_outside", "walk_inside", "trail_run", "hiking", "climb", "playground_running", "marathon_run_outside",
            "marathon_run_inside", "marathon_trail_run", "swim_inside", "swim_outside"));

    /** A workout's day (sportDay) and, for a paced sport with distance and time, its pace as the rows read it:
     *  avgSpeed in minutes (5.5 = 5'30") per km (per 100 m for swims) and avgSpeedConversion as text (5'30"). */
    private static void pace(JsonObject rec) {
        String day = Store.dateOf(rec, rec);
        if (!rec.has("sportDay") && day != null) rec.addProperty("sportDay", day);
        String type = Store.text(rec.get("sportType"));
        double metres = Shape.number(rec.get("totalDistance")), seconds = Shape.number(rec.get("totalTime"));
        if (!PACED.contains(type) || metres <= 0 || seconds <= 0) return;
        double minutes = seconds / 60 / (metres / (type.startsWith("swim") ? 100 : 1000));
        rec.addProperty("avgSpeed", Math.round(minutes * 100) / 100.0);
        long s = Math.round(minutes * 60);
        rec.addProperty("avgSpeedConversion", String.format(Locale.US, "%d'%02d\"", s / 60, s % 60));
    }

    /** One workout: its count with its laps and samples, under the sport and the runner names the detail bean reads. */
    private Object sportDetail(Req r) {
        List<JsonObject> hit = byCountId(r, "diving-sport/app/sport/record", r.owner);
        if (hit.isEmpty()) return fail(404, "记录不存在");
        JsonObject rec = (JsonObject) Shape.strip(hit.get(0));
        JsonElement circles = rec.has("circleList") ? rec.remove("circleList") : new JsonArray();
        JsonElement details = rec.has("detailList") ? rec.remove("detailList") : new JsonArray();
        JsonObject d = new JsonObject();
        d.add("sportCount", rec);
        d.add("sportCircleList", circles);
        d.add("sportDetailList", details);
        d.add("runnerCount", rec);
        d.add("runnerCircleList", circles);
        d.add("runnerDetailList", details);
        return ok(d);
    }

    /**
     * One gym workout's heart-rate samples (its detailList), the list the detail's charts read: my own, or (the coach's
     * path) one of the coach's learners'.
     */
    private Object fitnessDetail(Req r, String p) {
        boolean coach = p.startsWith("diving-fitness/");
        List<JsonObject> hit = byCountId(r, "diving-sport/app/fitness/learner/record", coach ? null : r.owner);
        if (coach) hit.removeIf(w -> store.find("diving-fitness/app/trainers/learner", r.owner, "memberAccountId", Store.text(w.get("_owner"))) == null);
        if (hit.isEmpty()) return fail(404, "记录不存在");
        return ok(routes.get("GET " + p).shape.fit(hit.get(0).get("detailList")));
    }

    /** One shaping session: the session as uploaded is its count (shapeCount), its samples (detailList) its shapeDetails. */
    private Object shapeDetail(Req r) {
        List<JsonObject> hit = byCountId(r, "diving-sport/app/shape/record", r.owner);
        if (hit.isEmpty()) return fail(404, "记录不存在");
        JsonObject rec = (JsonObject) Shape.strip(hit.get(0));
        rec.remove("circleList");
        JsonElement details = rec.has("detailList") ? rec.remove("detailList") : new JsonArray();
        JsonObject d = new JsonObject();
        d.add("shapeCount", rec);
        d.add("shapeDetails", details);
        return ok(routes.get("GET diving-sport/app/shape/record/detail").shape.fit(d));
    }

    /** The workouts of a collection with the countId asked (none without one): the owner's, or (owner null) anyone's. */
    private List<JsonObject> byCountId(Req r, String coll, String owner) {
        if (r.p("countId").isEmpty()) return new ArrayList<>();
        JsonObject q = new JsonObject();
        q.addProperty("countId", r.p("countId"));
        return store.filter(coll, owner, q);
    }

    /** The drinks of one day (queryDate) as the account's readings hold them (the watch's "water", a cup's "drinks"), by time. */
    private Object drinkRecords(Req r) {
        List<JsonObject> rows = store.filter(Store.POINTS, r.owner, range(r.params));
        rows.sort((a, b) -> Store.text(a.get("time")).compareTo(Store.text(b.get("time"))));
        JsonArray out = new JsonArray();
        for (JsonObject pt : rows) {
            String m = Store.text(pt.get("metric"));
            if (!m.equals("water") && !m.equals("drinks")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("drinkId", out.size() + 1);
            o.addProperty("drinks", (int) Shape.number(pt.get("value")));
            o.addProperty("inputTime", Store.text(pt.get("time")));
            out.add(o);
        }
        return ok(out);
    }

    /**
     * The cycles of a year (startDate..endDate, yyyy-MM-dd): the periods the app posted (menstruation-data uploadData:
     * start and end dates, period and cycle days) that start in the range, one a start day (the newest upload's),
     * oldest first, the dates as yyyy-MM-dd.
     */
    private Object menstruationYear(Req r) {
        java.util.TreeMap<String, JsonObject> byStart = new java.util.TreeMap<>();
        List<JsonObject> ups = store.filter("diving-sport/app/sport/menstruation", r.owner, new JsonObject());
        for (int i = ups.size() - 1; i >= 0; i--) {
            JsonElement list = ups.get(i).get("uploadData");
            if (list == null || !list.isJsonArray()) continue;
            for (JsonElement e : list.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject c = e.getAsJsonObject();
                String start = Store.text(c.get("menstruationStartDate")), end = Store.text(c.get("menstruationEndDate"));
                if (start.length() < 10 || start.substring(0, 10).compareTo(r.p("startDate")) < 0
                        || start.substring(0, 10).compareTo(r.p("endDate")) > 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("menstruationStartDate", start.substring(0, 10));
                o.addProperty("menstruationEndDate", end.length() >= 10 ? end.substring(0, 10) : end);
                o.addProperty("menstruationPeriod", (int) Shape.number(c.get("menstruationPeriod")));
                o.addProperty("period", (int) Shape.number(c.get("period")));
                byStart.put(start.substring(0, 10), o);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : byStart.values()) out.add(o);
        return ok(out);
    }

    /**
     * Pregnancy weight by week since startDay (the pregnancy's first day): per week the latest weight the uploaded
     * pregnancy records carry (dtoList currentWeight on its collectDay), with its status; xvalue is the week.
     */
    private Object weightTrend(Req r) {
        String start = r.p("startDay").length() >= 10 ? r.p("startDay").substring(0, 10) : "0000-01-01";
        java.util.TreeMap<Long, JsonObject> weeks = new java.util.TreeMap<>();
        Map<Long, String> dayOf = new HashMap<>();
        for (JsonObject rec : store.filter("diving-sport/app/female/pregnancy", r.owner, new JsonObject())) {
            JsonElement dtos = rec.get("dtoList");
            if (dtos == null || !dtos.isJsonArray()) continue;
            for (JsonElement e : dtos.getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                String day = Store.dateOf(d, rec);
                if (day == null || day.compareTo(start) < 0 || Shape.number(d.get("currentWeight")) <= 0) continue;
                long week = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(start), java.time.LocalDate.parse(day)) / 7;
                if (dayOf.containsKey(week) && dayOf.get(week).compareTo(day) > 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("status", Store.text(d.get("weightStatus")));
                o.addProperty("xvalue", String.valueOf(week));
                o.addProperty("yvalue", Shape.number(d.get("currentWeight")));
                weeks.put(week, o);
                dayOf.put(week, day);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : weeks.values()) out.add(o);
        return ok(out);
    }

    /**
     * One day of the pregnancy records ("day": yyyy-MM-dd …): the dtoList entry the newest upload collected on that
     * day (collectDay, currentWeight, weightStatus, mood, pregnancyWeek) with the upload's serialNumber; none: {}.
     */
    private Object pregnancyDay(Req r) {
        String day = r.p("day").length() >= 10 ? r.p("day").substring(0, 10) : r.p("day");
        for (JsonObject rec : store.filter("diving-sport/app/female/pregnancy", r.owner, new JsonObject())) {
            JsonElement dtos = rec.get("dtoList");
            if (dtos == null || !dtos.isJsonArray()) continue;
            for (JsonElement e : dtos.getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                if (!day.equals(Store.dateOf(d, rec))) continue;
                if (!d.has("serialNumber") && rec.has("serialNumber")) d.add("serialNumber", rec.get("serialNumber"));
                return ok(d);
            }
        }
        return ok(new JsonObject());
    }

    /**
     * Face masks: the days the watch recorded masks on (uploads of diving-data/app/female/mask-data: year, month, day
     * and data [{startTime, duration minutes}]) and the face state the wearer sets for a day, in one collection.
     * history: the days ("yyyy-MM-dd 00:00:00") from startDay up to endDay holding masks; query-info: the day's face
     * state {collectDay, faceState, stateId} (no state: those null) and its masks {detailId, startTime, endTime,
     * maskType}; add-state / update-state keep the day's state.
     */
    private Object mask(Req r, String name) {
        String coll = "diving-sport/app/female/mask";
        String day = r.p("day").length() >= 10 ? r.p("day").substring(0, 10) : r.p("day");
        if (name.equals("add-state") || name.equals("update-state")) {
            JsonObject rec = new JsonObject();
            if (name.equals("update-state")) rec.addProperty("stateId", r.p("stateId"));
            rec.addProperty("collectDay", day + " 00:00:00");
            rec.addProperty("faceState", r.p("faceState"));
            return ok(new JsonPrimitive(Store.text(store.add(coll, r.owner, rec).get("stateId"))));
        }
        java.util.TreeSet<String> days = new java.util.TreeSet<>();
        JsonObject state = new JsonObject();
        state.addProperty("collectDay", day + " 00:00:00");
        state.add("faceState", JsonNull.INSTANCE);
        state.add("stateId", JsonNull.INSTANCE);
        JsonArray details = new JsonArray();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (JsonObject rec : store.filter(coll, r.owner, new JsonObject())) {
            if (rec.has("faceState")) {
                if (Store.text(rec.get("collectDay")).startsWith(day) && state.get("stateId").isJsonNull()) {
                    state.add("faceState", rec.get("faceState"));
                    state.add("stateId", rec.get("stateId"));
                }
                continue;
            }
            if (!rec.has("year") || !(rec.get("data") instanceof JsonArray) || rec.getAsJsonArray("data").size() == 0) continue;
            String d = String.format(Locale.US, "%04d-%02d-%02d", (int) Shape.number(rec.get("year")),
                    (int) Shape.number(rec.get("month")), (int) Shape.number(rec.get("day")));
            if (d.compareTo(r.p("startDay").split(" ")[0]) >= 0 && d.compareTo(r.p("endDay").split(" ")[0]) < 0) days.add(d + " 00:00:00");
            if (!d.equals(day)) continue;
            JsonArray data = rec.getAsJsonArray("data");
            for (int i = 0; i < data.size(); i++) {
                JsonObject m = data.get(i).getAsJsonObject();
                String start = m.get("startTime") instanceof JsonPrimitive ? Store.time(m.get("startTime"), rec) : null;
                if (start == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("detailId", Store.text(rec.get("stateId")) + "-" + i);
                o.addProperty("startTime", start);
                try {
                    o.addProperty("endTime", f.format(new java.util.Date(f.parse(start).getTime() + (long) Shape.number(m.get("duration")) * 60000)));
                } catch (java.text.ParseException e) {
                    o.addProperty("endTime", start);
                }
                o.addProperty("maskType", m.has("maskType") ? Store.text(m.get("maskType")) : "普通面膜");
                details.add(o);
            }
        }
        if (name.equals("history")) {
            JsonArray out = new JsonArray();
            for (String d : days) out.add(d);
            return ok(out);
        }
        JsonObject d = new JsonObject();
        d.add("faceState", state);
        d.add("maskDetailList", details);
        return ok(d);
    }

    /**
     * Golf clubs the course host holds: by range, those within "distance" km (default 50) of latitude/longitude; by
     * search, those whose name (Chinese or English) contains the clubName asked (in any case), or whose city, state, country or
     * address names the courseCity / courseState / courseCountry asked. Paged by page/pageSize, in the keyword search's shape.
     */
    private Object golfClubs(Req r, boolean byRange) {
        List<JsonObject> hit = new ArrayList<>();
        double lat = Shape.number(r.params.get("latitude")), lon = Shape.number(r.params.get("longitude"));
        double km = r.p("distance").isEmpty() ? 50 : Shape.number(r.params.get("distance"));
        for (JsonObject c : store.filter("diving-device/app/alpha/map", null, new JsonObject())) {
            boolean in = false;
            if (byRange) {
                double dLat = Math.toRadians(Shape.number(c.get("courseLat")) - lat), dLon = Math.toRadians(Shape.number(c.get("courseLon")) - lon);
                double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                        * Math.cos(Math.toRadians(Shape.number(c.get("courseLat")))) * Math.pow(Math.sin(dLon / 2), 2);
                in = 6371 * 2 * Math.asin(Math.sqrt(a)) <= km;
            } else {
                String name = r.p("clubName").toLowerCase(Locale.ROOT);
                in = !name.isEmpty() && (Store.text(c.get("clubName")).toLowerCase(Locale.ROOT).contains(name)
                        || Store.text(c.get("clubNameEN")).toLowerCase(Locale.ROOT).contains(name));
                for (String want : new String[]{r.p("courseCity"), r.p("courseState"), r.p("courseCountry")}) {
                    if (want.isEmpty()) continue;
                    for (String f : new String[]{"courseCity", "courseState", "courseCountry", "courseAddress"}) {
                        in |= Store.text(c.get(f)).contains(want);
                    }
                }
            }
            if (in) hit.add(c);
        }
        int page = (int) Math.max(1, Shape.number(r.params.get("page")));
        int size = r.p("pageSize").isEmpty() ? 10 : (int) Math.max(1, Shape.number(r.params.get("pageSize")));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hit.size(), page * size); i++) records.add(hit.get(i));
        JsonObject d = new JsonObject();
        d.add("records", records);
        d.addProperty("current", page);
        d.addProperty("size", size);
        d.addProperty("total", hit.size());
        return ok(routes.get("POST diving-device/app/alpha/map/getAlphaClubByKeyword").shape.fit(d));
    }

    /** The name of the "all" category the action screens look for (the app's fitness_all_type). */
    private static final String ALL_ACTIONS = "全部";

    /** The action categories with their actions (an action names its categories' ids, comma-separated), after the
     *  "all" category (id 0) that holds every action. */
    private Object actionCategories() {
        List<JsonObject> actions = store.filter("diving-fitness/app/programme/action", null, new JsonObject());
        JsonArray out = new JsonArray(), every = new JsonArray();
        for (JsonObject a : actions) every.add(a);
        JsonObject all = new JsonObject();
        all.addProperty("actionCategoryId", 0);
        all.addProperty("categoryName", ALL_ACTIONS);
        all.add("actionList", every);
        out.add(all);
        for (JsonObject c : store.filter("diving-fitness/app/programme/category", null, new JsonObject())) {
            JsonObject one = c.deepCopy();
            JsonArray mine = new JsonArray();
            for (JsonObject a : actions) {
                if (java.util.Arrays.asList(Store.text(a.get("actionCategoryId")).split(",")).contains(Store.text(c.get("actionCategoryId")))) mine.add(a);
            }
            one.add("actionList", mine);
            out.add(one);
        }
        return ok(routes.get("GET diving-fitness/app/programme/action/selectAllCategoryAndActionList").shape.fit(out));
    }

    /** Running plans: a plan the account joins (distribute) stays undone (status 0 not begun / 1 under way) until stopped (3). */
    private Object runnerPlan(Req r, String name) {
        String coll = "diving-sport/app/sport/runnerPlan";
        switch (name) {
            case "distribute": {
                JsonObject q = new JsonObject();
                q.addProperty("planId", r.p("planId"));
                List<JsonObject> hit = store.filter(coll, r.owner, q);
                if (r.p("planId").isEmpty() || hit.isEmpty()) return fail(404, "计划不存在");
                JsonObject plan = hit.get(0);
                String start = r.p("planStartDate");
                String today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
                plan.addProperty("planStartDate", start);
                plan.addProperty("userPlanFlag", 1);
                plan.addProperty("userPlanStatus", start.compareTo(today) > 0 ? 0 : 1);
                JsonObject d = new JsonObject();
                d.addProperty("result", true);
                d.add("planMemberId", plan.get("planMemberId"));
                return ok(d);
            }
            case "stop": {
                JsonObject q = new JsonObject();
                q.addProperty("planMemberId", r.p("planMemberId"));
                List<JsonObject> hit = store.filter(coll, r.owner, q);
                if (r.p("planMemberId").isEmpty() || hit.isEmpty()) return fail(404, "计划不存在");
                hit.get(0).addProperty("userPlanStatus", 3);
                return ok(null);
            }
            case "undone-planMemberId": {
                for (JsonObject plan : store.filter(coll, r.owner, new JsonObject())) {
                    double st = Shape.number(plan.get("userPlanStatus"));
                    if (Shape.number(plan.get("userPlanFlag")) == 1 && (st == 0 || st == 1)) {
                        JsonObject d = new JsonObject();
                        d.add("planId", plan.get("planId"));
                        d.add("planMemberId", plan.get("planMemberId"));
                        d.addProperty("flag", 2); // another plan must be left first
                        return ok(d);
                    }
                }
                JsonObject free = new JsonObject();
                free.addProperty("flag", 1); // can be given out at once
                return ok(free);
            }
            default:
                return null;
        }
    }

    private Object member(Req r) {
        JsonObject acc = accounts.get(r.owner);
        String p = r.path;
        String name = p.substring(p.lastIndexOf('/') + 1);
        if (p.equals("diving-member/app/auth/logout")) {
            appTokens.remove(r.token);
            currentToken.remove(r.owner);
            return ok(new JsonPrimitive("ok"));
        }
        if (p.startsWith("diving-member/app/member/memberAccount/")) {
            switch (name) {
                case "member-account-detail": {
                    JsonObject d = (JsonObject) Shape.strip(acc);
                    d.add("accountName", acc.has("phone") ? acc.get("phone") : acc.get("email"));
                    return ok(d);
                }
                case "getByToken":
                    return ok(Shape.strip(acc));
                case "edit-member-account":
                case "nickname":
                    for (Map.Entry<String, JsonElement> e : r.params.entrySet()) {
                        if (!e.getKey().equals("memberAccountId") && !e.getKey().startsWith("_")) acc.add(e.getKey(), e.getValue());
                    }
                    return ok(new JsonPrimitive("ok"));
                case "EditNickname":
                    return ok(new JsonPrimitive("true"));
                case "avatar-async": {
                    String link = saveUpload(r);
                    if (link == null) return fail(400, "文件不能为空");
                    acc.addProperty("avatar", link);
                    acc.addProperty("avatarStatus", 1);
                    return ok(new JsonPrimitive(link));
                }
                case "cancellation":
                    removeAccount(r.owner);
                    return ok(null);
                default:
                    return null;
            }
        }
        if (p.equals("blade-resource/ceph/endpoint/put-file") || p.equals("diving-conquer/app/conquer/line/uploadToTemp")) {
            String link = saveUpload(r);
            if (link == null) return fail(400, "文件不能为空");
            JsonObject d = new JsonObject();
            d.addProperty("link", link);
            d.addProperty("name", link.substring(link.lastIndexOf('/') + 1));
            d.addProperty("fileUrl", link);
            return ok(d);
        }
        if (p.equals("diving-member/app/member/emergencyContact/sendMsg")) {
            // the servers text each of the account's emergency contacts what the app sent (time, and place if given)
            JsonElement body = r.body.isJsonObject() ? r.body : r.params;
            for (JsonObject c : store.filter("diving-member/app/member/emergencyContact", r.owner, new JsonObject())) {
                JsonObject text = body.getAsJsonObject().deepCopy();
                for (String f : new String[]{"emergencyContactName", "phone", "countryCode"}) if (c.has(f)) text.add(f, c.get(f));
                texts.add(text);
            }
            return ok(null);
        }
        if (p.equals("diving-member/app/member/thirdConfig/edit-third-switch")) {
            // the account's third-party platforms (set up by the back office): POST turns syncing on/off for the
            // platform named by thirdType, GET unbinds the platform named by source (the app sends its name there)
            boolean unbind = "GET".equals(r.method);
            String want = unbind ? r.p("source") : r.p("thirdType");
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject t : store.filter("diving-member/app/member/thirdConfig", r.owner, new JsonObject())) {
                if (want.equals(Store.text(t.get("source"))) || want.equals(Store.text(t.get("name")))) hit.add(t);
            }
            if (hit.isEmpty()) return fail(404, "记录不存在");
            for (JsonObject t : hit) {
                if (unbind) store.coll("diving-member/app/member/thirdConfig").remove(t);
                else t.addProperty("syncSwitch", (int) Shape.number(r.params.get("syncSwitch")));
            }
            return ok(null);
        }
        if (p.equals("diving-member/app/dictionary/tree/list")) return ok(dictionary(r.p("code")));
        if (p.equals("diving-member/app/member/weight/latest")) {
            // the account's newest weight record by its inputTime (empty fields when there is none)
            JsonObject d = new JsonObject();
            d.addProperty("inputTime", "");
            d.addProperty("weight", "");
            for (JsonObject w : store.filter("diving-member/app/member/weight", r.owner, new JsonObject())) {
                if (Store.text(w.get("inputTime")).compareTo(d.get("inputTime").getAsString()) > 0) {
                    d.addProperty("inputTime", Store.text(w.get("inputTime")));
                    d.addProperty("weight", Store.text(w.get("weight")));
                }
            }
            return ok(d);
        }
        if (p.equals("diving-fitness/app/member/notice/confirm")) {
            // the member reads (agrees to) one gym notice: it is read (status 1), no longer counted
            JsonObject n = store.find("diving-fitness/app/member/notice", r.owner, "noticeId", r.p("noticeId"));
            if (n == null) return fail(404, "记录不存在");
            n.addProperty("status", 1);
            return ok(null);
        }
        if (p.equals("diving-fitness/app/member/notice/count")) {
            // the account's gym notices (issued by the back office) still unread: status 0
            int unread = 0;
            for (JsonObject n : store.filter("diving-fitness/app/member/notice", r.owner, new JsonObject())) {
                if (Shape.number(n.get("status")) == 0) unread++;
            }
            return ok(new JsonPrimitive(unread));
        }
        if (p.startsWith("diving-member/app/member/notice/") && !name.equals("page") && !name.equals("detail")) {
            // the account's notices (issued by the back office): status 0 = unread; read / readAll mark them read
            int unread = 0;
            for (JsonObject n : store.filter("diving-member/app/member/notice", r.owner, new JsonObject())) {
                if (name.equals("readAll") || (name.equals("read") && Store.text(n.get("noticeId")).equals(r.p("noticeId")))) {
                    n.addProperty("status", 1);
                }
                if (Shape.number(n.get("status")) == 0) unread++;
            }
            return ok(name.equals("count") ? new JsonPrimitive(unread) : null);
        }
        if (p.equals("diving-conquer/app/conquer/adventureData/marks/add")) {
            // the marks a member's watch made: each becomes one of the team's mark points (markPoint/list)
            JsonElement marks = r.params.get("markers");
            if (marks == null || !marks.isJsonArray()) return fail(400, "markers不能为空");
            for (JsonElement e : marks.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("teamId", r.p("teamId"));
                store.add("diving-conquer/app/conquer/adventureData/markPoint", r.owner, m);
            }
            return ok(new JsonPrimitive(r.p("teamId")));
        }
        if (p.equals("diving-rosecare/app/shape/plan/queryPageList") && !r.p("content").isEmpty()) {
            // the plan search: content matches the plan's Chinese or English name
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject o : store.filter("diving-rosecare/app/shape/plan", null, new JsonObject())) {
                if (Store.text(o.get("planNameCn")).contains(r.p("content")) || Store.text(o.get("planNameEn")).contains(r.p("content"))) hit.add(o);
            }
            return ok(list(routes.get("POST " + p).shape, hit, r));
        }
        if (p.equals("diving-rosecare/app/shape/plan/distribute") || p.equals("diving-rosecare/app/shape/plan/remove")) {
            // distributing a shaping plan starts it (status 1); removing it ends it (status 0) and clears its progress
            JsonObject plan = store.find("diving-rosecare/app/shape/plan", null, "planId", r.p("planId"));
            if (plan == null) return fail(404, "记录不存在");
            plan.addProperty("status", name.equals("distribute") ? 1 : 0);
            if (name.equals("remove")) {
                plan.addProperty("proceed", 0);
                plan.addProperty("finishProceed", "0");
                for (JsonObject c : planCourses(plan)) {
                    c.addProperty("finishFlag", 0);
                    c.addProperty("finishCount", 0);
                }
            }
            return ok(new JsonPrimitive(r.p("planId")));
        }
        if (p.equals("diving-rosecare/app/shape/course/finish") || p.equals("diving-rosecare/app/shape/plan/getFinishCount")) {
            // a plan's course (by courseMemberId) lives in its planCourseMap by day; a finish counts there (finishCount,
            // finishFlag 1) and the plan has trained its finished courses (finishProceed, "已训练N节"; proceed, their share)
            for (JsonObject plan : store.filter("diving-rosecare/app/shape/plan", null, new JsonObject())) {
                List<JsonObject> courses = planCourses(plan);
                JsonObject course = null;
                for (JsonObject c : courses) if (Store.text(c.get("courseMemberId")).equals(r.p("courseMemberId"))) course = c;
                if (course == null) continue;
                if (name.equals("getFinishCount")) return ok(new JsonPrimitive((int) Shape.number(course.get("finishCount"))));
                course.addProperty("finishCount", (int) Shape.number(course.get("finishCount")) + 1);
                course.addProperty("finishFlag", 1);
                int done = 0;
                for (JsonObject c : courses) if (Shape.number(c.get("finishFlag")) == 1) done++;
                plan.addProperty("finishProceed", String.valueOf(done));
                double all = Shape.number(plan.get("courseCount"));
                plan.addProperty("proceed", all > 0 ? Math.min(1, done / all) : 0);
                return ok(new JsonPrimitive(true));
            }
            return name.equals("finish") ? fail(404, "记录不存在") : ok(new JsonPrimitive(0));
        }
        if (p.equals("diving-fitness/app/trainers/task/addTask") || p.equals("diving-fitness/app/trainers/task/updateFullTask")) {
            // a task's days are kept (and read back by the task lists) as date-times
            for (JsonElement e : new JsonElement[]{r.params, r.body}) {
                if (e == null || !e.isJsonObject()) continue;
                for (String k : new String[]{"startDate", "endDate"}) {
                    String d = Store.text(e.getAsJsonObject().get(k));
                    if (d.matches("\\d{4}-\\d{2}-\\d{2}")) e.getAsJsonObject().addProperty(k, d + " 00:00:00");
                }
            }
        }
        if (p.equals("diving-fitness/app/programme/course/videoSubmit")) {
            // a course built from one video is a video course (courseType 2; the lists open it by that)
            for (JsonElement e : new JsonElement[]{r.params, r.body}) {
                if (e != null && e.isJsonObject()) e.getAsJsonObject().addProperty("courseType", 2);
            }
        }
        if (p.startsWith("diving-fitness/") && p.endsWith("task/queryPageList")) {
            // a task has ended (taskStatus 1) once its last day is past; the lists ask for ongoing (0) or ended (1)
            String today = java.time.LocalDate.now().toString();
            for (JsonObject t : store.filter("diving-fitness/app/trainers/task", null, new JsonObject())) {
                String end = Store.text(t.get("endDate"));
                t.addProperty("taskStatus", !end.isEmpty() && end.substring(0, Math.min(10, end.length())).compareTo(today) < 0 ? 1 : 0);
                t.addProperty("learnerCount", ids(t.get("learnerIds")).length);
            }
        }
        if (p.equals("diving-fitness/app/learner/task/addCourseCompleteCount")) {
            // a learner finished one course of a task (the player reports it at the end): counted per learner, task, course
            JsonObject c = new JsonObject();
            for (String k : new String[]{"learnerId", "taskId", "courseId"}) c.addProperty(k, r.p(k));
            List<JsonObject> done = store.filter("diving-fitness/app/learner/task/complete", null, c);
            if (done.isEmpty()) store.add("diving-fitness/app/learner/task/complete", r.owner, c).addProperty("count", 1);
            else done.get(0).addProperty("count", Shape.number(done.get(0).get("count")) + 1);
            return ok(new JsonPrimitive(true));
        }
        if (p.equals("diving-fitness/app/learner/task/queryFitnessLearnerCourseDetail")) {
            // a course of the learner's task as the gym built it, with how often the learner has finished it in the task
            List<JsonObject> hit = store.filter("diving-fitness/app/programme/course", null, r.params);
            if (hit.isEmpty()) return fail(404, "记录不存在");
            JsonObject d = hit.get(0).deepCopy();
            JsonObject c = new JsonObject();
            for (String k : new String[]{"learnerId", "taskId", "courseId"}) c.addProperty(k, r.p(k));
            List<JsonObject> done = store.filter("diving-fitness/app/learner/task/complete", null, c);
            if (!done.isEmpty()) d.addProperty("completeCount", (int) Shape.number(done.get(0).get("count")));
            return ok(routes.get("POST " + p).shape.fit(Shape.strip(d)));
        }
        if (p.equals("diving-fitness/app/programme/course/actionSubmit") && r.body.isJsonObject()
                && r.body.getAsJsonObject().has("fitnessCourseTrainingActionDTOS")) {
            // the actions of a course are sent as fitnessCourseTrainingActionDTOS and read back as its fitnessTrainingActionList
            r.body.getAsJsonObject().add("fitnessTrainingActionList", r.body.getAsJsonObject().remove("fitnessCourseTrainingActionDTOS"));
        }
        if (p.startsWith("diving-fitness/") && (name.equals("queryTaskFullDetail") || name.equals("queryPostTaskFullDetail"))) {
            // a task with its courses and learners; a learner who finished a course of it has done it (status 1)
            JsonObject task = store.find("diving-fitness/app/trainers/task", null, "taskId", r.p("taskId"));
            if (task == null) return fail(404, "记录不存在");
            JsonObject d = task.deepCopy();
            JsonArray courses = new JsonArray(), learners = new JsonArray();
            List<String> courseIds = new ArrayList<>();
            for (String id : ids(task.get("courseIds"))) {
                JsonObject c = store.find("diving-fitness/app/programme/course", null, "courseId", id);
                if (c != null) courses.add(c.deepCopy());
                courseIds.add(id);
            }
            int done = 0;
            JsonElement ls = task.get("learnerIds");
            for (String id : ls == null || !ls.isJsonArray() ? new String[0] : new Gson().fromJson(ls, String[].class)) {
                JsonObject l = store.find("diving-fitness/app/trainers/learner", null, "learnerId", id);
                JsonObject one = l != null ? l.deepCopy() : new JsonObject();
                one.addProperty("learnerId", id);
                int finished = 0;
                for (String c : courseIds) {
                    JsonObject q = new JsonObject();
                    q.addProperty("learnerId", id); q.addProperty("taskId", r.p("taskId")); q.addProperty("courseId", c);
                    if (!store.filter("diving-fitness/app/learner/task/complete", null, q).isEmpty()) finished++;
                }
                one.addProperty("status", finished > 0 ? 1 : 0);
                if (finished > 0) done++;
                learners.add(one);
            }
            d.add("courseList", courses);
            d.add("learnerList", learners);
            d.addProperty("completeCount", done);
            d.addProperty("inCompleteCount", learners.size() - done);
            return ok(routes.get(r.method + " " + p).shape.fit(Shape.strip(d)));
        }
        if (p.equals("diving-fitness/app/trainers/task/queryFitnessCourseList")) {
            // the courses a task can hold; for a task being edited (taskId) its own courses come chosen
            JsonObject task = store.find("diving-fitness/app/trainers/task", null, "taskId", r.p("taskId"));
            List<String> chosen = java.util.Arrays.asList(task == null ? new String[0] : ids(task.get("courseIds")));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : store.filter("diving-fitness/app/programme/course", null, new JsonObject())) {
                JsonObject one = c.deepCopy();
                one.addProperty("isSelected", chosen.contains(Store.text(c.get("courseId"))));
                all.add(one);
            }
            return ok(list(routes.get("POST " + p).shape, all, r));
        }
        if (p.startsWith("diving-fitness/app/trainers/addFitness")) {
            // a physical test reading (BMI, body fat, score) is dated the day it is entered; the statistics list it by that day
            for (JsonElement e : new JsonElement[]{r.params, r.body}) {
                if (e != null && e.isJsonObject() && !e.getAsJsonObject().has("scoreDate")) {
                    e.getAsJsonObject().addProperty("scoreDate", java.time.LocalDate.now().toString());
                }
            }
        }
        if (p.equals("diving-fitness/app/trainersClass/addFitnessClassLearner")) {
            // a learner joins the coach's class with the code of its QR ("<checkCode>_<trainerId>"): the class lists the
            // learner as the gym knows the account (a coach's learner, else the learner's own record), once
            JsonObject q = new JsonObject();
            q.addProperty("memberAccountId", r.owner);
            List<JsonObject> known = store.filter("diving-fitness/app/trainers/learner", null, q);
            if (known.isEmpty()) known = store.filter("diving-fitness/app/learner", r.owner, new JsonObject());
            JsonObject member = known.isEmpty() ? new JsonObject() : known.get(0).deepCopy();
            String code = r.p("trainerId");
            member.addProperty("trainerId", code.substring(code.lastIndexOf('_') + 1));
            JsonObject rec = store.add("diving-fitness/app/trainersClass", r.owner, member);
            return ok(new JsonPrimitive(Store.text(rec.get("learnerId"))));
        }
        if (p.equals("diving-fitness/app/trainersClass/deleteFitnessClassLearner")) {
            // the class members to remove come as learnerIdList ("12,15")
            r.params.add("learnerIds", r.params.get("learnerIdList"));
        }
        if (p.equals("diving-fitness/app/trainersClass/heartRateAlarmSetting") || p.equals("diving-fitness/app/trainersClass/queryHeartRateAlarmSetting")) {
            // a coach's heart-rate alarm for one learner, kept per learner account
            String coll = "diving-fitness/app/trainersClass/alarm";
            JsonObject a = store.find(coll, null, "memberAccountId", r.p("memberAccountId"));
            if (name.equals("heartRateAlarmSetting")) {
                if (a == null) store.add(coll, r.owner, r.params);
                else for (String k : new String[]{"heartRateAlert", "heartRateThreshold"}) a.add(k, r.params.get(k));
                return ok(new JsonPrimitive(r.p("memberAccountId")));
            }
            JsonObject d = new JsonObject();
            d.addProperty("heartRateAlert", a == null ? 0 : (int) Shape.number(a.get("heartRateAlert")));
            d.addProperty("heartRateThreshold", a == null ? 0 : (int) Shape.number(a.get("heartRateThreshold")));
            return ok(d);
        }
        if (p.equals("diving-conquer/app/conquer/line/page-list") && "0".equals(r.p("myFlag"))) {
            // the route search (myFlag 0): every member's published routes, by start city and name
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject o : store.filter("diving-conquer/app/conquer/line", null, new JsonObject())) {
                if (Shape.number(o.get("issueStatus")) != 1) continue;
                if (!r.p("cityCode").isEmpty() && !r.p("cityCode").equals(Store.text(o.get("startCityCode")))) continue;
                if (!Store.text(o.get("lineName")).contains(r.p("lineName"))) continue;
                hit.add(o);
            }
            return ok(list(routes.get("POST " + p).shape, hit, r));
        }
        if (p.equals("diving-conquer/app/conquer/assemblyPoint/add") && r.body.isJsonObject()) {
            // a meeting point is made now, by the signed-in member (the app's bean posts neither)
            r.body.getAsJsonObject().addProperty("createTime", Store.now());
            r.body.getAsJsonObject().add("createUserName", acc.get("nickname"));
        }
        if ((p.equals("diving-conquer/app/conquer/line/add") || p.equals("diving-conquer/app/conquer/line/saveConquerLine"))
                && r.body.isJsonObject()) {
            // a new route is listed (status 1) until the back office takes it down (status 0, with a pullOffReason):
            // the server sets it, whatever the app's bean sends (its default 0); a route saved again keeps its own
            JsonObject up = r.body.getAsJsonObject();
            if (store.find("diving-conquer/app/conquer/line", r.owner, "lineId", Store.text(up.get("lineId"))) == null) up.addProperty("status", 1);
            else up.remove("status");
        }
        if (p.equals("diving-conquer/app/conquer/line/detail")) {
            // one of the caller's routes, or one another member published (the route search opens those), with its
            // uploader's name and picture
            JsonObject line = store.find("diving-conquer/app/conquer/line", null, "lineId", r.p("lineId"));
            if (line == null || !r.owner.equals(Store.text(line.get("_owner"))) && Shape.number(line.get("issueStatus")) != 1) {
                return fail(404, "记录不存在");
            }
            JsonObject d = line.deepCopy();
            JsonObject by = accounts.get(Store.text(line.get("_owner")));
            if (by != null) {
                d.add("uploadNickName", by.get("nickname"));
                d.add("avatarUrl", by.get("avatar"));
            }
            return ok(routes.get("GET " + p).shape.fit(d));
        }
        if (p.equals("diving-sport/app/health/activity/statistics/week")) {
            // the week asked for (startDate..endDate) and the week before it: the lastWeek averages are that earlier
            // week's, each difference this week's less last week's
            Shape s = routes.get("GET " + p).shape;
            JsonObject week = store.stats(s, store.filter(Store.POINTS, r.owner, range(r.params)), "activity", p, r.params).getAsJsonObject();
            JsonObject before = new JsonObject();
            for (String k : new String[]{"startDate", "endDate"}) before.addProperty(k, java.time.LocalDate.parse(r.p(k)).minusDays(7).toString());
            JsonObject last = store.stats(s, store.filter(Store.POINTS, r.owner, before), "activity", p, before).getAsJsonObject();
            for (String m : new String[]{"Calorie", "Floor", "MediumHighStrength", "Step"}) {
                long now = (long) Shape.number(week.get("weekAverage" + m)), was = (long) Shape.number(last.get("weekAverage" + m));
                week.addProperty("lastWeekAverage" + m, was);
                week.addProperty("difference" + m, now - was);
            }
            return ok(week);
        }
        if (p.equals("diving-conquer/app/conquer/line/issueOrCance")) {
            // publishing (issueFlag true) makes the member's route public (issueStatus 1); false withdraws it
            JsonObject line = store.find("diving-conquer/app/conquer/line", r.owner, "lineId", r.p("lineId"));
            if (line == null) return fail(404, "记录不存在");
            line.addProperty("issueStatus", "true".equals(r.p("issueFlag")) ? 1 : 0);
            return ok(new JsonPrimitive(r.p("lineId")));
        }
        if (p.startsWith("diving-device/app/device/deviceMember/")) return device(r, name);
        if (p.equals("diving-dial/app/dial/info/list-app")) return dials(r);
        if (p.endsWith("/validateAccount") || p.endsWith("/validate-account")) return validateAccount(r, p);
        if (p.equals("diving-fitness/app/admin/trainer/queryFitnessAdminTrainerList")) {
            // the company's coaches (by name when trainerName is given), grouped by their branch: a page of branches
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject t : store.filter("diving-fitness/app/admin/trainer", null, new JsonObject())) {
                if (!Store.text(t.get("trainerName")).contains(r.p("trainerName"))) continue;
                String b = Store.text(t.get("branchId"));
                JsonObject g = groups.get(b);
                if (g == null) {
                    JsonObject branch = store.find("diving-fitness/app/admin/branch", null, "branchId", b);
                    g = new JsonObject();
                    g.addProperty("branchId", b.isEmpty() ? "0" : b);
                    g.addProperty("branchName", branch == null ? "" : Store.text(branch.get("branchName")));
                    g.add("fitnessTrainerList", new JsonArray());
                    groups.put(b, g);
                }
                JsonObject one = t.deepCopy();
                one.add("branchName", g.get("branchName"));
                g.getAsJsonArray("fitnessTrainerList").add(one);
            }
            return ok(list(routes.get("POST " + p).shape, new ArrayList<>(groups.values()), r));
        }
        if (p.startsWith("diving-member/app/member/memberSchedule/")) return schedule(r, name);
        if (p.startsWith("diving-conquer/app/conquer/team/")) return team(r, name, acc);
        if ((p.equals("diving-data/app/data/sport-data") || p.equals("diving-data/app/runner/data/runner-data")
                || p.equals("diving-data/app/fitness/data/upload") || p.equals("diving-data/app/rosecare/data/upload"))
                && r.body.isJsonObject() && r.body.getAsJsonObject().get("entityList") instanceof JsonArray) {
            return sportUpload(r);
        }
        if (p.equals("diving-sport/app/sport/record/detail")) return sportDetail(r);
        if (p.equals("diving-sport/app/fitness/learner/record/detail") || p.equals("diving-fitness/app/learner/record/detail")) return fitnessDetail(r, p);
        if (p.equals("diving-sport/app/shape/record/detail")) return shapeDetail(r);
        if (p.startsWith("diving-sport/app/sport/runnerPlan/")) {
            Object plan = runnerPlan(r, name);
            if (plan != null) return plan;
        }
        if (p.equals("diving-sport/app/drinkingWater/day/list")) return drinkRecords(r);
        if (p.equals("diving-sport/app/sport/menstruation/statistics/year")) return menstruationYear(r);
        if (p.equals("diving-sport/app/female/pregnancy/weight-trend")) return weightTrend(r);
        if (p.equals("diving-sport/app/female/pregnancy/query-by-day")) return pregnancyDay(r);
        if (p.startsWith("diving-data/app/golf/data/") && r.body.isJsonObject() && r.body.getAsJsonObject().has("entity")) {
            r.body = golfRecord(r.body.getAsJsonObject(), name.equals("train-data")); // then filed as posted
        }
        if (p.startsWith("diving-sport/app/female/mask/")) return mask(r, name);
        if (p.equals("diving-device/app/alpha/map/getCrc32sByclubIds")) return ok(GolfCourses.crc32s(store, r.p("clubIds")));
        if (p.equals("diving-device/app/alpha/map/getChinaCities")) return ok(GolfCourses.cities(store));
        if (p.equals("diving-device/app/alpha/map/getAlphaMapByCourseId")) { // the courses' holes with the round's points placed
            JsonArray tracks = GolfCourses.tracks(store, r.body);
            return tracks == null ? fail(404, "球场不存在") : ok(tracks);
        }
        if (p.equals("diving-device/app/alpha/map/getAlphaClubByRange") || p.equals("diving-device/app/alpha/map/getClubListBySearch")
                || p.equals("diving-device/app/alpha/map/getAlphaClubByKeyword")) {
            return golfClubs(r, name.equals("getAlphaClubByRange"));
        }
        if (p.equals("diving-fitness/app/programme/action/selectAllCategoryAndActionList")) return actionCategories();
        JsonElement monitor = Monitor.handle(store, p, r.owner, r.params, r.body); // ECG, arrhythmia, apnea, temperature
        if (monitor != null) return ok(monitor);
        JsonElement dives = Dives.reply(store, r.owner, p, r.params, r.body); // dives by kind, month and one
        if (dives != null) return ok(routes.containsKey(r.method + " " + p) ? routes.get(r.method + " " + p).shape.fit(dives) : dives);
        JsonElement vitals = Vitals.reply(store, r.owner, p, r.params); // blood pressure, sugar, lipid, uric acid
        if (vitals != null) return ok(vitals);
        if (p.equals("diving-data/app/data/async-result")) {
            JsonArray out = new JsonArray();
            JsonElement list = r.body.isJsonArray() ? r.body : r.params.get("dataIndexList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("dataIndex", Store.text(e));
                    o.addProperty("result", 1);
                    out.add(o);
                }
            }
            return ok(out);
        }
        if (p.equals("diving-device/app/device/deviceUpgrade/latest-verssion")) {
            // the newest firmware the back office published (publishFirmware) for the model asked for, else for the
            // model of the account's watch; none published: no data
            JsonObject dev = store.find("devices", r.owner, "memberAccountId", r.owner);
            String model = r.p("modelName").isEmpty() && dev != null ? Store.text(dev.get("deviceModelName")) : r.p("modelName");
            JsonObject newest = null;
            for (JsonObject f : store.coll("firmware")) {
                if (model.equals(Store.text(f.get("upgradeName")))
                        && (newest == null || newer(Store.text(f.get("version")), Store.text(newest.get("version"))))) newest = f;
            }
            return ok(newest == null ? null : newest.deepCopy());
        }
        if (p.startsWith("diving-device/app/device/map/")) {
            // offline map packages the back office published (publishMap): ui-info the UI package (map code "0"),
            // tree-list the others by province, json-info the package of the mapCode asked for
            List<JsonObject> maps = store.coll("mapPackages");
            synchronized (maps) {
                if (name.equals("tree-list")) {
                    Map<String, JsonArray> byProvince = new java.util.LinkedHashMap<>();
                    for (JsonObject m : maps) {
                        if ("0".equals(Store.text(m.get("mapCode")))) continue;
                        byProvince.computeIfAbsent(Store.text(m.get("provinceName")), k -> new JsonArray()).add(m.deepCopy());
                    }
                    JsonArray out = new JsonArray();
                    for (Map.Entry<String, JsonArray> e : byProvince.entrySet()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("provinceName", e.getKey());
                        o.add("cityList", e.getValue());
                        out.add(o);
                    }
                    return ok(out);
                }
                String code = name.equals("ui-info") ? "0" : r.p("mapCode");
                for (JsonObject m : maps) if (code.equals(Store.text(m.get("mapCode")))) return ok(m.deepCopy());
                return ok(null);
            }
        }
        return null;
    }

    // The keys the app's screens encrypt a typed account with (AES/ECB, PKCS#7 padding, then Base64): the coach's
    // add-student screen (coach/addStudent/AddRoleAcPresenter) and the admin/steward screens and sign-in (YzmPresenter).
    private static final String COACH_ACCOUNT_KEY = "YOUR_AES_KEY_HEX";
    private static final String ACCOUNT_KEY = "YOUR_AES_KEY_16B";

    /** AES/ECB with PKCS#7 padding (the JDK's name for it with 16-byte blocks is PKCS5Padding), Base64 outside; null when it does not decode. */
    static String aes(String text, String key, boolean encrypt) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(encrypt ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return encrypt ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                    : new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception | Error bad) {
            return null;
        }
    }

    /** The account a coach (for a learner) or an admin/steward (for a coach or a learner) typed: found by the phone/e-mail
     *  it signed in with (kept as the sign-in screens sent it, encrypted with their key, or as typed); refused when
     *  unknown or already a coach / a learner (of this coach). */
    private Object validateAccount(Req r, String p) {
        boolean coach = p.equals("diving-fitness/app/trainers/validateAccount");
        String typed = aes(r.p("account"), coach ? COACH_ACCOUNT_KEY : ACCOUNT_KEY, false);
        if (typed == null || typed.trim().isEmpty()) return fail(400, "账号格式错误");
        JsonObject found = accountFor(typed, false);
        if (found == null) found = accountFor(aes(typed, ACCOUNT_KEY, true), false);
        String id = found == null ? "" : Store.text(found.get("memberAccountId"));
        JsonObject q = new JsonObject();
        q.addProperty("memberAccountId", id);
        String error = "";
        if (found == null) error = "账号不存在";
        else if (coach && !store.filter("diving-fitness/app/trainers/learner", r.owner, q).isEmpty()) error = "该账号已是您的学员";
        else if (p.contains("/learner/") && !store.filter("diving-fitness/app/admin/learner", null, q).isEmpty()) error = "该账号已是学员";
        else if (!coach && !p.contains("/learner/") && !store.filter("diving-fitness/app/admin/trainer", null, q).isEmpty()) error = "该账号已是教练";
        JsonObject d = new JsonObject();
        d.addProperty("memberAccountId", id);
        d.add("nickname", found == null ? null : found.get("nickname"));
        d.add("avatar", found == null ? null : found.get("avatar"));
        d.addProperty("isError", !error.isEmpty());
        d.addProperty("errorMsg", error);
        return ok(d);
    }

    private String saveUpload(Req r) {
        if (r.files.isEmpty()) return null;
        String link = null;
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String n = store.nextId() + "-" + r.fileNames.get(f.getKey()).replaceAll("[^A-Za-z0-9._-]", "_");
            link = served(n, f.getValue());
        }
        return link;
    }

    /** Keeps a file and returns its URL on this server. */
    /** The device tab's watch faces: those the member downloaded from the market (download-record/submit, less
     *  download-record/delete), for the model the app names; localUpgradeFlag when a face on the watch
     *  (dialLocalDTOs: serialNumber, dial_version) has another version than the one downloaded. */
    private Object dials(Req r) {
        Map<String, String> onWatch = new HashMap<>();
        JsonElement local = r.params.get("dialLocalDTOs");
        if (local != null && local.isJsonArray()) {
            for (JsonElement e : local.getAsJsonArray()) {
                if (e.isJsonObject()) onWatch.put(Store.text(e.getAsJsonObject().get("serialNumber")), Store.text(e.getAsJsonObject().get("dial_version")));
            }
        }
        JsonArray vos = new JsonArray();
        boolean upgrade = false;
        for (JsonObject rec : store.filter("diving-dial/app/dial/download-record", r.owner, new JsonObject())) {
            String id = Store.text(rec.get("dialId"));
            JsonObject vo = new JsonObject();
            vo.addProperty("dialName", id);
            vo.addProperty("dialNameCn", id);
            vo.addProperty("imageUrl", served("dial-" + id + ".png", Files.codeImage(id.length() > 4 ? id.substring(id.length() - 4) : id)));
            vo.addProperty("defaultImg", 0);
            vos.add(vo);
            String version = onWatch.get(id);
            if (version != null && !version.equals(Store.text(rec.get("dialVersion")))) upgrade = true;
        }
        JsonObject d = new JsonObject();
        d.add("dialInfoAppVos", vos);
        d.addProperty("localUpgradeFlag", upgrade);
        return ok(d);
    }

    private String served(String name, byte[] content) {
        files.put(name, content);
        return url() + "/files/" + name;
    }

    /** the back office publishes an offline map package (map code "0": the UI package; "1".."3" the base packages;
     *  else a city's) as the zip file the watch's map data is unpacked from; a newer version replaces the older */
    public void publishMap(String mapCode, String provinceName, String cityName, String version, byte[] zip) {
        List<JsonObject> maps = store.coll("mapPackages");
        synchronized (maps) {
            maps.removeIf(m -> mapCode.equals(Store.text(m.get("mapCode"))));
            JsonObject m = new JsonObject();
            m.addProperty("dataId", store.nextId());
            m.addProperty("mapCode", mapCode);
            m.addProperty("provinceName", provinceName);
            m.addProperty("cityName", cityName);
            m.addProperty("version", version);
            // named as the app tells the packages apart: map_ui, base1..3, nvdd_p (a city's)
            String file = (mapCode.equals("0") ? "map_ui" : mapCode.matches("[123]") ? "base" + mapCode : "nvdd_p" + mapCode) + "_" + version + ".zip";
            m.addProperty("fileName", file);
            m.addProperty("fileSize", zip.length);
            m.addProperty("fileUrl", served(file, zip));
            m.addProperty("updateTime", Store.now());
            maps.add(m);
        }
    }

    /** the back office's dictionary tree of a code: feedback_type, the kinds of feedback (each with its sub-kinds) */
    private static JsonArray dictionary(String code) {
        JsonArray tree = new JsonArray();
        if (!code.equals("feedback_type")) return tree;
        String[][] kinds = {{"app", "App问题", "功能异常", "闪退卡顿", "界面显示"}, {"watch", "手表问题", "连接配对", "数据同步", "续航充电"},
                {"other", "其他", "产品建议", "其他问题"}};
        for (String[] k : kinds) {
            JsonObject parent = dictNode(k[0], k[1]);
            for (int i = 2; i < k.length; i++) parent.getAsJsonArray("children").add(dictNode(k[0] + "_" + (i - 1), k[i]));
            tree.add(parent);
        }
        return tree;
    }

    private static JsonObject dictNode(String key, String value) {
        JsonObject n = new JsonObject();
        n.addProperty("code", "feedback_type");
        n.addProperty("dictKey", key);
        n.addProperty("dictValue", value);
        n.addProperty("isExpand", false);
        n.add("children", new JsonArray());
        return n;
    }

    /** the back office publishes a firmware release of a watch model (forced: upgradeType 1, else 0) with its file */
    public synchronized void publishFirmware(String modelName, String version, String notice, boolean forced, byte[] bin) {
        JsonObject f = new JsonObject();
        f.addProperty("id", Long.parseLong(store.nextId()));
        f.addProperty("upgradeName", modelName);
        f.addProperty("version", version);
        f.addProperty("notice", notice);
        f.addProperty("upgradeType", forced ? 1 : 0);
        f.addProperty("fileUrl", served("firmware-" + modelName + "-" + version + ".bin", bin));
        // its size in MB as the app shows it ("<size>M"), two decimals rounded up: a small file is not "0.00"
        f.addProperty("fileSize", new java.math.BigDecimal(bin.length).divide(new java.math.BigDecimal(1024 * 1024), 2,
                java.math.RoundingMode.UP).toPlainString());
        f.addProperty("status", 1);
        f.addProperty("createTime", Store.now());
        store.coll("firmware").add(f);
    }

    /** a file the market hands out (a watch-face package the H5 market links to): @return its download URL */
    public String publish(String name, byte[] content) {
        return served(name, content);
    }

    private Object device(Req r, String name) {
        switch (name) {
            case "bind": {
                store.coll("devices").removeIf(d -> r.owner.equals(Store.text(d.get("_owner"))));
                JsonObject rec = store.add("devices", r.owner, r.params);
                rec.addProperty("bindId", Store.text(rec.get("id")));
                // the series the model belongs to (the app keeps it as "laber"); the watches name theirs as model
                if (!rec.has("deviceSerialValue")) rec.addProperty("deviceSerialValue", r.p("deviceModelName"));
                return ok(Shape.strip(rec));
            }
            case "my": {
                JsonObject d = store.find("devices", r.owner, "memberAccountId", r.owner);
                return ok(d == null ? new JsonObject() : Shape.strip(d));
            }
            case "unbind": {
                boolean any = store.coll("devices").removeIf(d -> r.owner.equals(Store.text(d.get("_owner")))
                        && (r.p("serialNumber").isEmpty() || r.p("serialNumber").equals(Store.text(d.get("serialNumber")))));
                return any ? ok(new JsonPrimitive("ok")) : fail(400, "设备未绑定");
            }
            case "sync-device": {
                JsonObject d = store.find("devices", r.owner, "memberAccountId", r.owner);
                if (d == null) return fail(400, "设备未绑定");
                d.addProperty("firmwareVersion", r.p("firmwareVersion"));
                return ok(null);
            }
            default:
                return null;
        }
    }

    /** Plan sport types in the order RlFirstFragment reads them by index (0..28): code, name. The names are the
     *  app's own plan_* strings, as RlSecondFragment colours a month's marks by matching them. */
    private static final String[][] SPORT_TYPES = {{"outdoor_running", "户外跑步"}, {"indoor_running", "室内跑步"},
            {"indoor_walking", "室内步行"}, {"outdoor_walking", "户外步行"}, {"outdoor_cycling", "户外骑行"},
            {"indoor_cycling", "室内骑行"}, {"swimming_pool", "泳池游泳"}, {"swim_outside", "开放水域游泳"},
            {"hiking", "户外徒步"}, {"strength_training", "力量训练"}, {"elliptical_machine", "椭圆机"},
            {"rowing_machine", "划船机"}, {"outdoor_boating", "户外划船"}, {"country_running", "越野跑"},
            {"mountaineering", "登山"}, {"triathlon", "铁人三项"}, {"compound_movement", "复合运动"},
            {"aerobic_exercise", "有氧运动"}, {"yoga", "瑜伽"}, {"tennis", "网球"}, {"skiing", "双板滑雪"},
            {"snowboarding", "单板滑雪"}, {"country_skiing", "越野滑雪"}, {"skipping_rope", "跳绳"},
            {"paddle_surfing", "桨板冲浪"}, {"canoeing", "皮划艇"}, {"boxing", "拳击"}, {"dumbbell", "哑铃"},
            {"mountaineering_machine", "登山机"}};

    private Object schedule(Req r, String name) {
        String coll = "diving-member/app/member/memberSchedule";
        switch (name) {
            case "list": {
                JsonArray out = new JsonArray();
                for (String[] t : SPORT_TYPES) {
                    JsonObject o = new JsonObject();
                    o.addProperty("sportTypeCode", t[0]);
                    o.addProperty("sportTypeName", t[1]);
                    out.add(o);
                }
                return ok(out);
            }
            case "add-schedule":
            case "edit-schedule": {
                JsonObject rec = store.add(coll, r.owner, r.params);
                // the name follows the (possibly changed) code, as the day list matches rows by name
                rec.addProperty("sportTypeName", r.p("sportTypeCode"));
                for (String[] t : SPORT_TYPES) {
                    if (t[0].equals(r.p("sportTypeCode"))) rec.addProperty("sportTypeName", t[1]);
                }
                if (!rec.has("completeStatus")) rec.addProperty("completeStatus", 0);
                return ok(new JsonPrimitive(true));
            }
            case "day-schedule": {
                JsonArray done = new JsonArray();
                JsonArray todo = new JsonArray();
                for (JsonObject o : store.filter(coll, r.owner, r.params)) {
                    (Shape.number(o.get("completeStatus")) == 1 ? done : todo).add(Shape.strip(o));
                }
                JsonObject d = new JsonObject();
                d.add("completeList", done);
                d.add("unCompleteList", todo);
                return ok(d);
            }
            case "my-allSchedules": {
                // date is the month's first day: every schedule of that month, keyed by day
                JsonObject month = r.params.deepCopy();
                if (r.p("date").length() >= 7) month.addProperty("date", r.p("date").substring(0, 7));
                JsonObject d = new JsonObject();
                for (JsonObject o : store.filter(coll, r.owner, month)) {
                    String day = Store.dateOf(o, o);
                    if (day == null) continue;
                    if (!d.has(day)) d.add(day, new JsonArray());
                    d.getAsJsonArray(day).add(Shape.strip(o));
                }
                return ok(d);
            }
            default:
                return null;
        }
    }

    private Object team(Req r, String name, JsonObject acc) {
        String coll = "diving-conquer/app/conquer/team";
        JsonObject team = r.p("teamId").isEmpty() ? null : store.find(coll, null, "teamId", r.p("teamId"));
        switch (name) {
            case "create": {
                JsonObject rec = store.add(coll, r.owner, r.params);
                rec.addProperty("leaderId", r.owner);
                rec.addProperty("captainId", r.owner);
                rec.addProperty("status", 0);
                rec.addProperty("expiredFlag", 0);
                // a team is open for a week from its creation (the app shows "valid until")
                rec.addProperty("validTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new java.util.Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
                rec.add("memberVOList", new JsonArray());
                join(rec, acc, 1);
                return ok(new JsonPrimitive(Store.text(rec.get("teamId"))));
            }
            case "join":
                if (team == null) return fail(400, "teamId不存在");
                if (member(team, r.owner) == null) {
                    join(team, acc, 0);
                    if (socket != null) socket.relay(r.p("teamId"), "joinTeam", r.owner, Store.text(acc.get("nickname")), new JsonObject());
                }
                return ok(new JsonPrimitive(Store.text(team.get("teamId"))));
            case "leave":
            case "deleteFromList": {
                JsonObject t = team;
                if (t == null) {
                    for (JsonObject o : store.coll(coll)) {
                        JsonObject m = member(o, r.owner);
                        if (m != null && Store.text(m.get("teamMemberId")).equals(r.p("teamMemberId"))) t = o;
                    }
                }
                if (t == null) return fail(400, "teamId不存在");
                JsonObject m = member(t, r.owner);
                if (m != null) t.getAsJsonArray("memberVOList").remove(m);
                return ok(new JsonPrimitive("ok"));
            }
            case "detail": {
                if (team == null) return fail(404, "teamId不存在");
                JsonObject d = (JsonObject) Shape.strip(team);
                JsonObject m = member(team, r.owner);
                if (m != null) d.add("teamMemberId", m.get("teamMemberId"));
                if (m != null) { // the app reads the caller's own row as the first one
                    JsonArray rows = d.getAsJsonArray("memberVOList");
                    JsonObject own = member(d, r.owner);
                    rows.remove(own);
                    JsonArray sorted = new JsonArray();
                    sorted.add(own);
                    sorted.addAll(rows);
                    d.add("memberVOList", sorted);
                }
                return ok(d);
            }
            case "page-list":
            case "getProgressTeam": {
                JsonArray mine = new JsonArray();
                for (JsonObject o : store.coll(coll)) {
                    JsonObject m = member(o, r.owner);
                    if (m == null) continue;
                    if (!r.p("content").isEmpty() && !Store.text(o.get("teamName")).contains(r.p("content"))) continue;
                    JsonObject d = (JsonObject) Shape.strip(o);
                    d.add("teamMemberId", m.get("teamMemberId"));
                    d.addProperty("memberNum", o.getAsJsonArray("memberVOList").size());
                    if (name.equals("getProgressTeam") && Shape.number(o.get("status")) == 1) return ok(d);
                    mine.add(d);
                }
                if (name.equals("getProgressTeam")) return ok(new JsonObject()); // no team under way: no teamName
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : mine) list.add(e.getAsJsonObject());
                return ok(list(Shape.parse("{current:i,records:[any],size:i,total:i}"), list, r));
            }
            case "getTeamName":
                return team == null ? fail(400, "teamId不存在") : ok(team.get("teamName"));
            case "updateName":
                if (team == null) return fail(400, "teamId不存在");
                team.addProperty("teamName", r.p("newName"));
                return ok(new JsonPrimitive("ok"));
            case "transferLeadership":
                if (team == null) return fail(400, "teamId不存在");
                team.addProperty("leaderId", r.p("newLeaderId"));
                for (JsonElement e : team.getAsJsonArray("memberVOList")) { // the leader code moves to the new leader
                    JsonObject o = e.getAsJsonObject();
                    boolean lead = r.p("newLeaderId").equals(Store.text(o.get("memberAccountId")));
                    String codes = Store.text(o.get("role")).replace(",2", "").replace("2", "").replace("3", "").replaceAll("^,|,$", "");
                    o.addProperty("role", lead ? (codes.isEmpty() ? "2" : codes + ",2") : (codes.isEmpty() ? "3" : codes));
                }
                return ok(new JsonPrimitive("ok"));
            case "startOrEndAdventure":
                for (JsonObject o : store.coll(coll)) {
                    JsonObject m = member(o, r.owner);
                    if (m != null && Store.text(m.get("teamMemberId")).equals(r.p("teamMemberId"))) {
                        o.addProperty("status", (int) Shape.number(r.params.get("startFlag")));
                        m.addProperty("status", (int) Shape.number(r.params.get("startFlag")));
                    }
                }
                return ok(new JsonPrimitive("ok"));
            default:
                return null;
        }
    }

    private void join(JsonObject team, JsonObject acc, int role) {
        JsonObject m = new JsonObject();
        m.add("memberAccountId", acc.get("memberAccountId"));
        m.add("nickName", acc.get("nickname"));
        m.add("avatar", acc.get("avatar"));
        m.addProperty("teamMemberId", store.nextId());
        m.addProperty("roleDb", role);
        m.addProperty("role", role == 1 ? "1,2" : "3"); // role codes the app matches: 1 captain, 2 leader, 3 member
        m.addProperty("status", 0);
        team.getAsJsonArray("memberVOList").add(m);
    }

    private static JsonObject member(JsonObject team, String owner) {
        for (JsonElement e : team.getAsJsonArray("memberVOList")) {
            if (owner.equals(Store.text(e.getAsJsonObject().get("memberAccountId")))) return e.getAsJsonObject();
        }
        return null;
    }

    // ================================================================== general + outside hosts

    private Object general(Req r) {
        if (r.path.endsWith("is-upgrade-two") && app != null && newer(Store.text(app.get("version")), r.p("version"))) {
            JsonObject d = app.deepCopy();
            d.addProperty("client", (int) Shape.number(r.params.get("client")));
            return ok(d);
        }
        if (r.path.endsWith("is-upgrade-two")) {
            JsonObject d = new JsonObject();
            d.addProperty("version", r.p("version"));
            d.addProperty("client", (int) Shape.number(r.params.get("client")));
            d.addProperty("upgradeType", 0);
            d.addProperty("status", 0);
            return ok(d);
        }
        // the year's holidays as the app's HolidayRes reads them: [{date, name, type}] (type 1 a holiday)
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : holidays(r.p("year")).getAsJsonObject("holidays").entrySet()) {
            JsonObject h = new JsonObject();
            h.addProperty("date", e.getKey());
            h.addProperty("name", e.getValue().getAsString().split(",")[1]);
            h.addProperty("type", 1);
            list.add(h);
        }
        return ok(list);
    }

    private static JsonObject holidays(String year) {
        JsonObject h = new JsonObject();
        if (year.isEmpty()) year = new java.text.SimpleDateFormat("yyyy", Locale.US).format(new java.util.Date());
        h.addProperty(year + "-01-01", "New Year's Day,元旦,1");
        JsonObject o = new JsonObject();
        o.add("holidays", h);
        o.add("workdays", new JsonObject());
        o.add("inLieuDays", new JsonObject());
        return o;
    }

    /** The cities the app's city picker offers (assets/china_address.json, read from the working directory): name to
     *  {city code, adcode, centre "lon,lat"}, as the map service's district lookup has them; and the places a point is
     *  placed by: each district's centre (a city's own where none of its districts has one) with its city's, district's
     *  and province's names. */
    private static final Map<String, String[]> CITIES = new HashMap<>();
    private static final List<String[]> PLACES = new ArrayList<>();
    static {
        try {
            String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/china_address.json")), StandardCharsets.UTF_8);
            for (JsonElement p : JsonParser.parseString(json).getAsJsonArray()) {
                String province = p.getAsJsonObject().get("name").getAsString();
                for (JsonElement e : p.getAsJsonObject().getAsJsonArray("cityList")) {
                    JsonObject c = e.getAsJsonObject();
                    String name = c.get("name").getAsString(), centre = c.has("center") ? c.get("center").getAsString() : "";
                    CITIES.put(name, new String[]{c.get("citycode").getAsString(), c.get("code").getAsString(), centre});
                    int placed = PLACES.size();
                    for (JsonElement a : c.getAsJsonArray("areaList")) {
                        JsonObject d = a.getAsJsonObject();
                        if (d.has("center")) PLACES.add(new String[]{d.get("center").getAsString(), name, d.get("name").getAsString(), province});
                    }
                    if (PLACES.size() == placed && !centre.isEmpty()) PLACES.add(new String[]{centre, name, "", province});
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The place a point "lon,lat" lies in: the nearest place within 100 km {centre, city, district, province}, or null. */
    private static String[] placeAt(String location) {
        double[] p = lonLat(location);
        if (p == null) return null;
        String[] best = null;
        double bestKm = 100;
        for (String[] c : PLACES) {
            double[] centre = lonLat(c[0]);
            double km = Math.hypot((p[0] - centre[0]) * Math.cos(Math.toRadians(centre[1])), p[1] - centre[1]) * 111.2;
            if (km < bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return best;
    }

    private static double[] lonLat(String text) {
        String[] f = text.split(",");
        try {
            return f.length < 2 ? null : new double[]{Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Stand-in answers of the outside services, built from the request. */
    private Object outside(Req r) {
        String p = r.path;
        if (p.endsWith(".DAT") || p.endsWith(".brm")) return Files.blob(p, 4096);
        if (p.startsWith("npm/chinese-days/")) return holidays(p.replaceAll(".*/(\\d{4})\\.json$", "$1"));
        if (p.startsWith("v3/weather/") || p.startsWith("v3/geo/")) return Files.weather(p, r.p("location"), r.params);
        if (p.equals("v3/geocode/regeo")) {
            // each point's place (province, city with its city code and adcode, district) where it lies in one of
            // CITIES, its address their names; none elsewhere
            JsonArray all = new JsonArray();
            for (String loc : r.p("location").split("[|;]")) {
                String[] place = placeAt(loc);
                String name = place == null ? null : place[1];
                String[] city = name == null ? new String[]{"", ""} : CITIES.get(name);
                JsonObject comp = new JsonObject();
                comp.addProperty("province", place == null ? "" : place[3]);
                comp.addProperty("city", name == null ? "" : name);
                comp.addProperty("cityName", name == null ? "" : name);
                comp.addProperty("citycode", city[0]);
                comp.addProperty("district", place == null ? "" : place[2]);
                comp.addProperty("adcode", city[1]);
                JsonObject g = new JsonObject();
                g.addProperty("formatted_address", place == null ? "" : place[3] + (name.equals(place[3]) ? "" : name) + place[2]);
                g.add("addressComponent", comp);
                all.add(g);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "1");
            o.addProperty("info", "OK");
            if ("true".equals(r.p("batch"))) o.add("regeocodes", all);
            else o.add("regeocode", all.get(0));
            return o;
        }
        if (p.equals("v3/config/district")) {
            // the district of the city named (keywords): its own city (area) code and adcode; none for a name unknown
            JsonArray a = new JsonArray();
            String[] city = CITIES.get(r.p("keywords"));
            if (city != null) {
                JsonObject d = new JsonObject();
                d.addProperty("citycode", city[0]);
                d.addProperty("adcode", city[1]);
                d.addProperty("name", r.p("keywords"));
                d.addProperty("level", "city");
                d.addProperty("center", city[2]);
                a.add(d);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "1");
            o.addProperty("info", "OK");
            o.add("districts", a);
            return o;
        }
        if (p.equals("66-24")) {
            JsonObject b = new JsonObject();
            b.addProperty("ret_code", 0);
            b.addProperty("name", r.p("code"));
            b.addProperty("remark", "");
            JsonObject o = new JsonObject();
            o.add("showapi_res_body", b);
            return o;
        }
        if (p.startsWith("api/v1/customer/")) {
            Object golf = GolfCourses.host(store, p, r.params); // the golf course host: club pages, course files, hole pictures
            if (golf != null) return golf;
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("message", "ok");
            o.add("data", p.contains("/club/country") || p.contains("/holes") ? new JsonArray() : new JsonObject());
            return o;
        }
        return 404;
    }

    static String json(Object o) {
        return GSON.toJson(o);
    }
}
