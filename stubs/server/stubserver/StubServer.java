// Part of the stand-in server for the app's backends (stubserver): one HTTP server on 127.0.0.1 that
// answers for the LNR content API, the legends file, the pipeline API, the init files, NSAPI accounts,
// Dailymotion, Twitter, the VOGO event services, web pages and images, all from stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs one HTTP server on 127.0.0.1. Each request is parsed into a Req, recorded in the request
 * log, and answered either by a per-method, per-path override or by route(), which dispatches on
 * the path prefix to LnrApi, Accounts, Social, the init files, web files or generated PNGs. The
 * pipeline and nsapi routes first need a valid HMAC signature checked against data.clients. Every
 * JSON or text reply has {base} replaced by this request's scheme and host before it is sent.
 * start() must run before getPort() reports a bound port, and stop() shuts down both the server
 * and its thread pool.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final int requestedPort;
    private final Data data;
    private final LnrApi lnr;
    private final Accounts accounts;
    private final Social social;
    private final Map<String, Reply> overrides = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() {
        this(Integer.getInteger("stub.port", 8089));
    }

    public StubServer(int port) {
        requestedPort = port;
        data = new Data(new File(System.getProperty("stub.data", "stubs/server/data")));
        lnr = new LnrApi(data);
        accounts = new Accounts(data);
        social = new Social(data);
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** Answers the exact path (no query) with this reply instead of the data, for any request of that method. */
    public void setOverride(String method, String path, int status, String contentType, String body) {
        overrides.put(method.toUpperCase() + " " + path, new Reply(status, contentType, body.getBytes(StandardCharsets.UTF_8)));
    }

    public void clearOverrides() {
        overrides.clear();
    }

    /** "METHOD URI" of every request served, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The token issued by the last reset_password request (also printed to stdout), or null. */
    public String lastResetToken() {
        return accounts.lastResetToken;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = new StubServer();
        s.start();
        System.out.println("stub server on http://127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ request / reply

    static class Req {
        String method, path, rawUri, base, body, contentType;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> form = new TreeMap<>();
        JsonObject json;

        String p(String key) {
            return params.get(key);
        }

        int intParam(String key, int def) {
            try {
                return params.containsKey(key) ? Integer.parseInt(params.get(key).trim()) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long longParam(String key, long def) {
            try {
                return params.containsKey(key) ? Long.parseLong(params.get(key).trim()) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A body field: JSON body first, then form body, then query. */
        String field(String key) {
            if (json != null && json.has(key) && !json.get(key).isJsonNull()) return json.get(key).getAsString();
            return params.get(key);
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(JsonElement body) {
        return json(200, body);
    }

    static Reply text(int status, String type, String body) {
        return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return json(404, Data.o("error", Data.o("code", "404", "msg", "Not found")));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = read(ex);
            requests.add(req.method + " " + req.rawUri);
            Reply reply = overrides.get(req.method + " " + req.path);
            if (reply == null) reply = route(req, ex);
            byte[] body = reply.body;
            if (reply.type != null && (reply.type.startsWith("application/json") || reply.type.startsWith("text/"))) {
                // data files write their own URLs as {base}/...: served with this request's host
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", req.base).getBytes(StandardCharsets.UTF_8);
            }
            if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = ("{\"error\":{\"code\":\"500\",\"msg\":\"" + e + "\"}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.rawUri = ex.getRequestURI().toString();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            in.transferTo(bo);
            r.body = bo.toString(StandardCharsets.UTF_8);
        }
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(r.body, r.form);
            r.params.putAll(r.form);
        } else if (!r.body.isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(r.body);
                if (e.isJsonObject()) r.json = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: kept as text only
            }
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Reply route(Req req, HttpExchange ex) {
        String p = req.path;
        if (p.startsWith("/v2/")) return lnr.content(req, p.substring(4));
        if (p.equals("/storage/static-files.example/lnr/init/init.json")) return json(data.legends);
        if (p.startsWith("/pipeline/")) {
            return signed(req, ex, "lnr-pipeline-app") ? lnr.pipeline(req, p.substring(10)) : unsigned();
        }
        if (p.startsWith("/nsapi/") || p.equals("/api/1/users/_/reset_password")) {
            return signed(req, ex, "lnr-nsapi-app") ? accounts.nsapi(req, p.startsWith("/nsapi/") ? p.substring(6) : p) : unsigned();
        }
        if (p.startsWith("/init/")) return init(req, p.substring(6));
        if (p.startsWith("/events/")) return accounts.vogo(req, p.substring(8));
        if (p.startsWith("/dailymotion/")) return social.dailymotion(req, p.substring(13));
        if (p.startsWith("/twitter/1.1/")) return social.twitter(req, p.substring(13));
        if (p.startsWith("/web/")) return web(p.substring(5));
        if (p.startsWith("/img/") && p.endsWith(".png")) return new Reply(200, "image/png", png(p.substring(5)));
        return notFound();
    }

    // ------------------------------------------------------------------ request signing

    private static Reply unsigned() {
        return json(401, Data.o("error", Data.o("code", "401", "msg", "Invalid or missing signature")));
    }

    /** X-Client-Id / X-Timestamp / X-Signature: hex HMAC-SHA256(secret, URL + "\n" + timestamp + "\n" + payload). */
    private boolean signed(Req req, HttpExchange ex, String expectedClient) {
        String client = ex.getRequestHeaders().getFirst("X-Client-Id");
        String ts = ex.getRequestHeaders().getFirst("X-Timestamp");
        String sig = ex.getRequestHeaders().getFirst("X-Signature");
        if (client == null || ts == null || sig == null || !client.equals(expectedClient)) return false;
        String secret = null;
        for (JsonElement c : data.clients) if (client.equals(Data.str(c, "client_id"))) secret = Data.str(c, "secret");
        if (secret == null) return false;
        try {
            if (Math.abs(System.currentTimeMillis() / 1000L - Long.parseLong(ts.trim())) > 300) return false;
        } catch (NumberFormatException e) {
            return false;
        }
        String payload;
        if (!req.form.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> f : req.form.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(f.getKey()).append('=').append(f.getValue());
            }
            payload = sb.toString();
        } else {
            payload = req.body;
        }
        return sig.equalsIgnoreCase(hmacHex(secret, req.base + req.rawUri + "\n" + ts + "\n" + payload));
    }

    static String hmacHex(String secret, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ init files, web pages, images

    private Reply init(Req req, String name) {
        switch (name) {
            case "init_config.json":
                return text(200, "application/json; charset=utf-8", data.readText("init/init_config.json"));
            case "animations.json":
                return text(200, "application/json; charset=utf-8", data.readText("init/animations.json"));
            case "stadium.json":
                return json(stadium(req.base));
            default:
                return notFound();
        }
    }

    /** The stadium config, with its match carousel built from the stored matches. */
    private JsonObject stadium(String base) {
        JsonObject s = data.read("init/stadium.json").getAsJsonObject();
        // -Dstub.stadium.open=true: the stadium is open, so the phone home opens the stadium screen
        if (Boolean.getBoolean("stub.stadium.open")) {
            s.getAsJsonObject("preheader").addProperty("active", true);
        }
        JsonObject header = s.getAsJsonObject("super_seven");
        header.addProperty("date", data.at(header.remove("date_offset_minutes").getAsInt()));
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("match")) {
            JsonObject m = data.matches.get(Data.num(e, "match_id", 0));
            if (m == null) continue;
            boolean live = Data.live(m);
            out.add(Data.o("id", Data.num(m, "id", 0), "date", String.valueOf(data.playDate(m) / 1000L),
                    "homeTeam", Data.str(data.teams.get(data.home(m)), "name"), "awayTeam", Data.str(data.teams.get(data.away(m)), "name"),
                    "homeTeamLogo", base + "/img/club_" + data.home(m) + ".png", "awayTeamLogo", base + "/img/club_" + data.away(m) + ".png",
                    "active", Data.flag(e, "active"), "competition", Data.str(m, "comp"), "liveButton", live,
                    "type", Data.str(e, "type"), "parent_type", Data.str(e, "parent_type"), "score", Data.scoreText(m),
                    "live", live ? String.valueOf(Data.num(m, "minute", 0)) : null,
                    "status", live ? "live" : Data.finished(m) ? "finished" : "upcoming"));
        }
        s.add("match", Data.j(out));
        return s;
    }

    private Reply web(String name) {
        if (name.contains("..")) return notFound();
        File f = new File(data.dir, "web/" + name);
        if (!f.isFile()) f = new File(data.dir, "web/" + name + ".html");
        if (!f.isFile()) return notFound();
        try {
            String type = f.getName().endsWith(".json") ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
            return new Reply(200, type, Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A 32x32 solid-colour PNG whose colour is derived from the name. */
    static byte[] png(String name) {
        int h = name.hashCode();
        byte r = (byte) (64 + (h & 0x7f)), g = (byte) (64 + ((h >> 8) & 0x7f)), b = (byte) (64 + ((h >> 16) & 0x7f));
        int size = 32;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) z.write(new byte[]{r, g, b});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
