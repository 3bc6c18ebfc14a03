/*
 * Downloads a URL to a local file on a new background thread and reports progress and outcome to
 * the caller's Handler. The constructor fixes the Handler and two message codes. Each download()
 * call starts its own thread, streams the body in 1024-byte chunks, and posts percentage messages
 * followed by one final empty message. If an IOException occurs, it posts the failure code
 * instead.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileDownloader {
    /**
     * Used both for progress updates, which carry a percent string in obj, and for the final
     * completion message, which has no obj, so a receiver tells them apart by obj.
     */
    int mHmsg_success;
    int mHmsg_fail;
    Handler mHandler;
    Context mContext;
    static final String TAG="HttpFileDownloader";
    private static final int BUFFER = 1024;

    public HttpFileDownloader(Handler handler,Context context,int hmsg_success,int hmsg_fail)
    {
        mHandler = handler;
        mContext = context;
        mHmsg_success = hmsg_success;
        mHmsg_fail = hmsg_fail;
    }

    public void download(final String url,final String fileName)
    {
        Thread thread = new Thread()
        {
            public void run()
            {
                HttpURLConnection c = null;
                FileOutputStream fos = null;
                try {
                    URL u = new URL(url);
                    c = (HttpURLConnection) u.openConnection();
                    c.setConnectTimeout(10 * 1000);
                    c.setReadTimeout(10 * 1000);
                    c.connect();
                    // getContentLength() returns -1 when the server sends no length; in that case
                    // no progress messages are posted, only the final one.
                    int fileLength = c.getContentLength();
                    InputStream in = c.getInputStream();

                    byte[] buffer = new byte[BUFFER];

                    fos = new FileOutputStream(fileName);
                    // 读取文件进度
                    int downLoadFileSize = 0;
                    int numread;
                    Message msg = new Message();
                    while ((numread = in.read(buffer)) > 0) {
                        fos.write(buffer, 0, numread);
                        downLoadFileSize += numread;

                        msg = new Message();
                        // Float division keeps the fraction before truncation: 512 of 2048 bytes
                        // gives 0.25 * 100 = 25, sent as the string "25".
                        int percent = (int) (((float) downLoadFileSize / fileLength) * 100);
                        msg.what = mHmsg_success;
                        msg.obj = ""+percent;
                        if (fileLength > 0) mHandler.sendMessage(msg);
                    }

                    mHandler.sendEmptyMessage(mHmsg_success);
                    fos.close();
                    c.disconnect();
                    in.close();
                    // 已关闭，finally中不再处理
                    fos = null;
                    c = null;
                } catch (IOException e) {
                    // MalformedURLException and socket timeouts are IOException subclasses, so
                    // they also end here with the failure code.
                    mHandler.sendEmptyMessage(mHmsg_fail);
                    e.printStackTrace();
                }
                finally{
                    try {
                        if (fos != null) fos.close();
                        if (c != null) c.disconnect();
                    }catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }
}
