// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 answering the app's
// /snsbang/ calls from an in-memory Store.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in. Every answer is {"msg":{"status":0,"desc":"…"},"data":{…}}; a Failure
 * gives its non-zero status and reason. Uploaded files are served at /snsbang/upload/NAME.
 * <p>
 * Adding an area (e.g. api/partJob/*):
 * <ol>
 * <li>Write {@code server/PartJobApi.java} with {@code static void register(BackendServer s)} that
 * calls {@code s.on("api/partJob/partJobType", r -> ...)} for each path;
 * {@code s.open(...)} only for a path whose sessionId must not be checked.</li>
 * <li>A handler reads fields with {@code r.get/need/needInt}, uploads with {@code r.fileUrl},
 * the caller's account with {@code r.account()}, the data with {@code r.store()}; it returns
 * {@code Reply.ok(desc, data)} (data e.g. {@code Reply.obj("k", v, ...)}, shaped as the caller's
 * bean) or throws {@code new Failure(reason)}.</li>
 * <li>Keep what the area stores in new fields of Store (and seed rows in Seed); add one line
 * {@code PartJobApi.register(this);} to the constructor below.</li>
 * </ol>
 * When the caller sends sessionId, {@code on} paths fail with an unknown-session Failure unless
 * it is live. Handlers run one at a time holding the Store's lock.
 */
public class BackendServer {
    private final Map<String, Api> apis = new HashMap<>();
    private final Set<String> openPaths = new HashSet<>();
    private final Store store = new Store();
    private HttpServer http;
    private File uploads;
    private int uploadCount;

    public BackendServer() {
        AccountApi.register(this);
        SchoolApi.register(this);
        MemberApi.register(this);
        ProfileApi.register(this);
        PostApi.register(this);
        GroupApi.register(this);
        PartJobApi.register(this);
        SettingsApi.register(this);
        NoticeApi.register(this);
        ImageApi.register(this);
    }

    /** Starts a server on 127.0.0.1 at the port (0 for a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.uploads = Files.createTempDirectory("snsbang-upload").toFile();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/snsbang/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).baseUrl());
    }

    /** A path whose sessionId, when sent, must be a live session. */
    public void on(String path, Api api) {
        apis.put(path, api);
    }

    /** A path whose sessionId is never checked. */
    public void open(String path, Api api) {
        apis.put(path, api);
        openPaths.add(path);
    }

    /** The handler of a path, e.g. for another path that answers the same way. */
    public Api api(String path) {
        return apis.get(path);
    }

    public Store store() {
        return store;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/snsbang/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/snsbang/";
    }

    public void stop() {
        http.stop(0);
        File[] left = uploads.listFiles();
        if (left != null) {
            for (File f : left) {
                f.delete();
            }
        }
        uploads.delete();
    }

    /** A new file in the upload folder, keeping the original name's extension. */
    synchronized File newUpload(String originalName) {
        int dot = originalName.lastIndexOf('.');
        String ext = dot < 0 ? "" : originalName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        return new File(uploads, "u" + (++uploadCount) + "_" + System.currentTimeMillis() + ext);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/snsbang/".length());
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.startsWith("upload/")) {
                serveUpload(ex, path.substring("upload/".length()));
                return;
            }
            Api api = apis.get(path);
            if (api == null) {
                answer(ex, 404, 404, "没有这个接口：" + path, null);
                return;
            }
            Request r = Request.read(ex, path, this);
            Reply reply;
            synchronized (store) {
                try {
                    if (!openPaths.contains(path) && r.get("sessionId") != null) {
                        r.account();
                    }
                    reply = api.handle(r);
                } catch (Failure f) {
                    answer(ex, 200, f.status, f.getMessage(), null);
                    return;
                }
            }
            answer(ex, 200, 0, reply.desc, reply.data);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            answer(ex, 500, -1, "服务器错误：" + e, null);
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, int code, int status, String desc, Object data) throws IOException {
        JSONObject body = Reply.obj(
                "msg", Reply.obj("status", status, "desc", desc),
                "data", data == null ? new JSONObject() : data);
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        File f = new File(uploads, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, f.length());
        try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
