/*
 * Shows a web page whose title and address come from a UserCenterInfo passed in the launching
 * intent under the key "UserCenterInfo". initComponent sets up the WebView, and doNet reads the
 * extra and loads the content URL, so initComponent must run first or webView is still null. When
 * there is no network, doNet shows a reload prompt that retries the same load. A click on the view
 * with id submit opens WebViewActivity with the "more" URL from the same info.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.base.Utils;
import com.dralero.ctsm.bean.UserCenterInfo;
import com.dralero.ctsm.util.AppWebViewClient;
import com.dralero.ctsm.util.NetWorkTipUtil;
import com.dralero.ctsm.util.ToastTool;

/**
 * Description:推荐有奖的activity
 */

public class RecommendRewardActivity extends BaseActivity {


    private WebView webView;
    /**
     * Set in doNet and read later by the reload callback and onClick.
     */
    private UserCenterInfo mUserCenterInfo;

    @Override
    public int getContentViewResource() {
        return R.layout.comm_webview_layout;
    }

    @Override
    public void initComponent() {
        setRightBtnText("更多");
        setRighBtnOnclickListener(this);
        if (tvRight != null) {
            tvRight.setTextColor(Color.parseColor("#f06e00"));
        }
        webView = (WebView) findViewById(R.id.webview_common);
        // Skips the cache, so every load fetches the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        // Both overrides only defer to the default WebChromeClient handling of JavaScript alerts
        // and confirms.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }


            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
    }

    @Override
    public void doNet() {
        // The launching intent must carry this extra, since the next line calls a method on it
        // with no null check.
        mUserCenterInfo = (UserCenterInfo) getIntent().getParcelableExtra("UserCenterInfo");
        setTitle(mUserCenterInfo.getActivityName());
        if (Utils.isNetworkAvailable(CTSMApplication.getInstance())) {
            webView.loadUrl(mUserCenterInfo.getContentUrl());
            // The client is built with the same content URL that was just loaded.
            webView.setWebViewClient(new AppWebViewClient(this, webView, mUserCenterInfo.getContentUrl()));
        } else {
            showLoadError(new ReloadListener() {
                @Override
                public void onReload() {
                    // Checks the network again on each reload tap; if still offline, only a toast
                    // appears and nothing is loaded.
                    if (!Utils.isNetworkAvailable(CTSMApplication.getInstance())) {
                        ToastTool.showToastShort(RecommendRewardActivity.this, NetWorkTipUtil.showNoNetworkInfo());
                    } else {
                        webView.loadUrl(mUserCenterInfo.getContentUrl());
                        webView.setWebViewClient(new AppWebViewClient(RecommendRewardActivity.this, webView, mUserCenterInfo.getContentUrl()));
                    }
                }
            }, NetWorkTipUtil.showNoNetworkInfo());
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initComponent never assigned the view.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            // Opens a new page titled "更多活动" on the more-activities URL.
            case R.id.submit:
                intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("name", "更多活动");
                intent.putExtra("url", mUserCenterInfo.getMoreUrl());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
