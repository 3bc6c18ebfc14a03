/*
 * Base for the app's activities. It wraps each subclass layout in a shared root layout that holds
 * a title bar and loading, load-error, empty and no-network views, and switches between them with
 * showLoading, showContent, showEmpty and showLoadError. onCreate calls
 * setContentView(getContentViewResource()), then initComponent and setListener, then doNet; when
 * doNetOnResume returns true, doNet moves to every onResume instead. The activity also registers
 * with EventBus, where a NetEvent updates the no-network bar, registers a NetReceiver for
 * connectivity broadcasts, and is tracked in MyActivityManager until onDestroy. Each create
 * requests storage and phone-state permissions, and showWaitDialog and hideWaitDialog drive one
 * loading dialog.
 */
package com.dralero.ctsm.base;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.dialog.CommonLoadingDialog;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.StatusBarUtil;
import com.dralero.ctsm.util.net.NetEvent;
import com.dralero.ctsm.util.net.NetReceiver;
import com.dralero.ctsm.util.net.NetUtils;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends SwipeBackActivity implements
        View.OnClickListener, ActivityInterface {

    private PermissionsRequester basePermissionsRequester;
    /**
     * Both animation fields are filled by initAnimation from the theme's window animation style
     * and stay 0 when the theme defines none.
     */
    protected int activityCloseEnterAnimation; // activity退出时的进入动画
    protected int activityCloseExitAnimation; // activity退出时的退出动画
    protected RelativeLayout rootLayout;
    protected FrameLayout contentLayout;
    protected TextView dialog_press_title;
    protected TextView tvNetTitle;
    private TextView btnBack;

    protected ImageView ivRight;
    private TextView errorToast;
    private TextView emptyToastTv;
    private View activityTitle;
    protected FrameLayout submit;
    protected TextView tvRight;
    protected ViewGroup loadingLayout; // 加载中主题样式界面
    private ViewGroup loadErrorLayout; // 加载失败主题样式界面
    private ViewGroup emptyContentLayout; // 数据为空样式界面
    protected Dialog makePhoneDialog; // 打电话
    private Button btnRelode;
    protected RelativeLayout no_network_rl;
    private View.OnClickListener leftListener;
    protected NetReceiver mReceiver;
    private View common_header_back;

    /**
     * Single loading dialog, created by the first showWaitDialog and reused afterwards. Its
     * cancelable flag and title are reset on every show.
     */
    private CommonLoadingDialog mLoadingDialog;

    /**
     * EventBus subscriber. The activity is registered in onCreate and unregistered in onDestroy,
     * so events arrive only between those two calls.
     */
    @Subscribe
    public void onEventMainThread(NetEvent netEvent) {
        setNetState(netEvent.isNet());
    }

    /**
     * 是否需要在onresume中执行doNet方法
     *
     * @return
     */
    protected boolean doNetOnResume() {
        // The default false runs doNet once from onCreate. A subclass that returns true gets doNet
        // on every onResume instead, including the first one right after onCreate.
        return false;
    }

    /**
     * 是否需要显示无网络提示
     *
     * @return
     */
    protected boolean isShowNoNetWork() {
        // The default false turns setNetState into a no-op, so the no-network bar stays hidden
        // unless a subclass opts in.
        return false;
    }

    public void setNetState(boolean netState) {
        if (!isShowNoNetWork()) {
            return;
        }
        // When offline, the bar is shown with a fixed message, and tapping it opens system
        // settings through NetUtils. When online, the bar is hidden. The click listener is
        // replaced on each call.
        if (no_network_rl != null) {
            no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
            if (!netState) {
                tvNetTitle.setText("网络请求失败,请检查您的网络");
            }
            no_network_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    NetUtils.startToSettings(BaseActivity.this);
                }
            });
        }
    }

    protected boolean isRegister=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API 26 (Android 8.0) gets swipe-back disabled, and it is not locked to portrait
        // here. Every other version is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setSwipeBackEnable(false);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //只有在Android6.0以上才能修改状态栏字体颜色
            StatusBarUtil.setWindowStatusBarColor(this, getColor(R.color.activity_title), true);
        }
        // An activity launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT and without the
        // NOTIFICATION_OPENED extra finishes at once. It does so before registering with EventBus,
        // the activity manager or a receiver, and before any content is set.
        if (!getIntent().getBooleanExtra("NOTIFICATION_OPENED", false) && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        MyActivityManager.getInstance().pushOneActivity(this);
        EventBus.getDefault().register(this);
        isRegister=true;
        // Goes through the overridden setContentView below, so every root-layout field is set
        // before initComponent runs.
        setContentView(getContentViewResource());

        // Clears the window and decor-view backgrounds, so the root layout and its children supply
        // everything drawn behind the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);

        initComponent();
        setListener();
        if (!doNetOnResume()) {
            doNet();
        }
        initAnimation();

        // Receives CONNECTIVITY_ACTION broadcasts for the activity's lifetime. onDestroy
        // unregisters it when isRegister is set.
        mReceiver = new NetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
        // The permission request repeats on every onCreate, and again whenever request code RC_BASE_PERMISSION_SETTING
        // returns.
        requestBasePermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (doNetOnResume()) {
            doNet();
        }
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化activity进出动画
     */
    protected void initAnimation() {
        // Two-step theme lookup: first the resource id of windowAnimationStyle, then the
        // close-enter and close-exit animations inside that style. Each TypedArray is recycled
        // right after reading, and a missing value yields 0.
        TypedArray atyArray = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowAnimationStyle});
        int animStyleResId = atyArray.getResourceId(0, 0);
        atyArray.recycle();
        atyArray = getTheme().obtainStyledAttributes(animStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = atyArray.getResourceId(0, 0);
        activityCloseExitAnimation = atyArray.getResourceId(1, 0);
        atyArray.recycle();

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setContentView(int layoutResID) {
        /** root layout */
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.root_layout, null);
        /** 数据为空布局与空界面toast */
        emptyContentLayout = (ViewGroup) rootLayout.findViewById(R.id.empty_content_layout);
        emptyToastTv = (TextView) rootLayout.findViewById(R.id.toast);
        emptyContentLayout.setVisibility(View.GONE);

        /** 头界面布局 */
        activityTitle = rootLayout.findViewById(R.id.activity_title);
        /** 加载中布局=加载中主题样式界面=加进度条内容 */
        loadingLayout = (ViewGroup) rootLayout.findViewById(R.id.loading_layout);
        //主要为了拦截点击事件
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loadingLayout.setVisibility(View.GONE);
        /** 加载失败布局=加载失败主题样式界面*/
        loadErrorLayout = (ViewGroup) rootLayout.findViewById(R.id.load_error_layout);
        loadErrorLayout.setVisibility(View.GONE);
        // The error layout and the reload button both route to onClick, but only the btn_relode id
        // reaches the reload listener.
        loadErrorLayout.setOnClickListener(this);
        btnRelode = (Button) rootLayout.findViewById(R.id.btn_relode);
        btnRelode.setOnClickListener(this);
        errorToast = (TextView) rootLayout.findViewById(R.id.tv_error_toast);

        /** 主题标题栏按钮 */
        common_header_back = rootLayout.findViewById(R.id.common_header_back);
        // The back arrow and the back text both go to onClick. Without a custom leftListener, the
        // arrow finishes the activity and the text calls onBackPressed.
        common_header_back.setOnClickListener(this);
        btnBack = (TextView) rootLayout.findViewById(R.id.tv_header_back);
        btnBack.setOnClickListener(this);

        dialog_press_title = (TextView) rootLayout.findViewById(R.id.dialog_press_title);
        submit = (FrameLayout) rootLayout.findViewById(R.id.submit);
        // The default right-button click reaches onClick but matches no case;
        // setRighBtnOnclickListener replaces it.
        submit.setOnClickListener(this);
        ivRight = (ImageView) rootLayout.findViewById(R.id.iv_right);
        tvRight = (TextView) rootLayout.findViewById(R.id.tv_right);

        no_network_rl = (RelativeLayout) rootLayout
                .findViewById(R.id.no_network_rl);
        tvNetTitle = (TextView) rootLayout.findViewById(R.id.net_title_tv);

        /** 内容布局 */
        contentLayout = (FrameLayout) rootLayout.findViewById(R.id.content_layout);
        // The subclass layout is inflated without a parent and added to content_layout. Only then
        // is rootLayout set as the activity view, so later findViewById calls find both the shared
        // and the subclass views.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        contentLayout.addView(contentView);

        /** 设置为要显示的布局 */
        super.setContentView(rootLayout);
    }

    /**
     * 设置加载对话框title
     *
     * @param string
     */
    public void setProcessTitle(String string) {
        // A null or empty title keeps the current text.
        if (dialog_press_title != null && !TextUtils.isEmpty(string)) {
            dialog_press_title.setText(string);
        }
    }

    /**
     * 设置空界面toast
     *
     * @param text
     */
    public void setEmptyToastText(String text) {
        emptyToastTv.setText(text);
    }

    /**
     * 隐藏头布局
     */
    protected void hiddenTitle() {
        activityTitle.setVisibility(View.GONE);
    }

    /**
     * 设置空界面toast
     *
     * @param resId
     */
    public void setEmptyToastText(int resId) {
        emptyToastTv.setText(getResources().getString(resId));
    }

    /**
     * 显示数据为空内容界面
     */
    public void showEmpty(String text) {
        setEmptyToastText(text);
        // Each show method sets all four areas. Here the empty view and the content are visible,
        // and the loading and error views are hidden.
        emptyContentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        loadErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        // The loading overlay appears over visible content. Because it consumes every touch, the
        // content below can't be tapped until the overlay is hidden.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        loadErrorLayout.setVisibility(View.GONE);
        emptyContentLayout.setVisibility(View.GONE);
    }

    private ReloadListener listener;

    /**
     * 显示加载失败弹出界面
     */
    public void showLoadError(ReloadListener l, String text) {
        // Stores the callback for the reload button. An empty text keeps the previous error
        // message. The content is hidden here, so a later showContent fades it back in.
        listener = l;
        if (!TextUtils.isEmpty(text)) {
            errorToast.setText(text);
        }
        loadErrorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyContentLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * 显示内容界面
     */
    public void showContent() {
        // The fade-in runs only when the content was not visible, for example after showLoadError.
        // After showLoading the content is already visible, so only the overlays are hidden.
        if (contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.startAnimation(getFadeIAnim());
        }
        loadErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyContentLayout.setVisibility(View.GONE);
    }

    public void setLeftBtnOnclickListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    public void setRighBtnOnclickListener(View.OnClickListener listener) {
        if (submit == null) {
            submit = (FrameLayout) findViewById(R.id.submit);
        }

        submit.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.quickDoubleClick reports are dropped before any handler runs.
        if (Utils.quickDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_relode:
                if (listener != null) {
                    listener.onReload();
                }
                break;
            case R.id.common_header_back:
            case R.id.tv_header_back:
                // A listener set through setLeftBtnOnclickListener handles both back views and
                // replaces the default finish or onBackPressed.
                if (leftListener != null) {
                    leftListener.onClick(v);
                } else {
                    if (v.getId() == R.id.tv_header_back) {
                        onBackPressed();
                    } else {
                        finish();
                    }
                }

                break;
            default:
                break;
        }
    }

    public Animation getFadeIAnim() {
        // Fades alpha from 0 to 1 over 1000 ms. The duration is set on the AnimationSet, which
        // passes it to its child.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1000);
        return animationSet;
    }

    public void setTitle(String text) {
        // Looks up common_header_title on each call and does nothing if the current layout has no
        // such view.
        TextView view = (TextView) findViewById(R.id.common_header_title);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTitle(View.OnClickListener listener) {
        TextView view = (TextView) findViewById(R.id.common_header_title);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void setTitle(int i) {
        // Resolves the string resource and delegates to setTitle(String).
        setTitle(getResources().getString(i));
    }

    public void setRightBtnVisible(boolean isVisible) {
        if (submit == null) {
            submit = (FrameLayout) findViewById(R.id.submit);
        }
        if (isVisible) {
            submit.setVisibility(View.VISIBLE);
        } else {
            submit.setVisibility(View.GONE);
        }
    }

    public void setLeftBtnVisible(boolean isVisible) {
        if (btnBack == null) {
            btnBack = (TextView) findViewById(R.id.tv_header_back);
        }
        if (isVisible) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.GONE);
        }
    }

    public void setRightBtnBackgrount(int resId) {
        if (ivRight == null) {
            ivRight = (ImageView) findViewById(R.id.iv_right);
        }
        ivRight.setImageResource(resId);
    }

    public void setLeftBtnBackgrount(int resId) {
        if (btnBack == null) {
            btnBack = (TextView) findViewById(R.id.tv_header_back);
        }
        btnBack.setBackgroundResource(resId);

    }

    public void setRightBtnText(String text) {
        if (tvRight == null) {
            tvRight = (TextView) findViewById(R.id.tv_right);
        }
        tvRight.setText(text);
    }

    public void setLeftBtnText(String text) {
        if (btnBack == null) {
            btnBack = (TextView) findViewById(R.id.tv_header_back);
        }
        btnBack.setText(text);
    }

    public void setRightBtnText(int resId) {
        if (tvRight == null) {
            tvRight = (TextView) findViewById(R.id.tv_right);
        }
        tvRight.setText(resId);
    }

    public void setLeftBtnText(int resId) {
        if (btnBack == null) {
            btnBack = (TextView) findViewById(R.id.tv_header_back);
        }
        btnBack.setText(resId);
    }

    protected void hidReturnButton() {
        // Unlike setLeftBtnVisible, this uses the field directly, so setContentView must have run
        // first.
        btnBack.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // Calls the recycleProgerssData hook before the framework's stop; the default hook does
        // nothing.
        recycleProgerssData();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog first. Then it undoes onCreate's registrations: the
        // connectivity receiver, EventBus and the activity-manager entry.
        hideWaitDialog();
        if(isRegister) {
            unregisterReceiver(mReceiver);
        }
        EventBus.getDefault().unregister(this);
        MyActivityManager.getInstance().popOneActivity(this);
        super.onDestroy();
    }

    /**
     * 释放界面内存
     */
    protected void recycleViewResource() {

    }

    public interface RightBntOnclickListener {
        void onClick(View v);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN calls the recycleViewResource hook; other levels just reach
        // super.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // 释放界面资源
            recycleViewResource();
        }
    }

    /**
     * 释放加载对话框中数据
     */
    protected void recycleProgerssData() {
    }

    private void requestBasePermission() {
        // The requester is built once per activity and reused on every later request. Its request
        // code RC_BASE_PERMISSION_SETTING is matched in onActivityResult.
        if (basePermissionsRequester == null) {
            // Asks for external-storage write and phone-state permissions, passing the requester a
            // message text and the request code.
            basePermissionsRequester = new PermissionsRequester(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            }, "由于腾云管家无法获得手机信息和存储空间权限，不能正常运行，请开启权限再使用腾云管家", PermissionsConstants.RC_BASE_PERMISSION_SETTING, new PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {
                    // A grant calls afterBasePermissionsGranted, which does nothing unless a
                    // subclass overrides it.
                    BaseActivity.this.afterBasePermissionsGranted();
                }

                @Override
                public void onPermissionsDialogCancel() {
                    //返回桌面
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    // Cancelling the permission dialog starts the home screen in a new task
                    // without finishing this activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addCategory(Intent.CATEGORY_HOME);
                    BaseActivity.this.startActivity(i);
                }

                // A denial takes no action here.
                @Override
                public void onPermissionsDenied() {
                }
            });
        }
        basePermissionsRequester.requestPermission();
    }

    protected void afterBasePermissionsGranted() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for code RC_BASE_PERMISSION_SETTING asks for the base permissions again, whatever the result code.
        if (requestCode == PermissionsConstants.RC_BASE_PERMISSION_SETTING) {
            requestBasePermission();
        }
    }

    public void showWaitDialog(int resId) {
        // The overloads all end in showWaitDialog(String, boolean). cancelable is false unless
        // given, and the no-argument form uses a default waiting text.
        showWaitDialog(getString(resId));
    }

    public void showWaitDialog(String message) {
        showWaitDialog(message, false);
    }

    public void showWaitDialog(int resId, boolean cancelable) {
        showWaitDialog(getString(resId), cancelable);
    }

    public void showWaitDialog() {
        showWaitDialog("请稍后...", false);
    }

    public void showWaitDialog(String message, boolean cancelable) {
        try {
            // The dialog is built once, and cancelable and title are applied on every call. Any
            // exception during creation or show is printed and ignored.
            if (mLoadingDialog == null) {
                mLoadingDialog = new CommonLoadingDialog(this);
                mLoadingDialog.setCancelable(cancelable);
            }
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.setPressTitle(message);
            mLoadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideWaitDialog() {
        try {
            // Only a showing dialog is dismissed. An IllegalArgumentException from dismiss is
            // swallowed, and any other exception is printed.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                try {
                    mLoadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // Do nothing.
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
