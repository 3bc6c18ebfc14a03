/*
 * Sizes a directory tree in bytes and turns a byte count into a short human-readable string.
 */
package com.dralero.ctsm.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 统计缓存目录大小并格式化显示
 */
public class DataCleanManagerNew {

    /**
     * 目录下所有文件的字节数
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles is null for a plain file or an unreadable directory, so those count as 0
        // bytes.
        if (files == null) return 0;
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 字节数格式化为K/MB/GB，保留两位小数；不足1K显示0K
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // E.g. 1536 bytes gives 1.50KB and 5242880 gives 5.00MB; below 1024 bytes the result
            // is 0K.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
