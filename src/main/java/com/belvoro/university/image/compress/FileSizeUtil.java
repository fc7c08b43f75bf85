/*
 * Adds up the byte lengths of a single file, or recursively of every file under a folder. It then
 * converts the total to KB or MB by dividing by 1024 once per unit step.
 */
package com.belvoro.university.image.compress;

import java.io.File;

/**
 * 文件或文件夹的大小
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;

    /** 文件或文件夹（含其中全部文件）的大小，sizeType为单位：1 B，2 KB，3 MB */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = size(new File(filePath));
        // Divides sizeType-1 times. For example, 3145728 bytes with SIZETYPE_MB gives 3.0; a
        // sizeType of 1 or lower leaves the value in bytes.
        for (int i = SIZETYPE_B; i < sizeType; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, which is then counted by its length. A missing
        // path counts as 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }
}
