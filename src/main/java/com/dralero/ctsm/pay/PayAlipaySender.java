/*
 * Fetches Alipay payment parameters from the server on a background thread and reports them
 * through a NetResultHalder. On reply code "00000", a length-prefixed payment string and a 30-byte
 * order number are read into a ZhiFuParameterData. Other codes and socket exceptions go to
 * resultError. Callbacks are posted through a Handler, so they run on the thread that built the
 * sender.
 */
package com.dralero.ctsm.pay;

import android.os.Handler;
import android.os.Message;

import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.SocketClientListenerWz;
import com.dralero.ctsm.socket.SocketUtilWz;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

public class PayAlipaySender {
	/**
	 * Created with the instance, so it binds to the Looper of the constructing thread; the sender
	 * must be built on a thread that has one, usually the main thread.
	 */
	private Handler handler = new Handler();
	private NetResultHalder netResultHalder;

	public PayAlipaySender(NetResultHalder netResultHalder) {
		super();
		this.netResultHalder = netResultHalder;
	}

	public void send(final String messageType, final String useID, final String userNmae, final String chongzhiType,
			final String meney, final String appid) {
		Thread t = new Thread() {
			@Override
			public void run() {
				byte[] aPackage = null;
				try {
					// If building throws, the trace is printed and aPackage stays null, and that
					// null is still handed to sendMsg.
					aPackage = PackageUtil.buildChongZhiPackage(messageType, useID, userNmae, meney, appid);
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
							final String responeCode = MessageUtil.parseResponeCode(response);
							Message msg1 = new Message();
							if ("00000".equals(responeCode)) {
								// Bytes 5 to 8 hold the payment string length. With a length of
								// 100, the string spans bytes 9 to 108 and the order number spans
								// bytes 109 to 138.
								byte[] b = MessageUtil.readMsg(5, 4, response);
								int length = DataConverter.byteToInt(b);
								final String alipy = PackageUtil.readField(9, length, response);
								final String orderNo = PackageUtil.readField(9 + length, 30, response);
								final ZhiFuParameterData data = new ZhiFuParameterData();
								data.setAlipy(alipy);
								data.setOrderNO(orderNo);
								handler.post(new Runnable() {

									@Override
									public void run() {
										netResultHalder.resultHalder(data);
									}
								});
							} else {
								handler.post(new Runnable() {

									@Override
									public void run() {
										netResultHalder.resultError(responeCode);
									}
								});
							}

						}
					}

					@Override
					public void exceptionMessage(Object arg0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								netResultHalder.resultError("支付失败,请检查服务器连接设置-平台");
							}
						});
					}
				});
			}

		};
		t.start();
	}
}
