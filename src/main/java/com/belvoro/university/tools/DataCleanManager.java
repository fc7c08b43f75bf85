/*
 * Empties the app's internal files folder or its external cache folder, keeping the folder itself.
 * Entries are deleted depth first: a subfolder's contents go before the subfolder.
 */
package com.belvoro.university.tools;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的文件和缓存
 */
public class DataCleanManager {

    /** 清除 /data/data/包名/files 下的内容 */
    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    /** 清除外部存储上的缓存 (/mnt/sdcard/Android/data/包名/cache) */
    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // getExternalCacheDir can return null when external storage is unavailable. Null or
        // unlistable folders are skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            // The result of delete is ignored, so a failed delete goes unreported.
            f.delete();
        }
    }
}
