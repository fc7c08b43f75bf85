/*
 * Shrinks large image files. A file under 800 KB is returned unchanged; a larger one is decoded
 * small by PictureUtil, written as a quality-40 JPEG to a new path, and the original is deleted.
 * Callers must use the returned path; it is the input path on any exception, and null for null
 * input.
 */
package com.belvoro.university.image.compress;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 压缩
 */
public class ImageCompress {

    /**
     * 压缩
     */
    public static String compress(String oldpath) {
        String path = oldpath;
        try {
            if (oldpath != null) {
                // For example, a 500 KB file comes back untouched, while a 2 MB file is
                // re-encoded.
                if (FileSizeUtil.getFileOrFilesSize(oldpath, FileSizeUtil.SIZETYPE_KB) < 800) {
                    return path;
                } else {
                    Bitmap bm = PictureUtil.getSmallBitmap(oldpath);
                    Log.e("path",oldpath);
                    String fileName = PictureUtil.createImagePath();
                    Log.e("fileName",fileName);
                    FileOutputStream fos = new FileOutputStream(new File(fileName));
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                    fos.close();
                    // The original is deleted only after the new file is written and closed, so a
                    // failure before this point keeps it.
                    new File(oldpath).delete();
                    path = fileName;
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("压缩error", e.toString());
        }

        return path;
    }


}
