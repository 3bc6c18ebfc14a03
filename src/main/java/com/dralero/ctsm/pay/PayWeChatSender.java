/*
 * Requests WeChat payment parameters from the server on a background thread and hands them to a
 * NetResultHalder. A decrypted reply with code "00000" is followed by fixed-width fields, which
 * are copied into a ZhiFuParameterData. Other codes and socket exceptions reach resultError. All
 * callbacks are posted through a Handler created with the sender, so they run on the constructing
 * thread, which needs a Looper.
 */
package com.dralero.ctsm.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dralero.ctsm.socket.SocketClientListenerWz;
import com.dralero.ctsm.socket.SocketUtilWz;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

public class PayWeChatSender {
	static final String TAG = "ChongZhiSender";
	/**
	 * Created with the instance, so it posts to the Looper of the thread that constructed the
	 * sender.
	 */
	Handler handler = new Handler();
	Context mContext;
	private NetResultHalder netResultHalder;

	
	public PayWeChatSender(Context context, NetResultHalder netResultHalder) {
		super();
		this.mContext = context;
		this.netResultHalder = netResultHalder;
	}

	public void send(final String messageType, final String useID,
			final String userNmae, final String chongzhiType,
			final String meney, final String appId) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// 组包
				byte[] aPackage = null;
				try {
					aPackage = PackageUtil.buildChongZhiPackage(messageType,
							useID, userNmae, meney, appId);
				} catch (Exception e1) {
					// On a build failure, aPackage stays null and is still passed to sendMsg.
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
							final String responeCode = MessageUtil
									.parseResponeCode(response);
							Message msg1 = new Message();
							if ("00000".equals(responeCode)) {
								// Fields sit back to back at fixed offsets: 5+20=25, 25+16=41,
								// 41+10=51, 51+10=61, 61+40=101, 101+10=111 and 111+32=143. The
								// 30-byte order number ends at byte 172, so changing any width
								// shifts every later offset.
								final String APPID = PackageUtil
										.readField(5, 20, response);
								final String NONCESTR = PackageUtil
										.readField(25, 16, response);
								final String PACKAGE = PackageUtil
										.readField(41, 10, response);
								final String PARTNERID = PackageUtil
										.readField(51, 10, response);
								final String PREPAYID = PackageUtil
										.readField(61, 40, response);
								final String TIMESTAMP = PackageUtil
										.readField(101, 10, response);
								final String SIGN = PackageUtil.readField(111,
										32, response);
								final String orderNO = PackageUtil.readField(
										143, 30, response);
								final ZhiFuParameterData data = new ZhiFuParameterData();
								data.setAPPID(APPID);
								data.setNONCESTR(NONCESTR);
								data.setPACKAGE(PACKAGE);
								data.setPARTNERID(PARTNERID);
								data.setPREPAYID(PREPAYID);
								data.setTIMESTAMP(TIMESTAMP);
								data.setSIGN(SIGN);
								data.setOrderNO(orderNO);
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
								// This text lacks the trailing platform suffix that the Alipay and
								// status senders append.
								netResultHalder.resultError("支付失败,请检查服务器连接设置");
							}
						});
					}
				});
			}

		};
		t.start();
	}
}
