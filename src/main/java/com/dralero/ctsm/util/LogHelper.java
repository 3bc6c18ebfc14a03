/*
 * Writes timestamped messages to a text file in a ctsm folder on external storage. Each log call
 * rebuilds the file path, creating the folder if it is missing and naming the file after
 * TimeFormator.getTodayMinTime(). It then hands the line to FileUtil.writeStringToTxt.
 */
package com.dralero.ctsm.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: LogHelper
 * @Description: 将日志写入外部存储的文件
 */
public class LogHelper {

    private static String getLogFileFullPath() {
        String folderStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ctsm/";
        File folder = new File(folderStr);
        if (!folder.exists()) {
            folder.mkdir();
        }
        File logFile = new File(folderStr, TimeFormator.getTodayMinTime());
        Log.d("LogHelper", logFile.getAbsolutePath());
        return logFile.getAbsolutePath();
    }

    private static String getLogTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    public static void log(String msg) {
        StringBuilder sb =new StringBuilder()  ;
        // Each entry starts on a new line, formatted as MM-dd HH:mm:ss==>> message.
        sb.append("\r\n").append(getLogTime()).append("==>> ").append(msg);
        FileUtil.writeStringToTxt(getLogFileFullPath(), sb.toString());
    }

}
