/*
 * Wraps each layout passed to setContentView in a shared root holding a title bar and loading,
 * empty, load-error and no-network views, then switches between them. onCreate sets things up in a
 * fixed order: status bar colour, activity-stack registration and event bus registration. It then
 * calls setContentView(getContentViewResource()), which builds the root and inserts the subclass
 * layout into its content area, followed by initComponent, setListener, a connectivity broadcast
 * receiver and the base permission request. showLoading, showContent, showEmpty and showLoadError
 * share a pending-load counter, so several overlapping loads end in one final view. Subclasses
 * adjust behaviour through overridable hooks such as doNetOnResume, isShowNoNetWork and
 * afterBasePermissionsGranted, and onDestroy undoes the registrations.
 */
package com.dralero.ctsm.base;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 基础Activity：提供加载中、空内容、加载失败界面，支持侧滑返回
 */
public abstract class BaseFragmentActivity extends SwipeBackActivity implements OnClickListener, ActivityInterface
{

	/**
	 * Number of loads started by showLoading and not yet ended. showContent, showEmpty and
	 * showLoadError each decrement it and change the views only once it reaches zero or below.
	 */
	private int lodingCount = 0;

	protected RelativeLayout rootLayout;
	protected ViewGroup loadingLayout;
	protected Dialog makePhoneDialog;
	protected RelativeLayout no_network_rl;
	private ViewGroup emptyContentLayout;
	private ViewGroup loadErrorLayout;
	private ViewGroup contentLayout;
	private Button btnRelode;
	protected TextView dialog_press_title;
	protected FrameLayout submit;
	protected ImageView ivRight;
	protected TextView tvRight;
	private TextView errorToast;
	private TextView emptyToastTv;
	private TextView btnBack;
	private OnClickListener leftListener;
	/**
	 * Retry callback from the latest showLoadError call, run when the reload button is clicked.
	 */
	private ReloadListener listener;
	private ImageView imageView;
	private View activityTitle;
	/**
	 * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy.
	 */
	protected NetReceiver mReceiver;
	/**
	 * Created on the first requestBasePermission call and reused when the request is repeated from
	 * onActivityResult.
	 */
	private PermissionsRequester basePermissionsRequester;

	/**
	 * 监听网络开关广播
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(NetEvent event){
		// Connectivity changes arrive here from the event bus because the activity registers
		// itself in onCreate.
		setNetState(event.isNet());
	}

	public void setNetState(boolean isnetState){
		// Subclasses opt in by overriding isShowNoNetWork; with the default false this method does
		// nothing.
		if(!isShowNoNetWork()){
			return;
		}
		// The banner exists only after setContentView has built the root layout, hence the null
		// check.
		if(no_network_rl != null) {
			no_network_rl.setVisibility(isnetState ? View.GONE : View.VISIBLE);
			// A new listener is attached on every call; tapping the visible banner opens the
			// network settings through NetUtils.
			no_network_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NetUtils.startToSettings(BaseFragmentActivity.this);
				}
			});
		}
	}



	@Override
	public void setContentView(int layoutResId)
	{
		// The shared root_layout is inflated first and its state views are looked up and hidden;
		// only then is the given layout inflated into content_layout. Subclasses calling
		// setContentView(id) therefore get the title bar and state views without extra work.
		rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.root_layout, null);
		emptyContentLayout = (ViewGroup) rootLayout.findViewById(R.id.empty_content_layout);
		emptyToastTv = (TextView) rootLayout.findViewById(R.id.toast);//无内容提示
		emptyContentLayout.setVisibility(View.GONE);
		activityTitle = rootLayout.findViewById(R.id.activity_title);
		loadingLayout = (ViewGroup) rootLayout.findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.GONE);
		loadErrorLayout = (ViewGroup) rootLayout.findViewById(R.id.load_error_layout);
		loadErrorLayout.setVisibility(View.GONE);
		// The activity itself handles clicks on the error area, reload button, back button and
		// right button, and onClick dispatches on the view id.
		loadErrorLayout.setOnClickListener(this);
		btnRelode = (Button) rootLayout.findViewById(R.id.btn_relode);
		btnRelode.setOnClickListener(this);
		errorToast = (TextView) rootLayout.findViewById(R.id.tv_error_toast);
		btnBack = (TextView) rootLayout.findViewById(R.id.tv_header_back);
		btnBack.setOnClickListener(this);
		dialog_press_title = (TextView) rootLayout.findViewById(R.id.dialog_press_title);
		submit = (FrameLayout) rootLayout.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		ivRight = (ImageView) rootLayout.findViewById(R.id.iv_right);
		tvRight = (TextView) rootLayout.findViewById(R.id.tv_right);
		no_network_rl = (RelativeLayout)rootLayout.findViewById(R.id.no_network_rl);
		contentLayout = (ViewGroup) rootLayout.findViewById(R.id.content_layout);
		View view = LayoutInflater.from(this).inflate(layoutResId, null);
		contentLayout.addView(view);
		// The root, not the subclass layout, becomes the window content, so later findViewById
		// calls search both.
		super.setContentView(rootLayout);

	}

	public void setProcessTitle(String string)
	{
		// Null or empty text leaves the current title unchanged.
		if(dialog_press_title!=null&&!TextUtils.isEmpty(string)) {
			dialog_press_title.setText(string);
		}
	}

	public void setEmptyToastText(String string)
	{
		// Needs setContentView to have run, because emptyToastTv is assigned there.
		emptyToastTv.setText(string);
	}


	protected void hiddenTitle()
	{
		activityTitle.setVisibility(View.GONE);
	}


	public void setEmptyToastText(int string)
	{
		emptyToastTv.setText(getResources().getString(string));
	}

	public void showEmpty(String message)
	{
		// Example: two showLoading calls raise the count to 2. The first showEmpty drops it to 1
		// and returns; the second drops it to 0 and shows the empty view.
		lodingCount--;
		if (lodingCount > 0)
		{
			return;
		}

		// 设置空界面提示信息
		setEmptyToastText(message);

		// Content stays visible alongside the empty message, whereas the error state hides it.
		emptyContentLayout.setVisibility(View.VISIBLE);

		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		loadErrorLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示加载中
	 */
	public void showLoading()
	{
		// Each call needs one matching showContent, showEmpty or showLoadError before the state
		// views change again.
		lodingCount++;
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		loadErrorLayout.setVisibility(View.GONE);
		emptyContentLayout.setVisibility(View.GONE);
	}

