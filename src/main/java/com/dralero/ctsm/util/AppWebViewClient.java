/*
 * Routes link clicks from a WebView: the constructor keeps only the context, and
 * shouldOverrideUrlLoading decides what to do for each URL.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内跳转：http(s)链接留在当前WebView，tel:打开拨号，其他协议交给系统应用
 */
public class AppWebViewClient extends WebViewClient {
    private Context mContext;

    public AppWebViewClient(Context context, WebView webView, String url) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        try {
            Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
