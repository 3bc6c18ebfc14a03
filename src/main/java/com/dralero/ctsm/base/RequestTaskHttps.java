/*
 * Runs one socket request off the main thread, using a BaseResponse that is set beforehand.
 * doInBackground checks the network, sends the stored request bytes and fills the same response
 * object from the reply or the failure. onPostExecute then routes that object to doSuccess or
 * doError, depending on whether an error message was set. Both setBaseResponse and
 * setResultCallback must be called before execute.
 */
package com.dralero.ctsm.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.socket.SocketClientListenerWz;
import com.dralero.ctsm.socket.SocketUtilWz;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 异步请求数据
 *
 */
public class RequestTaskHttps extends AsyncTask<byte[], Void, BaseResponse> {
	/**
	 * This single object is both the request source and the result returned to onPostExecute, so
	 * one task serves one response.
	 */
	private BaseResponse baseResponse;
	private NetWorkListener rCallback;
	private final String Tag = RequestTaskHttps.class.getSimpleName();
	public static final String KEY_CALIBRATION = "KEY_CALIBRATION";

	public RequestTaskHttps(Context context) {
		super();
	}

	public void setBaseResponse(BaseResponse baseResponse) {
		this.baseResponse = baseResponse;
	}

	public void setResultCallback(NetWorkListener rCallback) {
		this.rCallback = rCallback;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		if (baseResponse.isShowProgerss()) {

		}
		// Success is decided only by errorMessage being null. saveInNative therefore runs only
		// before doSuccess.
		if (null == result.getErrorMessage()) {
			result.saveInNative();
			rCallback.doSuccess(result);
		} else {
			rCallback.doError(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (baseResponse.isShowProgerss()) {

		}
	}

	@Override
	protected BaseResponse doInBackground(byte[]... params) {
		// When no network is available, no socket is opened and the response goes back carrying
		// only the error text.
		if (!Utils.isNetworkAvailable(CTSMApplication.getInstance())) {
			baseResponse.setErrorMessage("网络请求失败，请检查您的网络！");
		} else {
			SocketUtilWz socketUtil = new SocketUtilWz();
			if (baseResponse.getRequest() == null) {
				baseResponse.setErrorMessage("request msg is null");
			} else {
				socketUtil.sendMsg(baseResponse.getRequest(),new SocketClientListenerWz() {
					@Override
					public void socketConnect(boolean isConnect) {

					}

					@Override
					public void socketClose() {

					}

					@Override
					public void receiveMessage(byte[] response) {
						// The reply is decrypted first. Its response code is then read from the
						// decrypted bytes, and "00000" selects the success parse.
						byte[] msg = MessageUtil.decryptMsg(response);
						// If decryption yields null, an error message is set so that onPostExecute
						// reports the result through doError.
						if (msg != null) {
							String responeCode = MessageUtil.parseResponeCode(msg);
							if ("00000".equals(responeCode)) {
								baseResponse.parsingBaseData(msg);
								// The decrypted reply replaces the request bytes, so after this
								// point getRequest returns the reply.
								baseResponse.setRequest(msg);
							} else {
								baseResponse.parsingErrorData(msg);
								String failInfo = PackageUtil.readField(5, 64, msg);
								baseResponse.setErrorMessage(failInfo);
								baseResponse.setRequest(msg);
							}
						} else {
							baseResponse.setErrorMessage("response msg decrypt failed");
						}
					}
					@Override
					public void exceptionMessage(Object object) {
						if (object instanceof SocketTimeoutException) {
							baseResponse.setErrorMessage("网络连接异常，请检查您的网络！");
						} else if (object instanceof ConnectException) {
							baseResponse.setErrorMessage("网络连接异常，请检查您的网络！");
						} else {
							baseResponse.setErrorMessage("网络连接异常，请检查您的网络！");
						}
					}
				});
			}
		}
		// The same object that was passed in through setBaseResponse is returned, now filled in.
		return baseResponse;
	}

	@SuppressLint("NewApi")
	public void execute() {
		// From Honeycomb on, the thread pool executor lets several of these tasks run in parallel.
		// Older releases use plain execute.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[0][]);
		} else {
			super.execute(new byte[0][]);
		}
	}

}
