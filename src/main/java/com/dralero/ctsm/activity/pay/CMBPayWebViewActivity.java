package com.dralero.ctsm.activity.pay;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.base.Utils;
import com.dralero.ctsm.util.ToastTool;

/**
 * 招行网银一网通
 */

public class CMBPayWebViewActivity extends BaseActivity {

    private WebView webView;

    private boolean isLoadingFinish = false;
    private String mOrderId = "";
    private String jsonRequestData = "";
    private String jsonRequestUrl = "";

    /**
     * Created in initComponent before setWebView installs the client that reads it.
     */
    private CMBKeyboardFunc kbFunc=null;

    @Override
    public void initComponent() {
        setTitle("招行一网通支付");
        kbFunc= new CMBKeyboardFunc(this);

        mOrderId = getIntent().getStringExtra("orderId");
        jsonRequestData=getIntent().getStringExtra("jsonRequestData");
        jsonRequestUrl=getIntent().getStringExtra("jsonRequestUrl");

        webView = (WebView) findViewById(R.id.webview_common);
        setWebView();

        if(!Utils.isNetworkAvailable(this)){
            showLoadError(new ReloadListener() {
                @Override
                public void onReload() {
                    // Network is rechecked on retry; the check and its toast use the application
                    // instance rather than the activity.
                    if(!Utils.isNetworkAvailable(CTSMApplication.getInstance())){
                        ToastTool.showToastShort(CTSMApplication.getInstance(), "网络连接失败，请检查您的网络！");
                        return;
                    }
                    sendFormRequest();
                }
            }, "");
        }
    }

    @Override
    public int getContentViewResource() {
        return R.layout.comm_webview_layout;
    }

    @Override
    public void doNet() {
        sendFormRequest();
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

    public void openOrderDetail(){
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
        // 参数设置
        webView.getSettings().setSaveFormData(false);
        // Form data and passwords are not saved by the WebView, and zoom is turned off for the
        // payment page.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the helper is absent or its HandleUrlCall returns true, the URL is consumed
                // and the WebView does not load it.
                if(kbFunc == null || kbFunc.HandleUrlCall(view, url)){
                    return true;
                }

                // 跳转到 cmbnprm 地址时关闭当前页面
                if(url.trim().toLowerCase().contains("http://cmbnprm")){
                    // The match is made on the trimmed, lowercased URL; after finishing, the
                    // default handling still runs for this URL.
                    openOrderDetail();
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading view covers only the first page, since isLoadingFinish stays true
                // after the first onPageFinished.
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
                showContent();
            }
        });
    }

    private void sendFormRequest() {
        // Example: data {"a":1} becomes the body jsonRequestData=%7B%22a%22%3A1%7D. Uri.encode
        // leaves only ASCII characters, so the charset used by getBytes does not change the bytes.
        String formDatas = "jsonRequestData=" + Uri.encode(jsonRequestData);
        webView.postUrl(jsonRequestUrl, formDatas.getBytes());
    }
}
