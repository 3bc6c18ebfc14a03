/*
 * Reports a payment's final status for an order to the server on a background thread and relays
 * the reply through a NetResultHalder on the Handler's thread. Unlike the parameter senders, a
 * null response code counts as success and triggers resultHalder with an empty string. Any
 * non-null code goes to resultError.
 */
package com.dralero.ctsm.pay;

import android.os.Handler;
import android.os.Message;

import com.dralero.ctsm.socket.SocketClientListenerWz;
import com.dralero.ctsm.socket.SocketUtilWz;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

public class PayStatusSender {
	private Handler handler = new Handler();
	private NetResultHalder netResultHalder;

	public PayStatusSender(NetResultHalder netResultHalder) {
		super();
		this.netResultHalder = netResultHalder;
	}

	public void send(final String useID, final String orderNo, final String payStatus) {
		Thread t = new Thread() {
			@Override
			public void run() {
				byte[] aPackage = null;
				try {
					// A build failure leaves aPackage null after the trace is printed, and that
					// null is still passed to sendMsg.
					aPackage = PackageUtil.buildPlayComplete(useID, orderNo, payStatus);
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
						// A reply that fails to decrypt ends here without any callback.
						if (response != null) {
							final String responeCode = MessageUtil.parseResponeCode(response);
							Message msg1 = new Message();
							if (responeCode == null) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										netResultHalder.resultHalder("");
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
						// Any socket exception, whatever its type, maps to one fixed failure
						// message.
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
