/*
 * Settings screen for the courier app. It loads stored preferences into switches and labels, shows
 * the size of the picture cache and the customer sync status, and saves each switch the moment it
 * is toggled. Clicks on the rows open other screens, log out, clear cached data, or start the
 * customer and building-number sync services. Progress from those services arrives as EventBus
 * messages, which update the labels and disable the sync rows while a sync runs.
 */
package com.dralero.ctsm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.CourierCustomerBuildingNumLastSyncTime;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.SyncInfo;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.ExpressResendDao;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.CommonSelectDialog;
import com.dralero.ctsm.dialog.CommonSelectDialog.SelectCallback;
import com.dralero.ctsm.service.SyncCustomerBuildingNumberServiceV2;
import com.dralero.ctsm.service.SyncCustomerServiceV2;
import com.dralero.ctsm.util.DataCleanManager;
import com.dralero.ctsm.util.DataCleanManagerNew;
import com.dralero.ctsm.util.FileUtil;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.websocket.WSHelper;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * 设置中心页面
 */
public class CourierSettingActivity extends BaseActivity {

	/**
	 * Formatted size of the picture cache shown in the clean-data row. It is set to empty when
	 * measuring fails and to "0K" right after cleaning, without measuring the folder again.
	 */
	private String cacheSizeString = "";
	private TextView tv_clean_data_count;
	private Switch swBluetoothDelivery;
	private Switch swORCFirst;
	private Switch swLayoutDir;
	private CommonSelectDialog scanSelectDialog;
	private TextView tvScanSelectDesc;
	private Dialog cleanDataDialog;
	private ProgressBar process_bar_clean;
	private CommonAlertDialog syncDialog;
	private TextView tvSyncCustomer;
	private TextView tvSyncAddressCustomer;

