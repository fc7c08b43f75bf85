// Stand-in for xUtils 2's HttpUtils: sends the request with HttpURLConnection on a background
// thread and calls the callback back on the main thread. A non-2xx answer or an I/O error reaches
// onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(daemons("HttpUtils"));

    /** Threads of this name that don't keep the process alive. */
    static ThreadFactory daemons(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** How long a GET answer is reused, in milliseconds; 0 means never. */
    private long cacheExpiry;
    /** url -> {time of the answer, body} */
    private final Map<String, Object[]> getCache = new HashMap<String, Object[]>();

    public HttpUtils() {
    }

    /** Sets for how many milliseconds a GET answer is kept and reused (0: not kept). */
    public void configCurrentHttpCacheExpiry(long millis) {
        // Unlike xUtils 2, where this method returns the HttpUtils for chaining and sets the
        // expiry of a cache shared by all instances (60 seconds by default), this stub returns
        // nothing, keeps a cache per instance that starts at 0 (no caching), and empties that
        // cache on every call.
        cacheExpiry = millis;
        synchronized (getCache) {
            getCache.clear();
        }
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * xUtils 2's send returns an HttpHandler that can cancel the request; this stub returns
     * nothing, so a request once sent cannot be stopped.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    body = execute(method, url, params);
                } catch (HttpException e) {
                    error = e;
                } catch (IOException | RuntimeException e) {
                    error = new HttpException(e.getMessage() != null ? e.getMessage() : e.toString());
                    error.initCause(e);
                }
                final String result = body;
                final HttpException failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        });
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException, HttpException {
        boolean get = method == HttpRequest.HttpMethod.GET;
        if (get && params != null) {
            throw new IllegalArgumentException("body parameters need POST");
        }
        if (get && cacheExpiry > 0) {
            synchronized (getCache) {
                Object[] hit = getCache.get(url);
                if (hit != null && System.currentTimeMillis() - (Long) hit[0] < cacheExpiry) {
                    return (String) hit[1];
                }
            }
        }
        // xUtils 2 retries a failed request a few times by default; this stub makes a single
        // attempt, and its first I/O error goes straight to onFailure.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            if (!get) {
                conn.setDoOutput(true);
                (params != null ? params : new RequestParams()).writeTo(conn);
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
            }
            String body = read(conn.getInputStream(), charset(conn.getContentType()));
            if (get && cacheExpiry > 0) {
                synchronized (getCache) {
                    getCache.put(url, new Object[]{System.currentTimeMillis(), body});
                }
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private static String read(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}
