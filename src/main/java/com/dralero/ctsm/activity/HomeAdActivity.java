/*
 * Shows a queue of home-screen ads handed over in the launching intent, one at a time, and records
 * each one seen so it is not shown again. On start it drops ads already recorded for the user's
 * phone, with frequency "1" checked once ever and "2" checked once per day, then takes the head of
 * the list as currentAd. loadAdinfo renders currentAd as a text panel (type "1") or a remotely
 * loaded image (types "2" and "4"). Closing, agreeing, or returning from a launched page saves a
 * record through the DAO, removes the ad from the list and renders the next one. The activity
 * finishes once the list is empty.
 */
package com.dralero.ctsm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.HomeAdItemBean;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.HomeAdItemBeanDao;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/*
 * type 1 文本广告，type 2、4 图片广告
 * frequency 频次：1 只展示一次，2 每天一次
 */
public class HomeAdActivity extends Activity implements View.OnClickListener {

	private ImageView img_ad_main;
	private ImageView img_ad_main_close;
	private TextView tv_ad_content;
	private CheckBox cb_agree_user_note;
	private Button btn_agree_user_protocol;
	private TextView tv_show_user_need_know;
	private TextView tv_top_info;
	String url = "";
	private View layout_type_text;
	private View layout_type_pic;
	private View layout_process_bar_clean;
	/**
	 * Persists shown-ad records, looked up by ad id plus phone, and for daily ads also by the
	 * current year-month-day string.
	 */
	private HomeAdItemBeanDao homeAdDao = new HomeAdItemBeanDao(CTSMApplication
			.getInstance());

	/**
	 * Working queue of ads still to show; its first element is always the one taken as currentAd,
	 * and removeItem pops it by equality.
	 */
	private ArrayList<HomeAdItemBean> listHomeAdlist = new ArrayList<HomeAdItemBean>();
	private HomeAdItemBean currentAd = null;
	/**
	 * Phone of the current user, which is part of every record key, so it must be read before any
	 * lookup in removeExistRecord.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContentViewResource());
		// The order below matters: the phone and the list are read first, views are bound before
		// loadAdinfo touches them, and filtering happens before the first ad is picked. If the
		// extra is absent the list is null, which removeExistRecord tolerates and cycleAdList
		// treats as empty, finishing the activity.
		phone = ShareManager.getValue(CTSMApplication.getInstance(), Constant.APPTHREE_USER_PHONE);
		listHomeAdlist = (ArrayList<HomeAdItemBean>) this.getIntent()
				.getSerializableExtra("listAdInfo");
		initComponent();
		setListener();
		loadData();
		removeExistRecord();
		cycleAdList();
		loadAdinfo();
	}

	/**
	 * Collects matches into a separate list and removes them afterwards, so the list is not
	 * changed while the for-each loop iterates over it. Ads with any other frequency value are
	 * never filtered here.
	 */
	private void removeExistRecord() {
		if (listHomeAdlist != null && listHomeAdlist.size() > 0) {
			List<HomeAdItemBean> listHomeAdExistlist  = new  ArrayList<HomeAdItemBean>();
			for (HomeAdItemBean homeAdItemBean : listHomeAdlist) {
				String type = homeAdItemBean.getFrequency();
				String oaId = homeAdItemBean.getOaId();
				if("1".equals(type)){//只展示一次
					HomeAdItemBean bean = homeAdDao.getHomeAdBean(oaId, phone);
					if(bean != null){
						//判断是否已经展示过了
						listHomeAdExistlist.add(homeAdItemBean);
					}
				}
				if("2".equals(type)){//每天
					HomeAdItemBean bean = homeAdDao.getHomeAdBean(oaId, TimeFormator.getCurrentTimeYMD(), phone);
					if(bean != null){
						//判断是否已经展示过了
						listHomeAdExistlist.add(homeAdItemBean);
					}
				}
			}
			//移除已经展示过的项
			listHomeAdlist.removeAll(listHomeAdExistlist);
		}
	}

	/**
	 * The field initializer already creates the DAO, so this only rebuilds it if the field has
	 * been cleared.
	 */
	private void loadData() {
		if (homeAdDao == null) {
			homeAdDao = new HomeAdItemBeanDao(CTSMApplication.getInstance());
		}
	}

