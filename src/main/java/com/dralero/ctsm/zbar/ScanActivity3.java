/*
 * Plugs a ZBar camera scanner into the deliver base scan screen by overriding its view, camera,
 * flash and scan-control hooks. The scanner view is built once in initCamera. Each time the screen
 * resumes, the view gets this activity as its result handler and opens the camera, and it releases
 * the camera in onPause. Each decode arrives in handleResult, which plays a tone. It then either
 * saves the code through the quick entry dialog and resumes scanning a second later, or opens the
 * entry dialog, starts a phone lookup and leaves the preview stopped.
 */
package com.dralero.ctsm.zbar;

import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScanActivity3 extends DeliverBaseScanActivity implements
		ZBarScannerView.ResultHandler {
	private ZBarScannerView mScannerView;

	@Override
	public int getContentViewResource() {
		return R.layout.activity_scan_3;
	}

	@Override
	protected void switchFlashMode() {
		if (mScannerView != null) {
			// If setFlash throws, the icon and isflashOpening keep their old values, so the next
			// tap tries the same switch again.
			try {
				// isflashOpening is flipped only after the torch call succeeds, which keeps it in
				// step with the icon.
				if (!isflashOpening) {
					mScannerView.setFlash(true);
					img_express_light_on_off.setImageResource(R.mipmap.tygj_btn_falshlamb_pre);
					isflashOpening = true;
					
				} else {
					mScannerView.setFlash(false);
					img_express_light_on_off.setImageResource(R.mipmap.tygj_btn_falshlamb);
					isflashOpening = false;
					
				}
			} catch (RuntimeException re) {
				// do nothing
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mScannerView != null) {
			// The handler is set before startCamera so that results from the new camera session
			// reach handleResult.
			mScannerView.setResultHandler(this);
			mScannerView.startCamera();
		}

		isSetCurrentVolume = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mScannerView != null) {
			mScannerView.stopCamera();
		}
	}

	@Override
	public void handleResult(Result rawResult) {
		// A read with no text is not treated as a scan; reScanCode hands the preview and this
		// handler back to the scanner.
		if (rawResult == null || TextUtils.isEmpty(rawResult.getContents())) {
			 reScanCode();// 无有效内容时继续扫码
		} else {
			play(1, 0);//播放提示音
			
			if (mCheckinType == 2) {// 快捷录入异常件流程
				stopScanCode();// 先暂停扫码，然后再重新扫码
				inputExpressDialog.saveFastExpress(rawResult.getContents());// 保存快捷录入异常件信息
				// Scanning stays paused for 1000 ms after the save, then the preview resumes on
				// the main thread.
				new Handler().postDelayed(new Runnable() {
                    public void run() {
                        reScanCode();
                    }
                }, 1000);
			} else {
				//显示异常件录入页面
				inputExpressDialog.show(rawResult.getContents());
				
				//根据单号获取手机号码
				getCustomerPhoneByCode(rawResult.getContents());
				
				//暂停扫码,并设置弹出页面的手机号码输入框获取焦点
				stopScanCode();// 先暂停扫码
				// No step in this branch resumes the preview, so it stays stopped after the dialog
				// opens.
				inputExpressDialog.showEt_user_telphone();//设置手机号码输入框获取焦点
			}
		}
	}

	@Override
	protected void initView() {
		img_express_light_on_off =  (ImageView) findViewById(R.id.img_express_light_on_off);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_money = (TextView) findViewById(R.id.tv_money);
		mListView = (ListView) findViewById(R.id.listview_express);
		tvWaitDeliverd = findViewById(R.id.tv_wait_deliverd);
		tvNowDeliverd = findViewById(R.id.tv_now_deliverd);
	}

	@Override
	protected void initCamera() {
		// The null check keeps repeated calls from adding a second scanner view to the frame.
		if (mScannerView == null) {
			ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
			mScannerView = new ZBarScannerView(this, false);
			mScannerView.setViewFinderViewTop(true);
			contentFrame.addView(mScannerView);
		}
	}

	@Override
	protected void reScanCode() {
		if (mScannerView != null) {
			mScannerView.resumeCameraPreview(this);
		}
	}

	@Override
	protected void stopScanCode() {
		if (mScannerView != null) {
			mScannerView.stopCameraPreview();
		}
	}

	@Override
	protected void onStop() {
		doOnStop();
		super.onStop();
	}
}
