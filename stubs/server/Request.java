// Stand-in for the app's backend: one call's fields and files, read from its query string and body.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields come from the query string and from an application/x-www-form-urlencoded or
 * multipart/form-data body; a multipart part with a file name is stored in the upload folder.
 */
public final class Request {
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");

    /** Path under /snsbang/, e.g. "api/login/login". */
    public final String path;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final BackendServer server;

    private Request(String path, BackendServer server) {
        this.path = path;
        this.server = server;
    }

    static Request read(HttpExchange ex, String path, BackendServer server) throws IOException {
        Request r = new Request(path, server);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            r.readForm(query);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(type);
            if (m.find()) {
                r.readMultipart(body, m.group(1) != null ? m.group(1) : m.group(2));
            }
        } else if (body.length > 0) {
            r.readForm(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** The field's value, or null when it was not sent. */
    public String get(String name) {
        return fields.get(name);
    }

    /** The field's trimmed value; fails when it is missing or empty. */
    public String need(String name) throws Failure {
        String v = fields.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Failure("缺少参数：" + name);
        }
        return v.trim();
    }

    public int needInt(String name) throws Failure {
        String v = need(name);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Failure("参数不正确：" + name);
        }
    }

    /** The field's comma-joined numbers; fails when it is missing or one is not a number. */
    public List<Integer> needInts(String name) throws Failure {
        List<Integer> list = new ArrayList<>();
        for (String v : need(name).split(",")) {
            try {
                list.add(Integer.parseInt(v.trim()));
            } catch (NumberFormatException e) {
                throw new Failure("参数不正确：" + name);
            }
        }
        return list;
    }

    /** The stored upload of a file field, or null when none was sent. */
    public File file(String name) {
        return files.get(name);
    }

    /** The URL this server serves a file field's upload at, or null when none was sent. */
    public String fileUrl(String name) {
        File f = files.get(name);
        return f == null ? null : server.baseUrl() + "upload/" + f.getName();
    }

    /** The account of the sessionId field; fails with unknown session when it is not live. */
    public Account account() throws Failure {
        Account a = server.store().session(get("sessionId"));
        if (a == null) {
            throw new Failure(Failure.NO_SESSION, "登录已失效，请重新登录");
        }
        return a;
    }

    public Store store() {
        return server.store();
    }

    private void readForm(String form) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void readMultipart(byte[] body, String boundary) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) throws IOException {
        int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (split < 0 || split > end) {
            return;
        }
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        int from = split + 4;
        String disposition = "";
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                disposition = line;
            }
        }
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) {
            return;
        }
        Matcher filename = FILENAME.matcher(disposition);
        if (filename.find()) {
            if (filename.group(1).isEmpty() && end == from) {
                return;
            }
            File f = server.newUpload(filename.group(1));
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(body, from, end - from);
            }
            files.put(name.group(1), f);
        } else {
            fields.put(name.group(1), new String(body, from, end - from, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
