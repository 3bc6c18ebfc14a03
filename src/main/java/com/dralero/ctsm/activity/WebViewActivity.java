/*
 * Displays a web page given by the "url" intent extra, titled from the "name" extra, with a fixed
 * title used when that extra is null or empty. The WebView loads without cache, runs JavaScript
 * and routes navigation through AppWebViewClient. If there is no network on entry, the base error
 * view is shown instead, and its reload only loads once the network is back. The WebView is torn
 * down in onDestroy.
 */
package com.dralero.ctsm.activity;

import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.base.Utils;
import com.dralero.ctsm.util.AppWebViewClient;
import com.dralero.ctsm.util.NetWorkTipUtil;
import com.dralero.ctsm.util.ToastTool;

/**
 * 网页展示页面
 */
public class WebViewActivity extends BaseActivity  {
    private WebView webView;
    private String loadUrl;
    private String name;

    @Override
    public void initComponent() {
        name = getIntent().getStringExtra("name");
        loadUrl = getIntent().getStringExtra("url");
        if(name == null || TextUtils.isEmpty(name)){
            name = "腾云管家";
        }
        setTitle(name);
        webView   = (WebView) this.findViewById(R.id.webview_common);
        //设置不用缓存，只从网络获取数据
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // JavaScript is enabled so that the alert and confirm handlers below can receive calls
        // from the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);

        // Both overrides only delegate to the superclass, so alerts and confirms get the default
        // WebChromeClient handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // 处理javascript中的alert
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // 处理javascript中的confirm
                return super.onJsConfirm(view, url, message, result);
            }

        });

        // The client is attached and the page loaded only when the network is available at start.
        if(Utils.isNetworkAvailable(CTSMApplication.getInstance())){
            webView.setWebViewClient(new AppWebViewClient(this,webView,loadUrl));//取网址
            webView.loadUrl(loadUrl);
        }else{
            showLoadError(new ReloadListener() {
                @Override
                public void onReload() {
                    // The network is checked again on each retry; without it a toast is shown and
                    // nothing loads.
                    if(!Utils.isNetworkAvailable(CTSMApplication.getInstance())){
                        ToastTool.showToastShort(WebViewActivity.this, NetWorkTipUtil.showNoNetworkInfo());
                        return;
                    }
                    webView.setWebViewClient(new AppWebViewClient(WebViewActivity.this,webView,loadUrl));//取网址
                    webView.loadUrl(loadUrl);
                }
            }, NetWorkTipUtil.showNoNetworkInfo());
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public int getContentViewResource() {
        return R.layout.comm_webview_layout;
    }

    @Override
    public void doNet() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllViews runs before destroy, which frees the WebView once the activity is gone.
        if(webView!=null){
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