	public void showLoadError(ReloadListener listener, String errorMessage)
	{
		// Stored before the counter check, so the reload button uses the most recent listener even
		// when this call does not show the error view.
		this.listener = listener;
		lodingCount--;
		if (lodingCount > 0)
		{
			return;
		}
		// An empty message keeps whatever text the error view already shows.
		if (!TextUtils.isEmpty(errorMessage))
		{
			errorToast.setText(errorMessage);
		}

		loadErrorLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		emptyContentLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
	}

	public void showContent()
	{
		lodingCount--;
		if (lodingCount > 0)
		{
			return;
		}
		// Fades in only when content was hidden, as after showLoadError, so content that is
		// already visible is not animated again.
		if (contentLayout.getVisibility() != View.VISIBLE)
		{
			contentLayout.setVisibility(View.VISIBLE);
			// 使用渐显方式显示Content
			contentLayout.startAnimation(getFadeIAnim());
		}
		loadErrorLayout.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.GONE);

		emptyContentLayout.setVisibility(View.GONE);

	}

	/***
	 * 设置左按钮的点击监听 ， 会替换默认的关闭页面操作
	 */
	public void setLeftBtnOnclickListener(OnClickListener listener)
	{
		// Passing null restores the default of finishing the activity when back is clicked.
		this.leftListener = listener;
	}

	/***
	 * 设置右按钮点击事件 ，注意此方法不能完全覆盖右按钮，只能覆盖点击事件，通过覆盖onClick方法，可以实现全覆盖
	 */
	public void setRighBtnOnclickListener(OnClickListener listener)
	{
		// Falls back to a view lookup when the field has not been set by setContentView.
		if (submit == null)
		{
			submit = (FrameLayout)findViewById(R.id.submit);
		}
		// Replaces the activity as the listener set in setContentView, so onClick's submit branch
		// no longer runs for this view.
		submit.setOnClickListener(listener);
	}

	public interface RightBntOnclickListener
	{
		public void onClick(View v);
	}

	/**
	 * 接收界面更新信息，可重写
	 * 
	 * @param bundle
	 */
	public void updateActivityMessage(Bundle bundle)
	{
	}

	@Override
	public void onClick(final View v)
	{
		// Clicks that Utils.quickDoubleClick reports as too close together are dropped before
		// dispatch.
		if (Utils.quickDoubleClick())
		{
			return;
		}
		switch (v.getId())
		{
			case R.id.tv_header_back:
				if(leftListener!=null){
					leftListener.onClick(v);
				}else{
					finish();
				}
				break;
			case R.id.submit:
				// Nothing happens here; the right button gets behaviour by overriding onClick or
				// through setRighBtnOnclickListener.
				break;

			case R.id.btn_relode:
				if( listener!=null)
					listener.onReload();
				break;
			default:
				break;
		}
	}

	public Animation getFadeIAnim()
	{
		// Opacity goes from 0 to 1, and the 1000 ms duration set on the AnimationSet applies to
		// its child.
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		AnimationSet set=new AnimationSet(true);
		set.addAnimation(anim);
		set.setDuration(1000);
		return set;
	}
	/**
	 * 设置标题
	 */
	public void setTitle(String title){
		// Looked up on every call; if the layout has no common_header_title view, the call does
		// nothing.
		TextView tv = (TextView) findViewById(R.id.common_header_title);
		if(tv != null){
			tv.setText(title);
		}
	}
	/**
	 * 设置点击标题的事件
	 */
	public void setTitle(OnClickListener listener){
		TextView tv = (TextView) findViewById(R.id.common_header_title);
		if(tv != null){
			tv.setOnClickListener(listener);
		}
	}
	/**
	 * 设置标题
	 */
	@Override
	public void setTitle(int title){
		// Resolves the string resource and reuses the String overload.
		setTitle(getResources().getString(title));
	}
	
		
	/**
	 * 设置右侧按钮显示
	 * 
	 * @param flag
	 */
	public void setRightBtnVisible(boolean flag)
	{
		// Falls back to a view lookup when the field has not been set by setContentView.
		if (submit == null)
		{
			submit = (FrameLayout)findViewById(R.id.submit);
		}
		if (flag)
		{
			submit.setVisibility(View.VISIBLE);
		}
		else
		{
			submit.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左侧按钮显示
	 * 
	 * @param flag
	 */
	public void setLeftBtnVisible(boolean flag)
	{
		if (btnBack == null)
		{
			btnBack = (TextView)findViewById(R.id.tv_header_back);
		}
		if (flag)
		{
			btnBack.setVisibility(View.VISIBLE);
		}
		else
		{
			btnBack.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右侧按钮背景
	 * 
	 * @param id
	 */
	public void setRightBtnBackgrount(int id)
	{
		if (ivRight == null)
		{

			ivRight = (ImageView)findViewById(R.id.iv_right);
		}
		// An id of 0 clears the view's background; any other id is shown as its image.
		if (id == 0)
		{
			ivRight.setBackground(null);
		}
		else
		{
			ivRight.setImageResource(id);
		}
	}

	/**
	 * 设置左侧按钮背景
	 * 
	 * @param id
	 */
	public void setLeftBtnBackgrount(int id)
	{
		if (btnBack == null)
		{
			btnBack = (TextView)findViewById(R.id.tv_header_back);
		}
		// An id of 0 removes the background; any other id is used as the background resource.
		if (id == 0)
		{
			btnBack.setBackground(null);
		}
		else
		{
			btnBack.setBackgroundResource(id);
		}

	}

	/**
	 * 设置右侧按钮文本
	 * 
	 * @param str
	 */
	public void setRightBtnText(String str)
	{
		if (tvRight == null )
		{
			tvRight = (TextView)findViewById(R.id.tv_right);
		}
		tvRight.setText(str);
	}

	
	/**
	 * 设置左侧按钮文本
	 * 
	 * @param str
	 */
	public void setLeftBtnText(String str)
	{
		if (btnBack == null )
		{
			btnBack = (TextView)findViewById(R.id.tv_header_back);
		}
		btnBack.setText(str);
	}
	
	/**
	 * 设置右侧按钮文本
	 * 
	 * @param id
	 */
	public void setRightBtnText(int id)
	{
		if (tvRight == null )
		{
			tvRight = (TextView)findViewById(R.id.tv_right);
		}
		tvRight.setText(id);
	}
	
	/**
	 * 设置左侧按钮文本
	 * 
	 * @param id
	 */
	public void setLeftBtnText(int id)
	{
		if (btnBack == null )
		{
			btnBack = (TextView)findViewById(R.id.tv_header_back);
		}
		btnBack.setText(id);
	}

	protected void hidReturnButton()
	{
		// Has no fallback lookup, unlike setLeftBtnVisible, so setContentView must have run.
		btnBack.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Context.getColor(int) exists from API 23, so the status bar is tinted only on those
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarUtil.setWindowStatusBarColor(BaseFragmentActivity.this, getColor(R.color.activity_title),true);
		}
		// Paired with popOneActivity in onDestroy.
		MyActivityManager.getInstance().pushOneActivity(this);
		// This registration is what delivers NetEvent to onEventMainThread; it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
		// 先加载布局
		setContentView(getContentViewResource());
		// Colour 0 is fully transparent, and the decor view background is removed as well.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().getDecorView().setBackgroundDrawable(null);
		// initComponent and setListener run after the layout is set, so the views they use already
		// exist.
		initComponent();
		setListener();
		//监听网络状态
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);

		// Asked on every creation; when doNetOnResume is false, the granted callback makes the
		// first doNet call.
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
		// When a subclass returns true, doNet runs on each resume and the permission callback
		// skips it, so it does not run twice.
		if(doNetOnResume()){
			doNet();
		}
		MobclickAgent.onResume(this);

	}
	@Override
	public void startActivity(Intent intent) {
		// 替换页面切换动画
		super.startActivity(intent);
		// overridePendingTransition applies to the transition just started, so it must follow the
		// start call.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	@Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

	@Override
	protected void onStop() {
		// Subclass cleanup runs before the framework's onStop.
		recycleProgerssData();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Undoes each registration made in onCreate; the receiver must be unregistered before the
		// activity is destroyed.
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		MyActivityManager.getInstance().popOneActivity(this);
		super.onDestroy();
	}

	/**
	 * 回收进度动画资源
	 */
	protected void recycleProgerssData(){

	}

	/**
	 * 回收一些控件内存
	 */
	protected void recycleViewResource(){

	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// TRIM_MEMORY_UI_HIDDEN means the app's UI is no longer visible, which is when subclasses
		// may free view resources.
		if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
		{
			recycleViewResource();
		}

	}



	protected void requestBasePermission() {
		// The requester is built once with the two permissions, a message and the request code
		// that onActivityResult checks.
		if (basePermissionsRequester == null) {
			basePermissionsRequester = new PermissionsRequester(BaseFragmentActivity.this,new String[]{ WRITE_EXTERNAL_STORAGE,READ_PHONE_STATE},
					"\u7531\u4e8e\u817e\u4e91\u7ba1\u5bb6\u65e0\u6cd5\u83b7\u5f97\u624b\u673a\u4fe1\u606f\u548c\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u4e0d\u80fd\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5f00\u542f\u6743\u9650\u518d\u4f7f\u7528\u817e\u4e91\u7ba1\u5bb6",
					PermissionsConstants.RC_BASE_PERMISSION_SETTING, new PermissionCallbacks() {
				@Override
				public void onPermissionsGranted() {
					// 未在onResume中发起网络请求时，在此发起
					if(!doNetOnResume()){
						doNet();
					}
					// The subclass hook runs after any doNet call.
					afterBasePermissionsGranted();
				}

				@Override
				public void onPermissionsDenied() {

				}

				@Override
				public void onPermissionsDialogCancel() {
					// Cancelling the permission dialog launches the home screen in a new task,
					// which sends the app to the background without finishing this activity.
					Intent i = new Intent(Intent.ACTION_MAIN);
					i   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i   .addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
				}
			});
		}
		basePermissionsRequester.requestPermission();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RC_BASE_PERMISSION_SETTING is the request code given to the requester above. On return from that screen the
		// permissions are requested again.
		if (requestCode == PermissionsConstants.RC_BASE_PERMISSION_SETTING){
			requestBasePermission();
		}
	}
	/**基础权限申请成功后的回调，可重写*/
	protected void afterBasePermissionsGranted(){}


	/**是否在onResume时发起网络请求*/
	protected boolean doNetOnResume(){
		// With the default false, the only doNet call from this class is the one in the
		// permission-granted callback.
		return false;
	}

	/**
	 * 是否显示没有网络的提示
	 */
	protected boolean isShowNoNetWork(){
		// The default false keeps setNetState from touching the no-network banner.
		return false;
	}

	/**
	 * 部分页面处于特殊逻辑不需要滑动返回时重写
	 * */
	protected boolean pullCloseActivity(){
		return true;
	}



}
