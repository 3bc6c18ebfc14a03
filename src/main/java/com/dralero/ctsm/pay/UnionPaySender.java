/*
 * Starts a UnionPay payment on the server from a background thread and reports back as
 * android.os.Message objects sent to a caller-supplied Handler. The caller chooses the what codes
 * for success and failure. On success, obj carries the bank serial and order number joined by a
 * comma. On failure, it carries the server code or a network error text.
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

public class UnionPaySender {
	static final String TAG = "UnionPaySender";

	Handler mHandler;
	Context mContext;
	/**
	 * Caller-chosen what values that let the receiving Handler tell success from failure. The
	 * failure code is shared by server errors and socket exceptions.
	 */
	int mHmsg_success;
	int mHmsg_fail;
	

	public UnionPaySender(Handler handler, Context context, int hsmg_success, int hmsg_fail) {
		super();
		this.mHandler = handler;
		this.mContext = context;
		this.mHmsg_success = hsmg_success;
		this.mHmsg_fail = hmsg_fail;
	}

	public void send(final String userId, final String userName, final String type, final String money) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// 组包
				byte[] aPackage = null;
				try {
					aPackage = PackageUtil.buildUnionPaySendPackage(userId, userName, type, money);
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
							if ("00000".equals(responeCode)) {
								try {
									byte[] lb_msgLength = MessageUtil.readMsg(5, 4, response);
									// The four length bytes are turned into hex text and parsed in
									// base 16. For example, bytes 00 00 00 1A give 26, so the bank
									// serial spans bytes 9 to 34 and the order number starts at
									// byte 35.
									int msgLength = Integer.parseInt(DataConverter.bytesToHexString(lb_msgLength), 16);
									String bankSerial = PackageUtil.readField(9, msgLength, response);
									String orderCodeSerial = PackageUtil.readField(msgLength + 9, 30, response);

									msg1.what = mHmsg_success;
									msg1.obj = bankSerial + "," + orderCodeSerial;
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
						// Timeouts and connection failures get specific retry texts, while any
						// other exception object becomes a generic unknown-error text.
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