	/**
	 * With currentAd null, for example after cycleAdList found the queue empty, nothing is
	 * rendered. Types other than "1", "2" and "4" leave the views untouched.
	 */
	private void loadAdinfo() {
		if (currentAd != null) {
			String type = currentAd.getType();
			if ("1".equals(type)) {
				tv_top_info.setText(currentAd.getActivityTitle());
				url = currentAd.getLinkUrl();
				tv_ad_content.setText(StringUtil.getStringValue(currentAd
						.getActivityContent()));
				showAdText();
			} else if ("2".equals(type)) {

				String activityContent = currentAd.getActivityContent();
				// The image is loaded asynchronously; until onLoadingComplete the progress overlay
				// is shown instead of the image, and on failure it stays visible.
				ImageLoader.getInstance().loadImage(activityContent,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								layout_process_bar_clean
										.setVisibility(View.VISIBLE);
								img_ad_main.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								layout_process_bar_clean
										.setVisibility(View.VISIBLE);
								img_ad_main.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view,
									final Bitmap loadedImage) {
								img_ad_main.setVisibility(View.VISIBLE);
								layout_process_bar_clean.setVisibility(View.GONE);
								img_ad_main.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				// Called right after starting the load, not in the callback, so the picture layout
				// is switched on while the image is still loading.
				showAdPic();
			}else if ("4".equals(type)) {
				String activityContent = currentAd.getActivityContent();
				ImageLoader.getInstance().loadImage(activityContent,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								layout_process_bar_clean
										.setVisibility(View.VISIBLE);
								img_ad_main.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								layout_process_bar_clean
										.setVisibility(View.VISIBLE);
								img_ad_main.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view,
									final Bitmap loadedImage) {
								img_ad_main.setVisibility(View.VISIBLE);
								layout_process_bar_clean.setVisibility(View.GONE);
								img_ad_main.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				showAdPic();
			}
		}
	}

	/**
	 * Picks the first remaining ad. Example: for the list [B, C], B becomes current; after
	 * removeItem the list is [C] and C becomes current; after that the list is empty, so the
	 * activity finishes.
	 */
	private void cycleAdList() {
		if (listHomeAdlist != null && listHomeAdlist.size() > 0) {
			for (HomeAdItemBean homeAdItemBean : listHomeAdlist) {
				currentAd = homeAdItemBean;
				break;
			}
		}
		if(listHomeAdlist == null || listHomeAdlist.size() == 0){
			currentAd = null;
			// finish() does not return from the caller, so later calls such as loadAdinfo still
			// run; they do nothing because currentAd is null.
			finish();
		}
	}

	/**
	 * Checks the database again just before showing. If the ad was already recorded it is skipped
	 * by popping it and rendering the next one, which re-enters this method through loadAdinfo.
	 * The phone, and for daily ads the date, are only set on the bean here; nothing is stored
	 * until saveDb.
	 */
	private void showAdText() {
		String type = currentAd.getFrequency();
		String oaId = currentAd.getOaId();
		if ("1".equals(type)) {//只展示一次
			HomeAdItemBean bean = homeAdDao.getHomeAdBean(oaId, phone);
			if(bean == null){
				currentAd.setPhone(phone);
				layout_type_pic.setVisibility(View.GONE);
				layout_type_text.setVisibility(View.VISIBLE);
				// The agree button starts disabled, with its pressed-looking background, until the
				// checkbox is ticked.
				btn_agree_user_protocol.setBackgroundResource(R.drawable.button_red_bg_pressed);
				cb_agree_user_note.setChecked(false);
				btn_agree_user_protocol.setClickable(false);
			}else{
				removeItem();
				cycleAdList();
				loadAdinfo();
			} 
		}
		if ("2".equals(type)) {//每天
			HomeAdItemBean bean = homeAdDao.getHomeAdBean(oaId, TimeFormator.getCurrentTimeYMD(), phone);
			if(bean == null){
				currentAd.setTime(TimeFormator.getCurrentTimeYMD());
				currentAd.setPhone(phone);
				layout_type_pic.setVisibility(View.GONE);
				layout_type_text.setVisibility(View.VISIBLE);
				btn_agree_user_protocol.setBackgroundResource(R.drawable.button_red_bg_pressed);
				cb_agree_user_note.setChecked(false);
				btn_agree_user_protocol.setClickable(false);
			}else{
				removeItem();
				cycleAdList();
				loadAdinfo();
			}  
		}
	}

	/**
	 * Mirrors showAdText, but makes the picture layout visible instead of the text layout.
	 */
	private void showAdPic() {
		String type = currentAd.getFrequency();
		String oaId = currentAd.getOaId();
		if ("1".equals(type)) {//只展示一次
			HomeAdItemBean bean = homeAdDao.getHomeAdBean(oaId, phone);
			if(bean == null){
				currentAd.setPhone(phone);
				layout_type_pic.setVisibility(View.VISIBLE);
				layout_type_text.setVisibility(View.GONE);
				btn_agree_user_protocol.setBackgroundResource(R.drawable.button_red_bg_pressed);
				cb_agree_user_note.setChecked(false);
				btn_agree_user_protocol.setClickable(false);
			}else{
				removeItem();
				cycleAdList();
				loadAdinfo();
			}   
		}
		if ("2".equals(type)) {//每天
			HomeAdItemBean bean = homeAdDao.getHomeAdBean(oaId, TimeFormator.getCurrentTimeYMD(), phone);
			if(bean == null){
				currentAd.setPhone(phone);
				currentAd.setTime(TimeFormator.getCurrentTimeYMD());
				layout_type_pic.setVisibility(View.VISIBLE);
				layout_type_text.setVisibility(View.GONE);
				btn_agree_user_protocol.setBackgroundResource(R.drawable.button_red_bg_pressed);
				cb_agree_user_note.setChecked(false);
				btn_agree_user_protocol.setClickable(false);
			}else{
				removeItem();
				cycleAdList();
				loadAdinfo();
			}   
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10000 is the request code used by onClick for both the web page and the payment screen.
		// Any result code, including a cancel, records the ad and advances to the next.
		if (10000 == requestCode) {
			saveDb();
			removeItem();
			cycleAdList();
			loadAdinfo();
		}
	}

	public void initComponent() {
		layout_process_bar_clean = this
				.findViewById(R.id.layout_process_bar_clean);
		tv_top_info = (TextView) this.findViewById(R.id.tv_top_info);
		layout_type_text = this.findViewById(R.id.layout_type_text);
		layout_type_pic = this.findViewById(R.id.layout_type_pic);
		img_ad_main = (ImageView) this.findViewById(R.id.img_ad_main);
		img_ad_main_close = (ImageView) this
				.findViewById(R.id.img_ad_main_close);
		tv_ad_content = (TextView) this.findViewById(R.id.tv_ad_content);
		cb_agree_user_note = (CheckBox) this
				.findViewById(R.id.cb_agree_user_note);
		btn_agree_user_protocol = (Button) this
				.findViewById(R.id.btn_agree_user_protocol);
		tv_show_user_need_know = (TextView) this
				.findViewById(R.id.tv_show_user_need_know);
	}

	/**
	 * Both the image and the progress overlay share the same click handling, so tapping during a
	 * load or after a failed load still opens the ad's target.
	 */
	public void setListener() {
		if (btn_agree_user_protocol != null) {
			btn_agree_user_protocol.setOnClickListener(this);
		}
		if (cb_agree_user_note != null) {
			cb_agree_user_note.setOnClickListener(this);
		}
		if (tv_show_user_need_know != null) {
			tv_show_user_need_know.setOnClickListener(this);
		}
		if (img_ad_main_close != null) {
			img_ad_main_close.setOnClickListener(this);
		}
		if (img_ad_main != null) {
			img_ad_main.setOnClickListener(this);
		}
		if (layout_process_bar_clean != null) {
			layout_process_bar_clean.setOnClickListener(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so the activity's default key handling is
		// skipped.
		return false;
	}

	/**
	 * Removes by equals, so the bean must be the same object, or an equal one, as the entry in
	 * listHomeAdlist.
	 */
	private void removeItem() {
		if(currentAd != null){
			listHomeAdlist.remove(currentAd);
		}
	}

	/**
	 * Writes the record that removeExistRecord and showAdText later look up. A frequency "2"
	 * record carries today's date, so it only blocks the ad for the same day. With no current ad,
	 * the activity finishes instead.
	 */
	private void saveDb() {
		if(currentAd == null){
			finish();
			return;
		}
		String type = currentAd.getFrequency();
		if ("1".equals(type)) {
			currentAd.setPhone(phone);
			homeAdDao.save(currentAd);
		}
		if ("2".equals(type)) {
			currentAd.setPhone(phone);
			currentAd.setTime(TimeFormator.getCurrentTimeYMD());
			homeAdDao.save(currentAd);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ad_main:
		case R.id.layout_process_bar_clean:
			// Only type "2" with a non-empty link opens a page; type "1" has no image, and a click
			// on any other type does nothing.
			String type = currentAd.getType();
			if ("2".equals(type)) {
				if (!TextUtils.isEmpty(currentAd.getLinkUrl())) {
					Intent intent = new Intent(HomeAdActivity.this,
							WebViewActivity.class);
					intent.putExtra("name", currentAd.getActivityTitle());
					intent.putExtra("url", currentAd.getLinkUrl());
					startActivityForResult(intent, 10000);
					overridePendingTransition(R.anim.slide_in_from_bottom,
							R.anim.slide_out_from_bottom);
				}
			}else if("4".equals(type)){//WXPayEntryActivity
				Intent intent = new Intent(HomeAdActivity.this,
						WXPayEntryActivity.class);
				// For this type the image URI held in the activity content is passed on as the
				// details extra.
				intent.putExtra("activityName", currentAd.getActivityTitle());
				intent.putExtra("activityDetails", currentAd
						.getActivityContent());
				startActivityForResult(intent, 10000);
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.slide_out_from_bottom);
			}
			break;
		case R.id.img_ad_main_close:
			// Same advance sequence as onActivityResult: record, pop, pick the next ad and render
			// it or finish.
			saveDb();
			removeItem();
			cycleAdList();
			loadAdinfo();
			break;
		case R.id.btn_agree_user_protocol:
			boolean isChecked = cb_agree_user_note.isChecked();
			// The button is normally not clickable while the box is unticked; this check is a
			// second guard and shows a toast instead of advancing.
			if (!isChecked) {
				ToastTool.showToastShort(
						CTSMApplication.getInstance(), "请勾选我已认真阅读");
				return;
			} else {
				saveDb();
				removeItem();
				cycleAdList();
				loadAdinfo();
			}
			break;
		case R.id.cb_agree_user_note:
			// The checkbox has already toggled its own state when the click arrives, so isChecked
			// gives the new value, and the button is enabled to match it.
			boolean isCheckedRes = cb_agree_user_note.isChecked();
			if (isCheckedRes) {
				if (btn_agree_user_protocol != null) {
					btn_agree_user_protocol
							.setBackgroundResource(R.drawable.button_red_bg);
					btn_agree_user_protocol.setClickable(true);
				}
			}
			if (!isCheckedRes) {
				if (btn_agree_user_protocol != null) {
					btn_agree_user_protocol
							.setBackgroundResource(R.drawable.button_red_bg_pressed);
					btn_agree_user_protocol.setClickable(false);
				}
			}

			break;
		case R.id.tv_show_user_need_know:
			// Tapping this text toggles the checkbox by hand, because the text is not part of the
			// CheckBox. Example: unticked, so it becomes ticked and the button is enabled; tapping
			// again reverses both.
			boolean isCheckedRes2 = cb_agree_user_note.isChecked();
			if (isCheckedRes2) {
				if (btn_agree_user_protocol != null) {
					btn_agree_user_protocol
							.setBackgroundResource(R.drawable.button_red_bg_pressed);
					cb_agree_user_note.setChecked(false);
					btn_agree_user_protocol.setClickable(false);
				}
			}

			if (!isCheckedRes2) {
				if (btn_agree_user_protocol != null) {
					btn_agree_user_protocol
							.setBackgroundResource(R.drawable.button_red_bg);
					cb_agree_user_note.setChecked(true);
					btn_agree_user_protocol.setClickable(true);
				}
			}
			break;
		}
	}

	/**
	 * Public so the layout can be chosen by overriding this method; onCreate sets it as the
	 * content view before the views are bound.
	 */
	public int getContentViewResource() {
		return R.layout.home_ad_activity;
	}

}
