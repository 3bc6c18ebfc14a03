/*
 * Shows a fixed user-notice web page in a WebView with caching turned off. The loading view is
 * shown while a page loads, and the content once it has finished.
 */
package com.dralero.ctsm;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralero.ctsm.base.BaseActivity;

public class RegisterLearningActivity extends BaseActivity implements View.OnClickListener {

    String url = "http://info.station.example:8083/TYXZ_OMMS/documents/privacy.html";
    WebView webView;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_web;
    }

    @Override
    public void initComponent() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        setTitle("用户须知");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Returning false lets the WebView load links itself instead of handing them to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showContent();
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                showLoading();
            }
        });
    }

    @Override
    public void doNet() {

    }

    @Override
    public void setListener() {

    }

}
