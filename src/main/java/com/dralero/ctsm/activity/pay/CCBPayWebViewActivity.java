/*
 * Hosts the bank payment page in a JavaScript-enabled WebView, loading the URL passed in the
 * "loadUrl" extra. doNet loads it unless alreadyLoad is set. When the network is down, doNet
 * instead shows an error view whose retry rechecks connectivity before loading. Links with the
 * "mbspay:" scheme go to an external app through an ACTION_VIEW intent, and a loading indicator
 * covers only the first page load. Both the back key and the header's left button just finish the
 * activity.
 */
package com.dralero.ctsm.activity.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.base.Utils;
import com.dralero.ctsm.util.ToastTool;

/**
 * 建行支付
 */

public class CCBPayWebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Set only from restored instance state; while it is true, doNet does not load the page again.
     */
    private boolean alreadyLoad = false;

    /**
     * Becomes true after the first onPageFinished, so later navigations inside the page no longer
     * show the loading view.
     */
    private boolean isLoadingFinish = false;
    private String loadUrl = "";
    private String mOrderId = "";

    @Override
    public void initComponent() {
        setTitle("建行支付");
        loadUrl = getIntent().getStringExtra("loadUrl");
        mOrderId = getIntent().getStringExtra("orderId");
        webView = (WebView) findViewById(R.id.webview_common);
        setWebView();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.comm_webview_layout;
    }

    @Override
    public void doNet() {
        if(!alreadyLoad){
            if(!Utils.isNetworkAvailable(this)){
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        // Connectivity is checked again at retry time because it may still be
                        // missing since the error view appeared.
                        if(!Utils.isNetworkAvailable(CCBPayWebViewActivity.this)){
                            ToastTool.showToastShort(CCBPayWebViewActivity.this, "网络连接失败，请检查您的网络！");
                            return;
                        }
                        webView.loadUrl(loadUrl);
                    }
                }, "");
            } else {
                webView.loadUrl(loadUrl);
            }
        }
    }

    @Override
    public void setListener() {
        setLeftBtnOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openOrderDetail();
            }
        });
    }

    private void openOrderDetail(){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            openOrderDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setWebView(){
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView never loads such URLs. An intent is started only when the
                // "com.chinamworld.main" package has a launch intent; otherwise the link is
                // dropped with no message. Any other URL returns false, so the WebView loads it
                // itself.
                if(url.startsWith("mbspay:")){
                    if(getPackageManager().getLaunchIntentForPackage("com.chinamworld.main") != null){
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(!isLoadingFinish){
                    showLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showContent();
                isLoadingFinish = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Switches back to the content view on error so the loading indicator is not left
                // showing.
                showContent();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always stores true, so a recreated activity gets alreadyLoad set and doNet skips loading
        // the URL.
        outState.putBoolean("alreadyLoad", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        alreadyLoad = savedInstanceState.getBoolean("alreadyLoad", false);
    }
}
