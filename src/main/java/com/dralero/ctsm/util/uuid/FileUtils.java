/*
 * Deletes one regular file by path; directories and missing paths return false without touching
 * anything.
 */
package com.dralero.ctsm.util.uuid;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件，路径为空或文件不存在时不做处理
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }
}
