/*
 * Creates new jpg paths in a DXS folder on external storage and loads images downsampled.
 * getSmallBitmap decodes twice. The first decode reads only the bounds, which are used to pick a
 * power-of-two sample size. The second decodes the pixels at that size. Each decode opens the file
 * again.
 */
package com.belvoro.university.image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;

/**
 * 图片文件：新图片的路径，缩小加载
 */
public class PictureUtil {
    /** 缩小加载时的最大宽、高 */
    private static final int MAX_WIDTH = 480, MAX_HEIGHT = 800;

    /** SD卡DXS目录下一个新的jpg文件路径 */
    public static String createImagePath() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DXS");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("不能创建目录 " + dir);
        }
        // createTempFile inserts a unique part between the prefix and suffix and creates the empty
        // file, so each call gives a new path.
        return File.createTempFile("dxs_", ".jpg", dir).getPath();
    }

    /** 按2的倍数缩小到不超过480x800加载 */
    public static Bitmap getSmallBitmap(String filePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the file can't be decoded, outWidth and outHeight stay -1, the loop keeps sample at
        // 1, and the second decode returns null.
        decode(filePath, options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves a side at or above its limit.
        // For example, 4000x3000 tests 2000, 1000 and 500 against 480 and doubles each time, then
        // stops at 250x187. That gives sample 8 and a 500x375 bitmap.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return decode(filePath, options);
    }

    private static Bitmap decode(String filePath, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
