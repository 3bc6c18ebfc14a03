/*
 * Shows the web page named by the intent's "url" extra in a WebView with caching disabled,
 * switching between the loading and content views as each page starts and finishes.
 */
package com.dralero.ctsm.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;

//noinspection SpellCheckingInspection
public class RegisterLearningActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public void initComponent() {
        WebView webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        setTitle("用户须知");
        webView.loadUrl(getIntent().getStringExtra("url"));

        // Returning false keeps every link inside this WebView. The client is set right after
        // loadUrl, and its page start and finish callbacks drive the loading view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showContent();
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                showLoading();
            }
        });

    }

    /**
     * There are no listeners or network calls, so the page load in initComponent is all the screen
     * does.
     */
    @Override
    public void setListener() {

    }

    @Override
    public void doNet() {

    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_web;
    }
}
