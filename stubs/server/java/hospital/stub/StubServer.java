/*
 * Stand-in replacement of the hospital server (the real one can't be had), written from the app's
 * callers only (services/https/HttpApis.java, HttpMethod.java, model/*, ui/*; see notes/api.md).
 * Not the hospital's code. Listens on loopback only:
 *   HTTP API      http://127.0.0.1:<httpPort>/           (app setting base_ip, default port 8083)
 *   push socket   ws://127.0.0.1:<wsPort>/websocket?android<nurseId>  (base_message_ip, default 8084)
 *   update file   http://127.0.0.1:<updatePort>/VersionUpdate/AndroidMobile/UpdateSettings.json
 *                 (the app fixes port 19998)
 * Data: seeded from <dir>/data.json (dir = system property stub.dir, default stubs/server), kept in memory.
 */
package hospital.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;

public final class StubServer {
    public static final String HOST = "127.0.0.1";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String JSON = "application/json; charset=utf-8";

    private final Path dir;
    private final Store store;
    private final Api api;
    private HttpServer http, update;
    private PushServer push;
    private ExecutorService pool;
    private ScheduledExecutorService timer;

    private StubServer(Path dir) throws IOException {
        this.dir = dir;
        this.store = new Store(dir.resolve("data.json"));
        this.api = new Api(store);
    }

    /** Starts on 127.0.0.1 with data from stubs/server (or -Dstub.dir). Port 0 = a free port; a negative port = not started. */
    public static StubServer start(int httpPort, int wsPort, int updatePort) throws IOException {
        return start(httpPort, wsPort, updatePort, Paths.get(System.getProperty("stub.dir", "stubs/server")));
    }

    public static StubServer start(int httpPort, int wsPort, int updatePort, Path dir) throws IOException {
        StubServer s = new StubServer(dir);
        try {
            s.open(httpPort, wsPort, updatePort);
        } catch (IOException | RuntimeException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private void open(int httpPort, int wsPort, int updatePort) throws IOException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.createContext("/", this::serveApi);
        http.setExecutor(pool);
        http.start();
        if (updatePort >= 0) {
            update = HttpServer.create(new InetSocketAddress(HOST, updatePort), 0);
            update.createContext("/", this::serveUpdate);
            update.setExecutor(pool);
            update.start();
        }
        if (wsPort >= 0) {
            push = new PushServer(HOST, wsPort, api);
            push.start();
            try {
                if (!push.started.await(10, TimeUnit.SECONDS)) throw new IOException("websocket did not start");
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (push.failure != null) throw new IOException("websocket: " + push.failure, push.failure);
            api.pusher = push;
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-timer");
            t.setDaemon(true);
            return t;
        });
        final LocalDateTime[] last = {LocalDateTime.now()};
        timer.scheduleAtFixedRate(() -> {
            try {
                LocalDateTime now = LocalDateTime.now();
                api.tick(last[0], now);
                last[0] = now;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 500, 500, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (timer != null) timer.shutdownNow();
        if (http != null) http.stop(0);
        if (update != null) update.stop(0);
        if (push != null) {
            try { push.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        if (pool != null) pool.shutdownNow();
    }

    public int getHttpPort() { return http.getAddress().getPort(); }
    public int getWsPort() { return push == null ? -1 : push.getPort(); }
    public int getUpdatePort() { return update == null ? -1 : update.getAddress().getPort(); }
    /** Values for the app's server-address screen: base_ip and base_message_ip. */
    public String getBaseIp() { return HOST + ":" + getHttpPort(); }
    public String getBaseMessageIp() { return HOST + ":" + getWsPort(); }
    /** A copy of the whole state (nurses, patients, orders, …, printJobs, webLogins, files), for tests. */
    public JsonObject snapshot() { return store.snapshot(); }
    public int pushConnections() { return push == null ? 0 : push.connections(); }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serveApi(HttpExchange ex) throws IOException {
        try {
            Api.Req r = new Api.Req();
            r.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
            r.path = r.path.toLowerCase().startsWith("/picture/files/") ? r.path : r.path.toLowerCase();
            r.query = query(ex.getRequestURI().getRawQuery());
            r.raw = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null || host.isEmpty() ? HOST + ":" + getHttpPort() : host;
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            r.contentType = ct == null ? "" : ct;
            if (r.raw.length > 0 && !r.contentType.toLowerCase().startsWith("multipart/")) {
                try {
                    r.body = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    r.query.putAll(query(new String(r.raw, StandardCharsets.UTF_8)));   // form-encoded fallback
                }
            }
            Api.Reply reply = api.handle(r);
            if (reply.bytes != null) send(ex, 200, reply.type, reply.bytes);
            else send(ex, reply.status, JSON, GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, GSON.toJson(Api.fail("服务器错误: " + e).json).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Port 19998: the version settings, read from <dir>/UpdateSettings.json at each request, and files from <dir>/update/. */
    private void serveUpdate(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), prefix = "/VersionUpdate/AndroidMobile/";
        String name = path.startsWith(prefix) ? path.substring(prefix.length()) : "";
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = HOST + ":" + getUpdatePort();
        if (name.equals("UpdateSettings.json")) {
            JsonObject o;
            try (Reader r = Files.newBufferedReader(dir.resolve("UpdateSettings.json"), StandardCharsets.UTF_8)) {
                o = JsonParser.parseReader(r).getAsJsonObject();
            }
            String url = Store.s(o, "url");
            if (url.startsWith("/")) o.addProperty("url", "http://" + host + url);   // relative: served by this listener
            send(ex, 200, JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path f = dir.resolve("update").resolve(name.matches("[A-Za-z0-9._-]+") ? name : "-");
        if (Files.isRegularFile(f)) {
            send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", Files.readAllBytes(f));
        } else {
            send(ex, 404, JSON, GSON.toJson(Api.fail("文件不存在").json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) { }
        }
        return m;
    }

    // ------------------------------------------------------------------ command line

    /**
     * java hospital.stub.StubServer [httpPort [wsPort [updatePort]]]
     * or -Dstub.httpPort= -Dstub.wsPort= -Dstub.updatePort= -Dstub.dir= (defaults 8083, 8084, 19998, stubs/server).
     */
    public static void main(String[] args) throws IOException {
        int httpPort = port(args, 0, "stub.httpPort", 8083);
        int wsPort = port(args, 1, "stub.wsPort", 8084);
        int updatePort = port(args, 2, "stub.updatePort", 19998);
        StubServer s = start(httpPort, wsPort, updatePort);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Hospital server stand-in (stubs/server), data from " + s.dir.toAbsolutePath().normalize());
        System.out.println("  HTTP API    http://" + s.getBaseIp() + "/            app setting base_ip = " + s.getBaseIp());
        if (s.push != null)
            System.out.println("  Websocket   ws://" + s.getBaseMessageIp() + "/websocket?android<nurseId>   base_message_ip = " + s.getBaseMessageIp());
        if (s.update != null)
            System.out.println("  Update      http://" + HOST + ":" + s.getUpdatePort() + "/VersionUpdate/AndroidMobile/UpdateSettings.json");
        System.out.println("Stop with Ctrl-C.");
    }

    private static int port(String[] args, int idx, String prop, int def) {
        String v = args.length > idx ? args[idx] : System.getProperty(prop);
        return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
    }
}
