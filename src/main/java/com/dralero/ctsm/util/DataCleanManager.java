/*
 * Deletes a directory's contents recursively while keeping the directory itself.
 */
package com.dralero.ctsm.util;

import java.io.File;

/**
 * 清除本应用的缓存文件
 */
public class DataCleanManager {

    /**
     * 删除目录下的所有文件（子目录中的文件也删除），目录本身保留
     */
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    private static void deleteFilesByDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because delete fails on a non-empty directory; failed deletes
                // are ignored.
                deleteFilesByDirectory(file);
            }
            file.delete();
        }
    }
}
