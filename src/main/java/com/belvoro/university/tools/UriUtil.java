/*
 * Turns a Uri from the gallery into a file path, or null.
 */
package com.belvoro.university.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把相册返回的Uri转成文件路径
 */
public class UriUtil {

    /** file:// 直接取路径；content:// 查询媒体库的文件路径；查不到时返回null */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Reads only the first row's DATA column. getColumnIndexOrThrow throws if the provider
            // lacks that column, and the finally block closes the cursor either way.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