	@Override
	public void initComponent() {
		tv_clean_data_count = (TextView) findViewById(R.id.tv_clean_data_count);
		process_bar_clean = (ProgressBar) findViewById(R.id.process_bar_clean);
		tvScanSelectDesc = (TextView) findViewById(R.id.tv_scan_select_desc);
		tvSyncCustomer = (TextView) findViewById(R.id.tv_sync_customer);
		tvSyncAddressCustomer = (TextView) findViewById(R.id.tv_sync_address_customer);
		swBluetoothDelivery = (Switch) findViewById(R.id.sw_bluetooth_delivery);
		swORCFirst = (Switch) findViewById(R.id.sw_orc_first);
		swLayoutDir = (Switch) findViewById(R.id.sw_layout_dir);
		// 客户同步状态
		SyncInfo syncInfo = CTSMApplication.getInstance().getSyncInfo();
		// A running sync disables the row, so a tap cannot queue a second sync. A null SyncInfo
		// means no sync state is held, so the default prompt is shown and the row stays usable.
		if (syncInfo != null) {
			tvSyncCustomer.setText(syncInfo.getInfo());
			findViewById(R.id.layout_sync_data).setEnabled(!syncInfo.isSync());

		}else{
			tvSyncCustomer.setText("立即同步");
			findViewById(R.id.layout_sync_data).setEnabled(true);
		}

		// Each switch follows the same pattern: read the stored flag with its own default, then
		// write it back on every change, so there is no separate save step. The defaults are false
		// for bluetooth delivery, false for OCR first and true for the layout direction.
		boolean bluetoothDelivery = ShareManager.getBooleanValue(this, "bluetooth_delivery", false);
		swBluetoothDelivery.setChecked(bluetoothDelivery);
		swBluetoothDelivery.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 蓝牙配送
				ShareManager.setBooleanValue(CourierSettingActivity.this, "bluetooth_delivery", isChecked);
			}
		});

		boolean ocrFirst = ShareManager.getBooleanValue(this, "key_ocr_first_v2", false);
		swORCFirst.setChecked(ocrFirst);
		swORCFirst.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ShareManager.setBooleanValue(CourierSettingActivity.this,
						"key_ocr_first_v2", isChecked);
			}
		});

		//电子面单版式
		boolean layoutDir = ShareManager.getBooleanValue(this, "key_layout_dir", true);
		swLayoutDir.setChecked(layoutDir);
		swLayoutDir.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ShareManager.setBooleanValue(CourierSettingActivity.this, "key_layout_dir", isChecked);
			}
		});

		//匹配一码通末四位设置
		lyMatchOneAut = findViewById(R.id.layout_match_one_auto);
		// The auto-match row is only shown while local matching is on. Its visibility is set from
		// the same key that the switch below starts from, so the two agree when the screen opens.
		lyMatchOneAut.setVisibility(ShareManager.getBooleanValue(this, "key_match_local", false) ? View.VISIBLE : View.GONE);
		final Switch swMatchLocal = (Switch) findViewById(R.id.sw_match_local);
		swMatchLocal.setChecked(ShareManager.getBooleanValue(this, "key_match_local", false));
		swMatchLocal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ShareManager.setBooleanValue(CourierSettingActivity.this, "key_match_local", isChecked);
				lyMatchOneAut.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		Switch swMatchOneAuto = (Switch) findViewById(R.id.sw_match_one_auto);
		// This flag defaults to true and is stored on its own. Hiding its row by turning local
		// matching off keeps the saved value unchanged.
		swMatchOneAuto.setChecked(ShareManager.getBooleanValue(this, "key_match_one_auto", true));
		swMatchOneAuto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ShareManager.setBooleanValue(CourierSettingActivity.this, "key_match_one_auto", isChecked);
			}
		});

		// 隐藏蓝牙配送的设置项
        findViewById(R.id.layout_bluetooth_delivery).setVisibility(View.GONE);
	}

	/**
	 * Held as a field, not a local, so the anonymous listener on the local-match switch can change
	 * its visibility after initComponent returns.
	 */
	private View lyMatchOneAut;

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the scan mode again on each resume, so a value changed on the scan-mode screen
		// opened from this one shows when the user returns.
		updateScanMode();
	}

	@Override
	public void doNet() {
		setTitle("设置");
		setRightBtnVisible(false);

		try {
			// Any exception while locating or measuring the cache folder leaves the label blank
			// instead of stopping the screen. The size passes through its string form before it is
			// formatted.
			File cacheDir = StorageUtils.getOwnCacheDirectory( CTSMApplication.getInstance(), FileUtil.FILE_PIC_CACHE);
			double folderSize = DataCleanManagerNew.getFolderSize(cacheDir);
			cacheSizeString = DataCleanManagerNew.getFormatSize(Double.parseDouble( "" + folderSize ));
		} catch ( Exception e ) {
			cacheSizeString = "";
			e.printStackTrace();
		}
		tv_clean_data_count.setText(cacheSizeString);

		updateScanMode();
	}

	private void updateScanMode() {
		// The key is used exactly as written here and in showScanSelectDialog, so the read and the
		// writes must keep the same spelling. The default is 2, which shows "off". Modes 0 and 1
		// both show "on". Any other value leaves the label text as it was.
		int scanMode = ShareManager.getInt(this, "scanning _mode_v2", 2);
		switch(scanMode){
			case 0:
			case 1:
				tvScanSelectDesc.setText("开启");
				break;
			case 2:
				tvScanSelectDesc.setText("关闭");
				break;
		}
	}

	@Override
	public void setListener() {
		// Every row uses this activity as its click listener, and onClick tells them apart by view
		// id.
		findViewById(R.id.layout_modify_passwd).setOnClickListener(this);//密码修改
		findViewById(R.id.layout_feedback).setOnClickListener(this);//意见反馈
		findViewById(R.id.layout_shou_ze).setOnClickListener(this);//规范守则
		findViewById(R.id.layout_about).setOnClickListener(this);//关于我们
		findViewById(R.id.btn_logout).setOnClickListener(this);//退出登录
		findViewById(R.id.layout_clearn_data).setOnClickListener(this);
		findViewById(R.id.layout_sync_data).setOnClickListener(this);//同步
		findViewById(R.id.layout_sync_address_data).setOnClickListener(this);    //号楼同步
		findViewById(R.id.layout_scan_select).setOnClickListener(this);    //识别方式
		findViewById(R.id.layout_us).setOnClickListener(this);//关于我们
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_logout:// 退出登录
				// Logout steps run in order: close the websocket, record the event, clear the
				// login state, and finish all tracked activities. Only then is the login screen
				// started and this activity finished, so Back cannot return to a logged-in screen.
				WSHelper.instance().disconnect();
				MobclickAgent.onEvent(this, "shezhi_btn_tuichudenglu");
				// 退出登录
				CTSMApplication.getInstance().loginOut();
				MyActivityManager.getInstance().finishAllActivity();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.layout_about:// 关于我们
				MobclickAgent.onEvent(this, "shezhi_btn_guanyuwomen");
				Intent guanyuwomen = new Intent(this, AboutUsActivity.class);
				startActivity(guanyuwomen);
				break;
			case R.id.layout_clearn_data:// 清除缓存
				MobclickAgent.onEvent(this, "shezhi_btn_qingchuhuancun");
				showCleanData();
				break;
			case R.id.layout_feedback:// 意见反馈
				MobclickAgent.onEvent(this, "shezhi_btn_yijianfankui");
				Intent feedback = new Intent(this, FeedbackActivity.class);
				startActivity(feedback);
				break;
			case R.id.layout_modify_passwd:// 修改密码
				MobclickAgent.onEvent(this, "shezhi_btn_xiugaimima");
				Intent modify_passwd = new Intent(this, ModifyPasswdActivity.class);
				startActivity(modify_passwd);
				break;
			case R.id.layout_scan_select:    //  修改照片识别
				// 选择识别方式
				Intent setScanModeIntent = new Intent(this, SetScanModeActivity.class);
				startActivity(setScanModeIntent);
				break;
			case R.id.layout_shou_ze:// 规范守则
				MobclickAgent.onEvent(this, "shezhi_btn_guifanshouze");
				Intent shouze = new Intent(this, WebViewActivity.class);
				shouze.putExtra("name", "规范守则");
				// The rules page URL comes from the cached courier info, so this click needs that
				// info to be loaded.
				shouze.putExtra("url", CTSMApplication.getInstance().getCourierInfo().getUserRuleUrl());
				startActivity(shouze);
				break;
			case R.id.layout_sync_address_data:  //号楼同步选择
				// The building-number sync offers two choices. The incremental choice starts the
				// service with key_sync_all false and keeps the stored last-sync time. The full
				// choice first replaces that time with null for the current courier, then passes
				// true. Each choice closes the dialog before starting the service.
				final CommonSelectDialog dialog = new CommonSelectDialog(this, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.setSelection1Title("增量同步");
				dialog.setSelection2Title("全量同步");

				dialog.setSelectCallback(new CommonSelectDialog.SelectCallback() {
					@Override
					public void onSelect1() {
						dialog.dismiss();
						Intent intent = new Intent(CourierSettingActivity.this, SyncCustomerBuildingNumberServiceV2.class);
						intent.putExtra("key_sync_all", false);
						startService(intent);
					}

					@Override
					public void onSelect2() {
						dialog.dismiss();
						String courierId = CTSMApplication.getInstance().getCourierId();
						// A null last-sync time is stored in memory for this courier before the
						// full sync service starts.
						CourierCustomerBuildingNumLastSyncTime customerBuildingNumSyncInfo = new CourierCustomerBuildingNumLastSyncTime(courierId,null);
						MemoryStorage.getInstance().setCourierCustomerBuildingNumLastSyncTime(customerBuildingNumSyncInfo);
						Intent intent = new Intent(CourierSettingActivity.this, SyncCustomerBuildingNumberServiceV2.class);
						intent.putExtra("key_sync_all", true);
						startService(intent);
					}
				});
				dialog.show();
				break;
			case R.id.layout_sync_data:// 客户同步
				// 如果正在同步中，不再开始同步
				SyncInfo syncInfo = CTSMApplication.getInstance().getSyncInfo();
				// This guard repeats the disabled-row check in case a click gets through while a
				// sync is still marked as running. In that case it shows a toast and returns
				// without starting anything.
				if (syncInfo != null && syncInfo.isSync()) {
					ToastTool.showToast(this, "正在同步请稍候...", Toast.LENGTH_SHORT);
					return;
				}
				// Starts the customer sync service with 0 as its second argument. Progress comes
				// back through onEventMainThread.
				SyncCustomerServiceV2.start(this, 0);
				break;
			case R.id.layout_us:  //关于我们h5
				Intent aboutus = new Intent(this, WebViewActivity.class);
				aboutus.putExtra("name", "关于我们");
				aboutus.putExtra("url", "http://official-h5.courier-app.example/about/");
				startActivity(aboutus);
				break;
			default:
				break;
		}
	}

	/**
	 * 弹出确认弹框
	 */
	public void showCleanData() {
		// 定义一个提示框
		CommonAlertDialog dialog = new CommonAlertDialog(this);
		// The cache is only cleared after the user confirms. Cancel just closes the dialog.
		dialog.setMessage("确认要清除缓存数据吗？", Gravity.CENTER);
		/* 给对话框指定按钮的响应事件 */
		dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {

			@Override
			public void onClick(View v, DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {

			@Override
			public void onClick(View v, DialogInterface dialog) {
				// 清除缓存
				ExpressResendDao expressResendDao = new ExpressResendDao(CourierSettingActivity.this);
				// Confirming deletes the resend records, empties the picture cache folder, and
				// sets the label to "0K" directly. It then removes the home ad info stored under
				// the logged-in user's phone number and shows a success toast before closing the
				// dialog.
				expressResendDao.delRecord();
				DataCleanManager.cleanCustomCache(StorageUtils.getOwnCacheDirectory(CTSMApplication.getInstance(),FileUtil.FILE_PIC_CACHE).getPath());// 清除
				cacheSizeString = "0K";
				tv_clean_data_count.setText(cacheSizeString);
				MemoryStorage.getInstance().delHomeAdInfoByPhone(ShareManager.getValue(CTSMApplication.getInstance(), Constant.APPTHREE_USER_PHONE));
				ToastTool.showToastShort(CourierSettingActivity.this,"清除成功");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showScanSelectDialog() {
		if (scanSelectDialog == null) {
			// The dialog is created on first use and reused afterwards, so its titles and callback
			// are set only once.
			scanSelectDialog = new CommonSelectDialog(this, R.style.popupStyle);
			scanSelectDialog.setSelection1Title("推荐图像识别工具");
			scanSelectDialog.setSelection2Title("备选图像识别工具");
			scanSelectDialog.setTip("请选择图像识别工具");
			scanSelectDialog.setSelectCallback(new SelectCallback() {

				@Override
				public void onSelect1() {
					// Option 1 stores mode 1 and option 2 stores mode 2, the same values
					// updateScanMode reads. The label is set here with its own wording until the
					// next resume refreshes it.
					ShareManager.setInt(CourierSettingActivity.this, "scanning _mode_v2", 1);
					ToastTool.showToastShort(CourierSettingActivity.this, "已选择推荐图像识别工具");
					tvScanSelectDesc.setText("当前为推荐图像识别工具");
				}

				@Override
				public void onSelect2() {
					ShareManager.setInt(CourierSettingActivity.this, "scanning _mode_v2", 2);
					ToastTool.showToastShort(CourierSettingActivity.this, "已选择备选图像识别工具");
					tvScanSelectDesc.setText("当前为备选图像识别工具");
				}
			});
		}
		scanSelectDialog.show();
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_settings;
	}


	/**
	 * Runs on the main thread, so it can update views directly. Both cases read the "progress"
	 * text and the "isFinish" flag from the message bundle. A missing flag counts as finished, so
	 * the row is enabled again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusMessage eventBusMessage) {
		switch (eventBusMessage.what) {
			//客户同步
			case EventBusMessage.EVENTBUS_MSG_SYNC_COUTOMER_PROGRESS:
				Bundle bundle = eventBusMessage.obj;
				final String syncInfoStr = bundle.getString("progress");
				boolean isFinish = bundle.getBoolean("isFinish", true);
				// The customer row is disabled while isFinish is false and enabled once it is
				// true. This mirrors the check in initComponent for a screen that opens in the
				// middle of a sync.
				tvSyncCustomer.setText(syncInfoStr);
				if (isFinish) {
					findViewById(R.id.layout_sync_data).setEnabled(true);
				} else {
					findViewById(R.id.layout_sync_data).setEnabled(false);
				}
				break;
			//号楼同步
			case EventBusMessage.EVENTBUS_MSG_SYNC_COUTOMER_ADDRESS_PROGRESS:
				Bundle bundle1 = eventBusMessage.obj;
				final String syncInfoStr1 = bundle1.getString("progress");
				boolean isFinish1 = bundle1.getBoolean("isFinish", true);
				if (isFinish1) {
					tvSyncAddressCustomer.setText(syncInfoStr1);
					findViewById(R.id.layout_sync_address_data).setEnabled(true);
				} else {
					tvSyncAddressCustomer.setText(syncInfoStr1);
					findViewById(R.id.layout_sync_address_data).setEnabled(false);
				}
				break;
		}
	}

}
