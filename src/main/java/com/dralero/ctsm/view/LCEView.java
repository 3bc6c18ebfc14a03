/*
 * Overlay that shows a loading, empty or error state over other content, and hides itself entirely
 * otherwise. The inflated layout has a loading part and a shared empty/error part with a message
 * text. Each ILceView method sets both parts' visibility and then the view's own, so at most one
 * state shows at a time. It starts hidden because init ends with hideLoading.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.core.mvp.lce.ILceView;

public class LCEView extends RelativeLayout implements ILceView {

    private View loadingView;

    private View emptyErrorView;

    private TextView message;

    private ImageView icon;

    public LCEView(Context context) {
        super(context);
        init(context);
    }

    public LCEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LCEView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LCEView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.view_lce, this);
        loadingView = findViewById(R.id.loading_layout);
        emptyErrorView = findViewById(R.id.empty_content_layout_info);
        message = (TextView)findViewById(R.id.tv_message);
        icon = (ImageView)findViewById(R.id.iv_icon);
        hideLoading();
    }

    /**
     * 显示loadding，同时会隐藏empty和error的视图
     */
    @Override
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        emptyErrorView.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏全部
     */
    @Override
    public void hideLoading() {
        loadingView.setVisibility(GONE);
        emptyErrorView.setVisibility(GONE);
        // The whole view goes GONE as well, so it takes no layout space while idle.
        setVisibility(GONE);
    }

    /**
     * 显示向用户展示错误的页面
     */
    @Override
    public void showError(int error, String errorMsg) {
        loadingView.setVisibility(GONE);
        emptyErrorView.setVisibility(VISIBLE);
        // A null or empty message falls back to a generic text with the error code appended, e.g.
        // error 500 ends in "(500)".
        String finalErrorMsg = TextUtils.isEmpty(errorMsg) ? "无法访问服务器,\n请稍后再试("+error+")" : errorMsg;
        message.setText(finalErrorMsg);
        setVisibility(VISIBLE);
    }

    /**
     * 显示空页面
     */
    @Override
    public void showEmpty(int icon, String emptyMsg) {
        loadingView.setVisibility(GONE);
        // The message is set as given with no fallback, so an empty string leaves the text blank.
        message.setText(emptyMsg);
        emptyErrorView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
