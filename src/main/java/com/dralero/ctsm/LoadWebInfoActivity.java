/*
 * Shows one of three fixed document pages in a WebView, picked by the intent's "type" extra: "00"
 * help, "01" rules, "02" about. initComponent prepares the WebView and shows a progress dialog
 * that a runnable dismisses one second later. onResume picks the page, title and right button each
 * time the activity comes to the front, so it uses webView and needs initComponent to have run
 * first. onDestroy cancels the pending runnable and closes the dialog.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.dialog.CustomProgressDialog;
import com.dralero.ctsm.view.CustomProgressDialogWithTitle;

public class LoadWebInfoActivity extends BaseActivity implements
		View.OnClickListener {
	ProgressBar progressBar1;
	CustomProgressDialogWithTitle mProgressDialog;
	WebView webView;
	TextView tv_title;
	CustomProgressDialog process;

	/**
	 * The help and about fields hold the same address, so types "00" and "02" show one page under
	 * different titles.
	 */
	String url_user_help = "http://docs.portal.example:8083/omms/documents/app_manual.html";
	String url_about_us = "http://docs.portal.example:8083/omms/documents/app_manual.html";
	String url_shou_ze = "http://docs.portal.example:8083/omms/documents/rules.html";
	/**
	 * Overwritten in initComponent and again on every onResume; it becomes null when the extra is
	 * absent, which matches no branch and loads nothing.
	 */
	String type = "";
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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
		type = getIntent().getStringExtra("type");
		mProgressDialog = new CustomProgressDialogWithTitle(this, "");
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false);// 垂直不显示
		process = new CustomProgressDialog(LoadWebInfoActivity.this, "");
		// Returning false lets the WebView follow clicked links itself, keeping navigation inside
		// this view.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		// Hide the loading dialog after one second
		handler = new Handler();
		// Dismissal is time-based, independent of page load progress.
		handler.postDelayed(mRunnable, 1000);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, returning to the activity reloads the page from the
		// network, since caching is turned off.
		type = getIntent().getStringExtra("type");
		if ("00".equals(type)) {
			setTitle("使用帮助");
			webView.loadUrl(url_user_help);
			// The right button is hidden yet still labelled, coloured and wired to this activity's
			// onClick, so showing it is all that is needed to offer the call action.
			setRightBtnVisible(false);
			setRightBtnText("客服热线");
			setRightBtnBackgrount(R.color.main_color);
			setRighBtnOnclickListener(this);
		}
		// Each branch compares against a distinct literal, so at most one matches.
		if ("01".equals(type)) {
			webView.loadUrl(url_shou_ze);
			setTitle("规范守则");
			setRightBtnVisible(false);
		}
		if ("02".equals(type)) {
			webView.loadUrl(url_about_us);
			setTitle("关于我们");
			setRightBtnVisible(false);
		}
	}

	@Override
	protected void onDestroy() {
		if (handler != null)
			handler.removeCallbacks(mRunnable);
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_load_web_info;
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doNet() {

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; then a submit click starts ACTION_CALL with a
		// tel URI, which places the call directly and needs the CALL_PHONE permission.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel://400-000-0000"));
			startActivity(intentPhone);
			break;
		default:
			break;
		}
	}
}
