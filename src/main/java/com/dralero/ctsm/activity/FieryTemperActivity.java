/*
 * Shows one hot-discussion activity's web page in a WebView, with a right-hand "更多" button that
 * opens the full list of such activities. initComponent takes the activity name, title and content
 * URL from a UserCenterInfo extra if one is present, and otherwise from a FieryTemperBean extra.
 * It then configures the WebView. doNet loads the stored URL only when the network is available;
 * otherwise it shows a load-error view whose reload repeats the same check. onDestroy tears the
 * WebView down.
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
import com.dralero.ctsm.bean.FieryTemperBean;
import com.dralero.ctsm.bean.UserCenterInfo;
import com.dralero.ctsm.util.AppWebViewClient;
import com.dralero.ctsm.util.NetWorkTipUtil;
import com.dralero.ctsm.util.ToastTool;

/**
 *  热议活动页面
 */

public class FieryTemperActivity extends BaseActivity {

    private WebView webView;
    private String contentUrl;
    private String activityTitle;
    private String activityName;

    @Override
    public void initComponent() {

        // The UserCenterInfo extra takes precedence; the FieryTemperBean extra is read only when
        // it is absent, and the activity finishes when neither is present.
        UserCenterInfo userCenterInfo= getIntent().getParcelableExtra("UserCenterInfo");
        if(userCenterInfo!=null){
            activityName = userCenterInfo.getfTActivityName();
            activityTitle = userCenterInfo.getfTActivityTitle();
            contentUrl = userCenterInfo.getfTContentUrl();

        }else {
            FieryTemperBean mFieryTemperBean = getIntent().getParcelableExtra("FieryTemperBean");
            if (mFieryTemperBean == null) {
                finish();
            }else {
                activityName = mFieryTemperBean.getActivityName();
                activityTitle = mFieryTemperBean.getActivityTitle();
                contentUrl = mFieryTemperBean.getContentUrl();

            }

        }

        setRightBtnText("更多");
        setRighBtnOnclickListener(this);
        setTitle(activityName);
        // tvRight comes from BaseActivity and is null-checked before being recoloured orange.
        if (tvRight != null) {
            tvRight.setTextColor(Color.parseColor("#f06e00"));
        }
        webView = (WebView) this.findViewById(R.id.webview_common);
        // LOAD_NO_CACHE makes the page fetch from the network instead of reusing cached copies, so
        // reopening shows current server content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //允许与js进行交互
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);

        // Both overrides return the WebChromeClient defaults, so JS alert and confirm behave as
        // with a plain chrome client.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

        });



    }

    @Override
    public void doNet() {

        // On success the URL is loaded and an AppWebViewClient bound to the same URL is installed.
        if (Utils.isNetworkAvailable(CTSMApplication.getInstance())) {
            webView.loadUrl(contentUrl);
            webView.setWebViewClient(new AppWebViewClient(FieryTemperActivity.this, webView, contentUrl));
        } else {
            showLoadError(new ReloadListener() {
                @Override
                public void onReload() {

                    // The reload callback re-checks connectivity; while still offline it only
                    // shows a toast and the error view stays.
                    if (Utils.isNetworkAvailable(CTSMApplication.getInstance())) {
                        webView.loadUrl(contentUrl);
                        webView.setWebViewClient(new AppWebViewClient(FieryTemperActivity.this, webView, contentUrl));
                    } else {
                        ToastTool.showToastShort(FieryTemperActivity.this, NetWorkTipUtil.showNoNetworkInfo());
                    }

                }
            }, NetWorkTipUtil.showNoNetworkInfo());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllViews then destroy releases the WebView; the null check covers the case where
        // initComponent never assigned it.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // A click on the view with id submit opens AllFieryTemperActivity with no extras; other
        // ids are ignored here after the base handler runs.
        switch (v.getId()) {
            case R.id.submit:
                //热议更多
                intent = new Intent(FieryTemperActivity.this, AllFieryTemperActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public int getContentViewResource() {
        return R.layout.comm_webview_layout;
    }
}
