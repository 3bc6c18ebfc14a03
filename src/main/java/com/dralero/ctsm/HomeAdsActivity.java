/*
 * Shows a web page, named by the launching intent's "url" extra, in a WebView under the fixed
 * title 星桥助手. While it loads, a progress dialog covers it, and a runnable posted one second later
 * dismisses that dialog. onCreate sets everything up and posts the runnable; onDestroy cancels it
 * and closes the dialog.
 */
package com.dralero.ctsm;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.view.CustomProgressDialogWithTitle;

public class HomeAdsActivity extends BaseActivity {
	WebView webView;
	ProgressBar progressBar1;
	CustomProgressDialogWithTitle mProgressDialog;
	Handler handler;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// These lookups come after super.onCreate, which must already have applied the layout from
		// getContentViewResource, or they return null.
		webView = (WebView) findViewById(R.id.webview);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");

		setTitle("星桥助手");
		setRightBtnVisible(false);

		mProgressDialog = new CustomProgressDialogWithTitle(this, "");
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}

		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false);// 垂直不显示
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(url);
		// Loading the clicked URL in the same view and returning true keeps link navigation inside
		// this WebView instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Hide the loading dialog after one second
		handler = new Handler();
		// The dialog closes on a fixed one-second timer, not when the page finishes, so it can
		// disappear before or after the content shows.
		handler.postDelayed(mRunnable, 1000);
	}

	@Override
	protected void onDestroy() {
		// Removing the same runnable instance stops it from firing after destroy; the dialog is
		// also closed here in case destroy comes within the first second.
		if (handler != null)
			handler.removeCallbacks(mRunnable);
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_home_ad;
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		}
	};

	@Override
	public void initComponent() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void doNet() {

	}
}
