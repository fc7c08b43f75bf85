// Stand-in for xUtils 2's BitmapUtils: display() loads an http(s) URL or a local file path on a
// background thread, decodes it with BitmapFactory and sets it on the ImageView on the main thread;
// when it can't, the view shows the configured failure image.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    /** Decoded images are scaled down to at most this many pixels on their longer side. */
    private static final int MAX_SIDE = 1024;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, HttpUtils.daemons("BitmapUtils"));

    /** Shared by all instances (adapters make a new one per row); keyed by uri. */
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L << 20)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** The latest request of each view (main thread only); an older answer is dropped. */
    private static final Map<ImageView, Object> LATEST = new WeakHashMap<ImageView, Object>();

    private int loadFailedImage;
    private boolean memoryCacheEnabled = true;

    /** The context is not kept: images are set through the view. */
    public BitmapUtils(Context context) {
    }

    /** This stand-in keeps no disk cache, so the path is not used. */
    public BitmapUtils(Context context, String diskCachePath) {
        this(context);
    }

    /** The drawable resource shown when an image can't be loaded (0: leave the view as it is). */
    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    /** Whether decoded images are kept in memory and reused for the same uri. */
    public void configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
    }

    public void display(final ImageView view, final String uri) {
        final Object token = new Object();
        LATEST.put(view, token);
        if (memoryCacheEnabled && uri != null) {
            Bitmap cached = MEMORY_CACHE.get(uri);
            if (cached != null) {
                LATEST.remove(view);
                view.setImageBitmap(cached);
                return;
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (LATEST.get(view) != token) {
                            return;
                        }
                        LATEST.remove(view);
                        if (bitmap != null) {
                            if (memoryCacheEnabled) {
                                MEMORY_CACHE.put(uri, bitmap);
                            }
                            view.setImageBitmap(bitmap);
                        } else if (loadFailedImage != 0) {
                            view.setImageResource(loadFailedImage);
                        }
                    }
                });
            }
        });
    }

    /** Returns null when the uri is empty, missing, unreadable or not an image. */
    private static Bitmap load(String uri) {
        if (uri == null || uri.trim().isEmpty()) {
            return null;
        }
        try {
            byte[] data;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                try {
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() / 100 != 2) {
                        return null;
                    }
                    data = readAll(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            } else {
                File file = new File(uri);
                if (!file.isFile()) {
                    return null;
                }
                data = Files.readAllBytes(file.toPath());
            }
            return decode(data);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Bitmap decode(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // xUtils 2 sizes images to the view or the screen rather than to a fixed cap.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
