/*
 * Fetches sender-company data over the socket channel on a background thread and reports back
 * through a Handler. doDownload builds a request package with PackageUtil and sends it through a
 * new SocketUtilWz. The listener decrypts the reply, checks its response code, then posts either
 * the detail text under the success code or an error text under the failure code. The Handler and
 * both message codes are set by the constructor, so an instance always reports to the same target.
 */
package com.dralero.ctsm.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class CompanyDataDownloader {
    Handler mHandler;
    Context mContext;
    /**
     * Values put in Message.what so the Handler can tell a success from a failure.
     */
    int mHmsg_success;
    int mHmsg_fail;
    final static String TAG = "CompanyDataDownloader";

    public CompanyDataDownloader(Handler handler,Context context,int hsmg_success,int hmsg_fail){
        mHandler=handler;
        mContext=context;
        mHmsg_success=hsmg_success;
        mHmsg_fail=hmsg_fail;
    }

    public void doDownload(final String site_id) {
        // The request runs on its own thread, so doDownload returns at once and results arrive
        // only through mHandler.
        Thread t = new Thread() {
            public void run() {
                byte[] aPackage= null;
                try {
                    aPackage = PackageUtil.buildGetInfoPackage(PackageUtil.INFO_TYPE_SENDER_COMPANY);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                SocketUtilWz socketUtil = new SocketUtilWz();
                socketUtil.sendMsg(aPackage, new SocketClientListenerWz() {
                    @Override
                    public void socketConnect(boolean isConnected) {

                    }

                    @Override
                    public void socketClose() {

                    }

                    @Override
                    public void receiveMessage(byte[] message) {
                        // If decryption returns null, nothing is posted and the Handler gets no
                        // reply for this request.
                        byte[] respone = MessageUtil.decryptMsg(message);
                        if (respone != null) {
                            String responeCode = MessageUtil.parseResponeCode(respone);
                            // Field at offset 5, 64 bytes long, holding the server's text; it is
                            // used only as the failure message.
                            String returnMessage = PackageUtil.readField(5,64,respone);
                            Message msg =new Message();
                            if ("00000".equals(responeCode)){
                                byte[] msgLengthInByte;
                                int msgLength;
                                try {
                                    // Four bytes at offset 69 give the detail length; they become
                                    // hex text parsed in base 16, so with two digits per byte, 00
                                    // 00 01 2C reads as 300.
                                    msgLengthInByte = MessageUtil.readMsg(69,4,respone);
                                    msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte),16);
                                    // Detail text starts at offset 73, right after the four-byte
                                    // length field.
                                    String orderDetail = PackageUtil.readField(73,msgLength,respone);
                                    msg.what=mHmsg_success;
                                    msg.obj=orderDetail;
                                    mHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                msg.what=mHmsg_fail;
                                msg.obj=returnMessage;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void exceptionMessage(Object e) {
                        // Timeouts and refused connections get their own retry texts; every other
                        // error gets a generic one.
                        if(e instanceof SocketTimeoutException){
                            Message msg =new Message();
                            msg.what=mHmsg_fail;
                            msg.obj="网络连接超时请重试";
                            mHandler.sendMessage(msg);
                        }else if(e instanceof ConnectException){
                            Message msg =new Message();
                            msg.what=mHmsg_fail;
                            msg.obj="网络连接异常请重试";
                            mHandler.sendMessage(msg);
                        }else{
                            Message msg =new Message();
                            msg.what=mHmsg_fail;
                            msg.obj="未知错误";
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        };
        t.start();
    }
}
