// Stand-in for xUtils 2's RequestParams: the body fields of a POST, written form-encoded (UTF-8),
// or as multipart/form-data when any field is a File.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

    private static final class Field {
        final String name;
        final String value;
        final File file;

        Field(String name, String value, File file) {
            this.name = name;
            this.value = value;
            this.file = file;
        }
    }

    /**
     * Only body fields are kept; xUtils 2's RequestParams also holds query-string parameters and
     * headers (addQueryStringParameter, addHeader), which this stub does not have.
     */
    private final List<Field> fields = new ArrayList<Field>();

    /** Adds a text field; a null value is not sent. */
    public void addBodyParameter(String name, String value) {
        if (value != null) {
            fields.add(new Field(name, value, null));
        }
    }

    /** Adds a file field; a null file is not sent. */
    public void addBodyParameter(String name, File file) {
        if (file != null) {
            fields.add(new Field(name, null, file));
        }
    }

    /** Used by HttpUtils: sets the Content-Type of conn and writes the body to it. */
    public void writeTo(HttpURLConnection conn) throws IOException {
        // writeTo exists only in this stub; xUtils 2's RequestParams instead hands its body to
        // Apache HttpClient as an HttpEntity from getEntity.
        boolean multipart = false;
        for (Field f : fields) {
            multipart |= f.file != null;
        }
        byte[] body;
        if (multipart) {
            String boundary = "----stand-in-" + UUID.randomUUID();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = multipartBody(boundary);
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            body = formBody().getBytes(StandardCharsets.UTF_8);
        }
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private String formBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Field f : fields) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(f.name, "UTF-8")).append('=').append(URLEncoder.encode(f.value, "UTF-8"));
        }
        return sb.toString();
    }

    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Field f : fields) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(f.name).append('"');
            if (f.file != null) {
                String type = URLConnection.guessContentTypeFromName(f.file.getName());
                head.append("; filename=\"").append(f.file.getName()).append("\"\r\n");
                head.append("Content-Type: ").append(type != null ? type : "application/octet-stream");
            }
            head.append("\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(f.file != null ? Files.readAllBytes(f.file.toPath()) : f.value.getBytes(StandardCharsets.UTF_8));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }
}
