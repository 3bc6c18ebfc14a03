/*
 * Builds app storage paths under the external storage root and does small file jobs: appending
 * text, reading a first line, copying, and creating parent folders. Most failures are reported
 * through return values (empty string, -1, null or false) after catching IOException, not by
 * throwing. The folder helpers chain together: isExistFolderFromFile cuts off the file name and
 * passes the folder to isExistFolder, which creates it when missing.
 */
package com.dralero.ctsm.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * @ClassName: FileUtil
 * @Description: (文件辅助类)
 */
public class FileUtil {

    /**
     * LOG_DIR is an absolute path computed once when the class loads. The three fields below are
     * relative fragments that begin with a separator and must be appended to the external storage
     * root; unlike LOG_DIR, they are not final.
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/ctgjapp/logs/";

    public static String FILE_ERROR_LOG = File.separator + "ctgjapp" + File.separator + "error_log" +
            File.separator;

    public static String FILE_UPDATE = File.separator + "ctgjapp" + File.separator +
            "update" + File.separator;//文件更新包内容

    public static String FILE_PIC_CACHE = File.separator + "ctgjapp" + File.separator +
            "cache" + File.separator;

    /**
     * 获取更新文件的存放路径及文件名称
     * Environment.getExternalStorageDirectory() + FileUtil.FILE_UPDATE 文件存放路径
     * "centermgj.apk" 文件名称
     *
     * @return 文件存放路径+文件名称，出错时返回空字符串
     */
    public static String getUpdateFileName() {

        String updateFileName = "";
        try {

            //创建目录
            File dir = new File(Environment.getExternalStorageDirectory() + FILE_UPDATE);
            // The result of mkdirs is ignored, so the apk path is returned even when the folder
            // could not be created. The empty string comes back only if an exception is thrown
            // first.
            dir.mkdirs();

            updateFileName = Environment.getExternalStorageDirectory() +
                    FILE_UPDATE + "centermgj.apk";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateFileName;
    }

    /**
     * 方法描述：字符写入txt
     *
     * @param: [path 文件路径 content 写入内容]
     * @return: int  成功 0 错误 -1
     */
    public static int writeStringToTxt(String path, String content) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                // createNewFile does not create parent folders. A missing parent raises
                // IOException, and the method then returns -1.
                f.createNewFile();
            }
            // FileWriter is opened in append mode, and print adds no line break, so repeated calls
            // run their contents together at the end of the file.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter
                    (path, true)));
            pw.print(content);
            pw.close();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 方法描述：读取txt文档第一行内容
     *
     * @param: [path 文档路径]
     * @return: String 文档内容
     */
    public static String readFileByLines(String path) {
        File file = new File(path);
        BufferedReader reader = null;
        String temp = null;
        String context = null;
        try {
            System.out.println("以行为单位读取文件内容，一次读一整行：");
            reader = new BufferedReader(new FileReader(file));

            // Only the first line is read. An empty file returns null, and so does any
            // IOException.
            temp = reader.readLine();
            context = temp;
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return context;
    }

    /**
     * 拷贝文件
     *
     * @param source      原始路径
     * @param destination 目标路径
     * @return
     */
    public static boolean copyFile(String source, String destination) {
        return copyFile(new File(source), new File(destination));
    }

    /**
     * 拷贝文件
     *
     * @param source      原始文件对象
     * @param destination 目标文件对象
     * @return 拷贝并关闭成功返回true
     */
    public static boolean copyFile(File source, File destination) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(source));
            // Opening with append set to false truncates an existing destination, so it is
            // overwritten, not extended.
            out = new BufferedOutputStream(new FileOutputStream(
                    destination, false));
            byte[] buffer = new byte[1024];
            int read = 0;
            // Data is copied in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // 关闭失败同样视为拷贝失败
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        // This point is reached after any IOException. A destination that was already opened keeps
        // whatever bytes were written before the failure.
        return false;
    }

    /**
     * 判断文件所在文件夹是否存在，不存在则创建
     *
     * @param filePath
     * @return
     */
    public static boolean isExistFolderFromFile(String filePath) {
        if (StrIsNullEmpty(filePath)) {
            return false;
        }
        // Only '/' counts as a separator. An index of 0 or less means there is no slash, or the
        // file sits directly at the root (as in "/a.txt"), and false is returned without creating
        // anything. For example, "/sdcard/a/b.txt" gives the folder "/sdcard/a".
        int index = filePath.lastIndexOf('/');
        if (index <= 0) {
            return false;
        }
        String folder = filePath.substring(0, index);
        return isExistFolder(folder);
    }

    /**
     * Returns a boxed Boolean, which callers unbox in conditions.
     */
    public static Boolean StrIsNullEmpty(String str) {
        return (str == null || str.equals(""));
    }

    /**
     * 判断文件夹是否存在，不存在则创建
     *
     * @param folderPath
     * @return
     */
    public static boolean isExistFolder(String folderPath) {
        // A null path returns true, as if the folder existed. An existing path returns true even
        // when it names a file rather than a folder, and false comes back only when mkdirs fails.
        if (folderPath == null) {
            return true;
        }

        File file = new File(folderPath);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }
}
