/*
 * Sends two kinds of requests on background threads and reports each outcome to a Handler, using
 * the success and failure codes given at construction. sendModifyTouXiang sends a user id and URL
 * through the socket channel and reads only the reply's response code. send uploads one local file
 * as a multipart/form-data POST over HttpURLConnection and, on success, passes the first line of
 * the server reply back. Any exception during the upload becomes a failure message with no text.
 */
package com.dralero.ctsm.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpFileSender {
    Handler mHandler;
    Context mContext;
    /**
     * Message.what values for success and failure, set once by the constructor.
     */
    int mHmsg_success;
    int mHmsg_fail;
    final static String TAG = "HttpFileSender";

    public HttpFileSender(Handler handler, Context context, int hsmg_success, int hmsg_fail) {
        mHandler = handler;
        mContext = context;
        mHmsg_success = hsmg_success;
        mHmsg_fail = hmsg_fail;
    }

    public void sendModifyTouXiang(final String userId, final String touXiangUrl) {
        Thread t = new Thread() {
            public void run() {
                byte[] aPackage = null;
                try {
                    aPackage = PackageUtil.builModifyTouXiangUrlPackage(userId,touXiangUrl);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SocketUtilWz socketUtil = new SocketUtilWz();
                socketUtil.sendMsg(aPackage, new SocketClientListenerWz() {

                    public void socketConnect(boolean isConnected) {
                    }

                    public void socketClose() {
                    }

                    @Override
                    public void receiveMessage(byte[] message) {
                        // A null decrypt result posts nothing, so the caller gets no answer.
                        byte[] respone = MessageUtil.decryptMsg(message);
                        if (respone != null) {
                            String responeCode = MessageUtil.parseResponeCode(respone);
                            Message msg = new Message();
                            // Only "00000" counts as success, and msg.obj stays unset. Any other
                            // code is sent back as the failure text.
                            if ("00000".equals(responeCode)){
                                try {
                                    msg.what = mHmsg_success;
                                    mHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                msg.what = mHmsg_fail;
                                msg.obj = responeCode;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void exceptionMessage(Object e) {
                        // Timeout and connection errors get retry texts; anything else is reported
                        // as a failed change.
                        if (e instanceof SocketTimeoutException) {
                            Message msg = new Message();
                            msg.what = mHmsg_fail;
                            msg.obj = "网络连接超时请重试";
                            mHandler.sendMessage(msg);
                        } else if (e instanceof ConnectException) {
                            Message msg = new Message();
                            msg.what = mHmsg_fail;
                            msg.obj = "网络连接异常请重试";
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = mHmsg_fail;
                            msg.obj = "修改失败";
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        };
        t.start();
    }

    public void send(final String filePath, final String targetUrl) {

        // Post文件
        Thread t = new Thread() {
            public void run() {

                Log.d(TAG, "Now uploading : " + filePath);
                Log.d(TAG, "Target        : " + targetUrl);

                HttpURLConnection con = null;
                // Multipart parts are delimited by CRLF lines of two hyphens plus this boundary,
                // which must match the boundary sent in the Content-Type header.
                String newLine = "\r\n";
                String twoHyphens = "--";
                String boundary = "******";

                // 建立连接，定义边界符
                try {

                    java.net.URL url = new java.net.URL(targetUrl);
                    con = (HttpURLConnection) url.openConnection();

                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);

                    con.setRequestMethod("POST");

                    // The connect step is limited to 6000 ms.
                    con.setConnectTimeout(6000);

                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");

                    con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                    // The connection opens before the file is checked, so a missing file still
                    // goes through the catch below, which disconnects and posts the failure code.
                    con.connect();

                    // 打开文件

                    File file = new File(filePath);

                    if (!file.exists()) {
                        throw new FileNotFoundException();
                    }

                    DataOutputStream ds = new DataOutputStream(con.getOutputStream());

                    // Opens the single part with the line --****** followed by CRLF.
                    ds.writeBytes(twoHyphens + boundary + newLine);

                    String val = "Content-Disposition: form-data; name=\"uploadPic\"; filename=\"" + file.getName()
                            + "\"" + newLine;

                    Log.d(TAG, val);

                    // The header goes out as UTF-8 bytes because writeBytes keeps only the low
                    // byte of each char and would mangle a non-ASCII file name.
                    ds.write(val.getBytes("UTF-8"));
                    ds.writeBytes("Content-Type: application/octet-stream; charset=utf-8");
                    ds.writeBytes(newLine);
                    // The blank line ends the part headers; the raw file bytes follow.
                    ds.writeBytes(newLine);

                    // 上传数据

                    FileInputStream fStream = new FileInputStream(filePath);
                    try {

                    int bufferSize = 8192;
                    byte[] buffer = new byte[bufferSize];

                    int length = -1;

                    long total = 0;

                    // Copies the file in chunks of up to 8192 bytes; read returns -1 at end of
                    // file.
                    while ((length = fStream.read(buffer)) != -1) {

                        ds.write(buffer, 0, length);

                        total += length;

                    }

                    } finally {
                        // The file is closed even when a write fails, before the exception reaches
                        // the outer catch.
                        fStream.close();
                    }

                    ds.writeBytes(newLine);
                    // The closing delimiter --******-- ends the multipart body.
                    ds.writeBytes(twoHyphens + boundary + twoHyphens + newLine);

                    ds.flush();

                    // Reading the response completes the request; an HTTP error status makes
                    // getInputStream throw, which leads to the failure path.
                    InputStream in = con.getInputStream();
                    InputStreamReader isrd = new InputStreamReader(in,"utf-8");
                    BufferedReader isr = new BufferedReader(isrd);
                    // Only the first response line is kept, and it is null when the body is empty.
                    String upload_file_response = isr.readLine();
                    Log.d(TAG, "Server response :" + upload_file_response);
                    ds.close();
                    in.close();
                    con.disconnect();

                    Message msg = new Message();
                    msg.what = mHmsg_success;
                    msg.obj = upload_file_response;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (con != null) {
                        con.disconnect();
                    }
                    // This failure message carries no text, unlike the socket failures above.
                    mHandler.sendEmptyMessage(mHmsg_fail);
                }

            }
        };

        t.start();

    }
}
