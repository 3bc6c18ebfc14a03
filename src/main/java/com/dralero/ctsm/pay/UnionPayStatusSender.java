/*
 * Sends a UnionPay order's status to the server from a background thread and reports the reply as
 * Messages to a caller-supplied Handler, using caller-chosen what codes. A null response code
 * counts as success, after which a length-prefixed bank serial and a 30-byte order number are read
 * and joined. A non-null code is sent as the failure payload, and socket exceptions become failure
 * messages with network error texts.
 */
package com.dralero.ctsm.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.SocketClientListenerWz;
import com.dralero.ctsm.socket.SocketUtilWz;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class UnionPayStatusSender {
	static final String TAG = "UnionPayStatusSender";

	Handler mHandler;
	Context mContext;
	/**
	 * What values supplied by the caller; the failure code is shared by server errors and network
	 * exceptions.
	 */
	int mHmsg_success;
	int mHmsg_fail;
	

	public UnionPayStatusSender(Handler handler, Context context, int hsmg_success, int hmsg_fail) {
		super();
		this.mHandler = handler;
		this.mContext = context;
		this.mHmsg_success = hsmg_success;
		this.mHmsg_fail = hmsg_fail;
	}

	public void send(final String userId, final String orderCode, final String status) {

		Thread t = new Thread() {
			@Override
			public void run() {
				// 组包
				byte[] aPackage = null;
				try {
					aPackage = PackageUtil.buildUnionPayStatusSendPackage(userId, orderCode, status);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				SocketUtilWz socketUtil = new SocketUtilWz();
				socketUtil.sendMsg(aPackage, new SocketClientListenerWz() {

					@Override
					public void socketConnect(boolean arg0) {
					}

					@Override
					public void socketClose() {
					}

					@Override
					public void receiveMessage(byte[] msg) {
						byte[] response = MessageUtil.decryptMsg(msg);
						if (response != null) {
							String responeCode = MessageUtil.parseResponeCode(response);
							Message msg1 = new Message();
							if (responeCode == null) {
								try {
									byte[] lb_msgLength = MessageUtil.readMsg(5, 4, response);
									// Same layout as the payment reply: bytes 5 to 8 give the
									// serial length in hex. For example, 00 00 00 10 means a
									// 16-byte serial at bytes 9 to 24 and the order number at
									// bytes 25 to 54.
									int msgLength = Integer.parseInt(DataConverter.bytesToHexString(lb_msgLength), 16);
									String bankSerial = PackageUtil.readField(9, msgLength, response);
									String orderCodeSerial = PackageUtil.readField(msgLength + 9, 30, response);

									msg1.what = mHmsg_success;
									// The Java literal yields the two characters backslash and
									// pipe as the separator, not the comma that UnionPaySender
									// uses.
									msg1.obj = bankSerial + "\\|" + orderCodeSerial;
									mHandler.sendMessage(msg1);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							} else {
								msg1.what = mHmsg_fail;
								msg1.obj = responeCode;
								mHandler.sendMessage(msg1);
							}

						}
					}

					@Override
					public void exceptionMessage(Object arg0) {
						if (arg0 instanceof SocketTimeoutException) {
							Message msg = new Message();
							msg.what = mHmsg_fail;
							msg.obj = "网络连接超时请重试";
							mHandler.sendMessage(msg);
						} else if (arg0 instanceof ConnectException) {
							Message msg = new Message();
							msg.what = mHmsg_fail;
							msg.obj = "网络连接异常请重试";
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = mHmsg_fail;
							msg.obj = "未知错误";
							mHandler.sendMessage(msg);
						}
					}
				});
			}

		};
		t.start();
	}

}
