/*
 * Stand-in for the app's backend (the exam-prep REST API behind SplashActivity's base URL) and for the
 * Dify chat service (POST /v1/chat-messages, SSE). JDK HttpServer + Gson, seed data from the classpath
 * resource /seed.json, all state in memory. Contract: shared/jobs.md §0 (FLAT vs `data`, key hoisting,
 * text rewrites, stray `&`), §3 (shapes) and §4 (chat).
 */
package com.valdevik.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** One endpoint: returns the whole response body (see ok/flat). */
    interface Route { JsonObject handle(Req r) throws Exception; }

    /** A failed call: answered as {"code":code,"msg":msg} (code 9 sends the app back to Login). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port) throws IOException {
        store = new Store();
        Accounts.register(this);
        Catalog.register(this);
        Exams.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try { serve(ex); } catch (Exception e) { e.printStackTrace(); } finally { ex.close(); }
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port). */
    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    /** The SMS stand-in's outbox: the code last texted to a phone and not yet used (what its owner reads), or "". */
    public String smsCode(String phone) {
        synchronized (store) {
            for (String purpose : new String[]{"reg", "pwd", "phone"}) {
                String[] c = store.codes.get(purpose + ":" + phone);
                if (c != null) return c[0];
            }
            return "";
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + s.baseUrl() + "  (chat: " + s.baseUrl() + "/v1/chat-messages; demo / 123456)");
    }

    void on(Route route, String... paths) {
        for (String p : paths) routes.put(p, route);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] body = readAll(ex.getRequestBody());
        if (path.equals("v1/chat-messages")) { chat(ex, new String(body, StandardCharsets.UTF_8)); return; }
        Route route = routes.get(path);
        if (route == null) {
            send(ex, 404, "application/json;charset=utf-8", GSON.toJson(o("code", 404, "msg", "no such endpoint: " + path)));
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(body, StandardCharsets.UTF_8), form);
        String token = ex.getRequestHeaders().getFirst("token");
        Req r = new Req(store, path, form, token == null ? "" : token.trim(), ex.getRemoteAddress().getAddress().getHostAddress());
        JsonObject out;
        try {
            synchronized (store) { out = route.handle(r); }
        } catch (Fail f) {
            out = o("code", f.code, "msg", f.getMessage());
        } catch (Exception e) {
            out = o("code", 0, "msg", "服务器错误：" + e);
        }
        String text = GSON.toJson(out);
        // The client rewrites these words in the raw body (jobs.md §0.3); a JSON escape keeps the text intact.
        if (path.contains("LecturerRc/getMainCourse")) text = text.replace("list", "l\\u0069st");
        if (path.contains("app/randomExams")) text = text.replace("children", "childr\\u0065n");
        send(ex, 200, "application/json;charset=utf-8", text);
    }

    /** Form bodies: UTF-8, empty pairs (the stray trailing `&`) ignored. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) { }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    // ---------------------------------------------------------------- chat service (Dify stand-in, §4)

    private void chat(HttpExchange ex, String body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            send(ex, 401, "application/json", GSON.toJson(o("code", "unauthorized", "message", "Access token is missing or invalid", "status", 401)));
            return;
        }
        JsonObject req;
        try { req = json(body, "").getAsJsonObject(); } catch (RuntimeException e) { req = new JsonObject(); }
        String query = s(req, "query").trim();
        if (query.isEmpty()) {
            send(ex, 400, "application/json", GSON.toJson(o("code", "invalid_param", "message", "query is required", "status", 400)));
            return;
        }
        // An unknown conversation_id is accepted here and simply continues or starts that
        // conversation in the stub, unlike Dify, which answers a conversation id it does not know
        // with a not-found error.
        String conv = s(req, "conversation_id");
        String answer;
        synchronized (store) {
            if (conv.isEmpty()) conv = UUID.randomUUID().toString();
            answer = Chat.answer(store, conv, query);
        }
        String messageId = UUID.randomUUID().toString();
        long created = System.currentTimeMillis() / 1000;
        // The answer is always streamed as server-sent events, whatever the request's
        // response_mode says, and the user and inputs fields are not checked; Dify instead returns
        // one JSON object when response_mode is "blocking".
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = 0; i < answer.length(); i += 24) {
                String piece = answer.substring(i, Math.min(answer.length(), i + 24));
                sse(os, o("event", "message", "message_id", messageId, "conversation_id", conv, "answer", piece, "created_at", created));
                try { Thread.sleep(100); } catch (InterruptedException e) { return; } // paced like a model generating tokens
            }
            sse(os, o("event", "message_end", "message_id", messageId, "conversation_id", conv,
                    "metadata", o("usage", o("total_tokens", answer.length()))));
        }
    }

    private static void sse(OutputStream os, JsonObject event) throws IOException {
        os.write(("data: " + GSON.toJson(event) + "\n\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    // ---------------------------------------------------------------- request

    static final class Req {
        final Store st;
        final String path, headerToken, ip;
        final Map<String, String> f;

        Req(Store st, String path, Map<String, String> f, String headerToken, String ip) {
            this.st = st; this.path = path; this.f = f; this.headerToken = headerToken; this.ip = ip;
        }

        /** The first non-empty field among the given names, trimmed ("" if none). */
        String p(String... keys) {
            for (String k : keys) {
                String v = f.get(k);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return "";
        }

        int n(String key, int def) {
            try { return Integer.parseInt(p(key)); } catch (NumberFormatException e) { return def; }
        }

        int page() { return Math.max(1, n("page", n("pageSize", 1))); }

        int limit() { return Math.max(1, n("limit", n("infoNum", 20))); }

        /** The user of the `token` header, else of the `token` field; null if neither is a session. */
        Store.User userOrNull() {
            Store.User u = st.sessions.get(headerToken);
            return u != null ? u : st.sessions.get(p("token"));
        }

        Store.User user() {
            Store.User u = userOrNull();
            if (u == null) throw new Fail(9, "登录已失效，请重新登录");
            return u;
        }

        /** A required field: fails with "请填写 name" when empty. */
        String need(String label, String... keys) {
            String v = p(keys);
            if (v.isEmpty()) throw new Fail(0, "请填写" + label);
            return v;
        }
    }

    // ---------------------------------------------------------------- JSON and envelope helpers

    /** ENV envelope: {"code":1,"msg":"ok","data":data}. */
    static JsonObject ok(Object data) { return okMsg("ok", data); }

    static JsonObject okMsg(String msg, Object data) { return o("code", 1, "msg", msg, "data", data); }

    /** FLAT envelope: the bean's fields at top level next to code/msg (the 13 listed paths). */
    static JsonObject flat(JsonObject fields) {
        JsonObject out = o("code", 1, "msg", "ok");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    static Fail fail(String msg) { return new Fail(0, msg); }

    static JsonElement tree(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        return v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v);
    }

    /** A JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(tree(x));
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try { return Integer.parseInt(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static List<JsonObject> objs(JsonElement a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static List<String> strs(JsonElement a) {
        List<String> out = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) out.add(e.getAsString());
        return out;
    }

    static <T> List<T> filter(Iterable<T> all, Predicate<? super T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(t);
        return out;
    }

    static <T, R> List<R> map(Iterable<T> all, Function<? super T, ? extends R> f) {
        List<R> out = new ArrayList<>();
        for (T t : all) out.add(f.apply(t));
        return out;
    }

    /** Parses JSON text sent inside a form field, or fails with "<what>格式不正确". */
    static JsonElement json(String text, String what) {
        try { return new JsonParser().parse(text); } catch (RuntimeException e) { throw fail(what + "格式不正确"); }
    }

    /** "yyyy-M-d", "yyyy.MM.dd" or "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd", or null. */
    static String ymd(String v) {
        Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(v);
        return m.find() ? String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static JsonArray page(List<?> all, Req r) { return arr(page(all, r.page(), r.limit())); }

    static String fmt(long ms, String pattern) { return new SimpleDateFormat(pattern).format(new Date(ms)); }

    static String time(long ms) { return ms <= 0 ? "" : fmt(ms, "yyyy-MM-dd HH:mm:ss"); }

    static String day(long ms) { return fmt(ms, "yyyy-MM-dd"); }
}
