/*
 * Scans courier waybill barcodes with the camera and the ZBar decoder, collects them into a list
 * for one site and batch, and then runs the delivery upload. Each preview frame goes through
 * previewCb into the ImageScanner; a hit stops the preview and posts the code to mHandler, which
 * checks the local database for a repeat and opens InputExpressDialog. Pressing the deliver button
 * starts a chain of network calls: blacklist check, unit freight, balance check, batch id, then
 * ExpressUploadUtil's submits. doSuccess and doError handle each reply by request type. Behaviour
 * forks on the "type" extra ("0" or "2") and the "status" extra ("3" or "4"), and the camera is
 * opened in onCreate/onResume and released in onStop/finish.
 */
package com.dralero.ctsm.zbar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.ExpressZitiNew;
import com.dralero.ctsm.R;
import com.dralero.ctsm.ShadeActivity;
import com.dralero.ctsm.adapter.ExpressListIemAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.base.SwipeBackLayout;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.ExpressMoneyBeans;
import com.dralero.ctsm.bean.ExpressUploadBeans;
import com.dralero.ctsm.bean.HomeUserBlackListBeans;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.IUserBlacklist;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dao.impl.IUserBlacklistImpl;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.ExpressUoloadGetBlackUti;
import com.dralero.ctsm.util.ExpressUploadUtil;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.InputExpressDialog;
import com.dralero.ctsm.view.ModifyExpressDialog;
import com.dralero.ctsm.view.ShowConfirmBackDialog;
import com.dralero.ctsm.view.ShowExpressDeliverDialog;
import com.dralero.ctsm.view.ShowExpressFailDialog;
import com.dralero.ctsm.view.ShowMoneyNotEnoughDialog;
import com.dralero.ctsm.view.ShowUserBlackDialog;
import com.dralero.ctsm.view.ShowUserBlackListDialog;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenu;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuCreator;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuItem;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Holds the camera, decoder, scanned-list and upload state for one scanning session; it is the
 * NetWorkListener for every request it sends, so all replies come back through doSuccess or
 * doError.
 */
public class CameraScannerNewActivity extends BaseActivity implements
		View.OnClickListener, NetWorkListener {
	/**
	 * Null after releaseCamera or when Camera.open failed; every camera call site must tolerate
	 * that.
	 */
	private Camera mCamera;
	private CameraPreview mPreview;
	/**
	 * Drives the autofocus loop: autoFocusCB posts doAutoFocus back onto it after each focus pass.
	 */
	private Handler autoFocusHandler;

	/**
	 * Entry of CTSMApplication.expressInMap for the current batchId, fetched again each time a
	 * status "3" row is deleted so its values can be replaced by the trimmed list.
	 */
	private RefouceExpressBeans expressBeans;
	TextView scanText;
	TextView tv_num, tv_money;
	TextView tv_wait_deliverd, tv_now_deliverd;
	InputExpressDialog inputExpressDialog;
	ShowMoneyNotEnoughDialog showMoneyNotEnoughDialog;
	ShowConfirmBackDialog showConfirmBackDialog;
	ShowExpressDeliverDialog showExpressDeliverDialog;
	ShowExpressFailDialog showExpressFailDialog;
	ModifyExpressDialog modifyExpressDialog;
	/**
	 * Recreated for each batch-id reply; its send counter is what the submit handlers count down
	 * to decide the whole batch has been answered.
	 */
	ExpressUploadUtil expressUploadUtil;
	private ExpressListIemAdapter expressListIemAdapter;
	private SwipeMenuListView listview_express;
	/**
	 * ZBar decoder shared by previewCb; configured in onCreate and again in onResume.
	 */
	ImageScanner scanner;

	/**
	 * Local t_express_in access, used for the repeat-scan check, the status "4" cursor, and
	 * inserting or clearing rows.
	 */
	private ExpressInDao expressInDao;
	// 删除此记录
	private ExpressIn expressIn;
	/**
	 * Created lazily in doSuccess the first time a blacklist reply arrives.
	 */
	private IUserBlacklist iUserBlacklist;
	/**
	 * Message code that previewCb uses for a decoded barcode and mHandler checks for.
	 */
	private int SUCCESS = 1;

	/**
	 * Set when a code has been decoded; startScan only restarts the camera while this is true and
	 * then clears it.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Gates the autofocus loop: doAutoFocus asks for focus only while this is true, so clearing it
	 * stops the loop after the current pass.
	 */
	private boolean previewing = true;
	/**
	 * Values of the "type" and related intent extras; they pick which list source, delete rule and
	 * upload branch apply.
	 */
	private String type = "";
	private String siteId = "";
	private String siteName = "";
	private String money = "";
	private String userId = "";
	// 批次号
	private String batchId = "";
	/**
	 * Batch id returned by the server reply to doGetBatchId; the upload and the completion notice
	 * use it, while batchId stays the local key.
	 */
	String batchId_back = "";
	/**
	 * Either "3" (list held in memory and in the cache) or "4" (rows read back from t_express_in
	 * through expressCousor).
	 */
	private String status = "";
	// 游标
	Cursor expressCousor;
	/**
	 * Query built in initData for this batch and status; parseCursorParseToList reuses it when it
	 * has to open the cursor itself.
	 */
	String cursorSql = "";

	/**
	 * The rows shown in listview_express; the adapter, dialogs and uploader are all given this
	 * list, and counters and totals are read from its size.
	 */
	ArrayList<ExpressIn> listExpressAll = new ArrayList<ExpressIn>();

	static {
		// Loads the native iconv library when the class is first loaded, before any ImageScanner
		// is created.
		System.loadLibrary("iconv");
	}

	String expressType = "";

	/**
	 * timeInAdBatchId is the minute timestamp used to build a new batchId; totalExpressNum is the
	 * batch size as text, fixed when the balance check passes and parsed when the uploads finish.
	 */
	String timeInAdBatchId = "", totalExpressNum = "";
	// 默认值为1 初始化id后缀
	int mInternalExpressIdSuffix = 1;

	// 已发送数量
	int sendNum = 0;
	// 发送失败的运单 根据所有运单发送的结果 set
	List<ExpressIn> listFailExpress = new ArrayList<ExpressIn>();
	// 黑名单请求对应的站点
	private Map<BaseResponse, String> blackListSiteIds = new IdentityHashMap<BaseResponse, String>();

	/**
	 * Receives decoded codes from previewCb as messages, so the database check and dialog work run
	 * on the handler's thread rather than inside the frame callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 放在数据库中进行校验

			if (msg.what == SUCCESS) {
				// Checks whether this code already exists in the same batch and status; type "2"
				// compares against expressType, other types pass type in that slot.
				String code = msg.obj.toString();
				boolean flag;
				if ("2".equals(type)) {
					flag = expressInDao.isReceivedOnceMore(batchId, code,
							expressType, status);
				} else {
					flag = expressInDao.isReceivedOnceMore(batchId, code, type,
							status);
				}
				// A new code opens the manual-entry dialog pre-filled with it, in mode "0"; the
				// dialog receives listExpressAll and the batch/site data so it can add the row
				// itself.
				if (!flag) {
					// While the "key_first_scanl" preference is still unset (default true), the
					// ShadeActivity overlay is launched with request 102; its result later focuses
					// the phone field in this dialog.
					boolean isFirstClick = ShareManager.getBooleanValue(CameraScannerNewActivity.this, "key_first_scanl", true);
					if (isFirstClick) {
						Intent intent = new Intent(CameraScannerNewActivity.this, ShadeActivity.class);
						startActivityForResult(intent, 102);
					}
					if (inputExpressDialog != null)
						inputExpressDialog = null;
					inputExpressDialog = new InputExpressDialog(
							CameraScannerNewActivity.this, status, "0",
							listExpressAll, batchId, siteId, siteName,
							expressType, type, money, code);
					inputExpressDialog.show();

					// The dialog reports back through these flags: isReScan restarts the camera,
					// isListviewNotice refreshes the list and money total, and isUserBlack shows a
					// warning for the given phone number.
					inputExpressDialog
							.setEditSend(new InputExpressDialog.EditSend() {

								@Override
								public void sendEdit(boolean isReScan,
										boolean isListviewNotice,
										boolean isUserBlack, String phone) {
									if (isReScan)
										reScanCode();
									if (isListviewNotice) {
										parseCursorParseToList();

										if (tv_money != null
												&& listExpressAll != null)
											tv_money.setText(StringUtil
													.getMoney(
															money,
															listExpressAll
																	.size()));

									}
									if (isUserBlack) {
										ShowUserBlackDialog showUserBlackDialog = new ShowUserBlackDialog(
												CameraScannerNewActivity.this,
												phone);
										showUserBlackDialog.show();
									}
								}
							});
				}

				// A repeat shows a short toast and resumes scanning, so the same label never opens
				// a second entry dialog.
				if (flag) {
					ToastTool.showToastShort(CameraScannerNewActivity.this,
							"该运单已接收，请重新扫描");
					reScanCode();
				}
			}
		}
	};

	/**
	 * Each run requests one focus pass; autoFocusCB schedules the next run, so the loop keeps
	 * going until previewing is cleared or the camera is released.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	/**
	 * Runs for every preview frame while the callback is attached; the frame size is read from the
	 * current camera parameters so the image matches the buffer.
	 */
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// "Y800" is 8-bit greyscale; ZBar reads the first width*height bytes, which for the
			// default NV21 preview buffer are the luminance plane.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// scanImage returns how many symbols were found, so any non-zero value means at least
			// one barcode was decoded.
			int result = scanner.scanImage(barcode);

			if (result != 0) {
				previewing = false;
				// Detaching the callback and stopping the preview before reporting means no
				// further frames are decoded while the entry dialog is open; reScanCode reattaches
				// it.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				// One SUCCESS message is posted per decoded symbol, each carrying that symbol's
				// text.
				for (Symbol sym : syms) {
					barcodeScanned = true;
					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = sym.getData().toString();
					mHandler.sendMessage(msg);
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		// The success flag is ignored; the next focus request is scheduled 1000 ms later either
		// way.
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	Intent intent = null;

	/**
	 * Results from ShadeActivity: request 101 comes from the manual-entry button, request 102 from
	 * a scanned code. Each is handled 200 ms later on a new Handler, after control has returned
	 * here, then focuses a field in the open dialog and shows the soft keyboard.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Manual entry: focus goes to the waybill number field, since no code was filled in.
		case 101:
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (inputExpressDialog != null) {
						EditText et_express_code = inputExpressDialog
								.getEt_express_code();
						if (et_express_code != null) {
							et_express_code.setFocusable(true);
							et_express_code.setFocusableInTouchMode(true);
							et_express_code.requestFocus();
							InputMethodManager inputManager = (InputMethodManager) et_express_code
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager
									.showSoftInput(et_express_code, 0);
						}
					}
				}
			}, 200);
			break;
		// Scanned entry: the code is already filled, so focus goes to the phone field and the
		// delete-code icon is hidden.
		case 102:
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (inputExpressDialog != null) {
						EditText et_user_telphone = inputExpressDialog
								.getEt_user_telphone();
						if (et_user_telphone != null) {
							et_user_telphone.setFocusable(true);
							et_user_telphone.setFocusableInTouchMode(true);
							et_user_telphone.requestFocus();
							InputMethodManager inputManager = (InputMethodManager) et_user_telphone
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager
									.showSoftInput(et_user_telphone, 0);
						}
						ImageView img_del_code = inputExpressDialog
								.getImg_del_code();
						if (img_del_code != null) {
							img_del_code.setVisibility(View.GONE);
						}
					}
				}
			}, 200);
			break;

		}
	}

	/**
	 * 查询列表，同时判断用户是否存在于黑名单库里
	 */
	public void doGetUserBlack(final String type, String userId, final String siteId) {
		// oprTime is the last operation time stored per user in the
		// "Cst.PN_CURRENT_USER_BLACK_TIME" map; it stays "" when the map or the user's entry is
		// missing.
		String oprTime = "";
		Map<String, String> shareMap_time = (Map<String, String>) ShareManager
				.readObject(CTSMApplication.getInstance(),
						"Cst.PN_CURRENT_USER_BLACK_TIME");
		if (shareMap_time == null)
			oprTime = "";
		if (shareMap_time != null) {
			if (shareMap_time.get(userId) != null)
				oprTime = shareMap_time.get(userId).toString();
			else
				oprTime = "";
		}
		try {
			// The request object is registered in blackListSiteIds before it is sent, so doSuccess
			// can tell which site a given reply belongs to even if several sites are requested at
			// once.
			HomeUserBlackListBeans loginBeans = new HomeUserBlackListBeans(
					NetmonitorManager.TYPE_GET_HOME_USER_BLACK, false);
			loginBeans.setRequest(PackageUtil.buildGetUserBlackListInfo(type,
					userId, oprTime, siteId));
			blackListSiteIds.put(loginBeans, siteId);
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles EventBusMessage events: a blacklist event re-downloads the list for the site in the
	 * event, and code 1012 closes this screen when its "flag" is true.
	 */
	public void onEventMainThread(EventBusMessage event) {
		System.out.println("测试下这里是否收到了广播...........................");
		switch (event.what) {
		case EventBusMessage.EVENTBUS_MSG_GET_BLACK_LIST://返回黑名单列表
			String siteId = event.obj.getString("siteId");

			// Falls back to the logged-in user's id when userId is still empty.
			if ((userId == null || "".equals(userId))
					&& CTSMApplication.loginBeans != null)
				userId = CTSMApplication.loginBeans.userId;
			doGetUserBlack("1", userId, siteId);
			break;
		case 1012:
			boolean flag = event.obj.getBoolean("flag");
			if (flag)
				finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Brings the list, counters and money label up to date for the current type and status. Type
	 * "0" and status "3" lists are already in memory, so only the views are refreshed. Status "4"
	 * under type "2" rebuilds listExpressAll from the database each time.
	 */
	public void parseCursorParseToList() {
		// Type "0" list lives only in memory; an empty or missing list shows "0" and "0.00".
		if ("0".equals(type)) {
			try {
				Double.parseDouble(money);
			} catch (Exception e) {
			}
			expressListIemAdapter.notifyDataSetChanged();
			if (listExpressAll != null) {
				tv_num.setText("" + listExpressAll.size());
				tv_money.setText(StringUtil.getMoney(money, listExpressAll
						.size()));
			} else {
				tv_num.setText("0");
				tv_money.setText("0.00");
			}
		}
		if ("2".equals(type)) {
			// Clears and refills the list from the cursor, so rows added or deleted in the
			// database by dialogs or the swipe delete appear here.
			if ("4".equals(status)) {
				// 已录入单
				listExpressAll.clear();
				// Opens the cursor with cursorSql only if initData has not already done so.
				if (expressCousor == null) {
					// 游标查询
					if (expressInDao == null)
						expressInDao = new ExpressInDaoImpl(
								CameraScannerNewActivity.this);
					expressCousor = expressInDao
							.getExpressDetailInCoursorWithPara(cursorSql);
				}
				// requery re-runs the query so the cursor reflects current table contents before
				// it is walked from the start.
				expressCousor.requery();

				while (expressCousor.moveToNext()) {
					ExpressIn expressIn = new ExpressIn();
					expressIn.expressId = expressCousor.getString(expressCousor
							.getColumnIndex("expressId"));
					expressIn.receiverPhone = expressCousor
							.getString(expressCousor
									.getColumnIndex("receiverPhone"));
					expressIn.bitchId = expressCousor.getString(expressCousor
							.getColumnIndex("bitchId"));
					expressIn.receiverAddress = expressCousor
							.getString(expressCousor
									.getColumnIndex("receiverAddress"));
					expressIn.status = expressCousor.getString(expressCousor
							.getColumnIndex("status"));
					listExpressAll.add(expressIn);
				}

				expressListIemAdapter.notifyDataSetChanged();
				tv_num.setText("" + listExpressAll.size());
				try {
					Double.parseDouble(money);
				} catch (Exception e) {
				}
				tv_money.setText(StringUtil.getMoney(money, listExpressAll
						.size()));
			}
			// 待派送单
			if ("3".equals(status)) {
				// Status "3": rows are held only in listExpressAll and the cache, so no database
				// read happens here.
				if (listExpressAll == null)
					listExpressAll = new ArrayList<ExpressIn>();
				if (listExpressAll.size() > 0) {
					if (expressListIemAdapter == null) {
						expressListIemAdapter = new ExpressListIemAdapter(
								CameraScannerNewActivity.this, listExpressAll);
					}
					expressListIemAdapter.notifyDataSetChanged();
				}
				if (expressListIemAdapter != null) {
					expressListIemAdapter.notifyDataSetChanged();

				}
				if (listExpressAll != null) {
					// 赋值
					tv_num.setText("" + listExpressAll.size());
					tv_money.setText(StringUtil.getMoney(money, listExpressAll
							.size()));
				}
			}

		}
	}

	/**
	 * 恢复扫描
	 */
	public void reScanCode() {
		// Waits 500 ms, then reattaches previewCb, reinitialises the preview surface with the same
		// camera and callbacks, and restarts the preview; skipped if the camera has already been
		// released.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCamera != null) {
					previewing = true;
					mCamera.setPreviewCallback(previewCb);
					mPreview.initCameraPreview(mCamera, previewCb, autoFocusCB);
					mCamera.startPreview();
				}
			}
		}, 500);
	}

	/**
	 * Downloads the blacklist for siteId only when the saved "Cst.PN_CURRENT_USER_BLACK_LIST" map
	 * has no true entry for it; doSuccess writes that true entry, so each site is fetched once
	 * until the map is reset.
	 */
	public void doQryUserBlack(String siteId){
		// 判断是否需要进行黑名单操作
		if ((userId == null || "".equals(userId))
				&& CTSMApplication.loginBeans != null)
			userId = CTSMApplication.loginBeans.userId;
		Map<String, Boolean> shareMap = (Map<String, Boolean>) ShareManager
				.readObject(CameraScannerNewActivity.this, "Cst.PN_CURRENT_USER_BLACK_LIST");
		if (shareMap == null) {
			doGetUserBlack("1", userId, siteId);
		} else {
			// Missing map, missing entry, or false all lead to a download.
			Boolean isSiteInfoExist = shareMap.get(siteId);
			if (isSiteInfoExist==null||!isSiteInfoExist) {
				doGetUserBlack("1", userId, siteId);
			}
		}
	}

	/**
	 * Reads all session settings from the intent, builds the batch key and database cursor,
	 * chooses the list source, and wires the list view's adapter, swipe delete and row-edit
	 * dialog.
	 */
	public void initData() {
setTitle("扫描面单");
getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
setRightBtnText("手动输入");
setRighBtnOnclickListener(this);

// Site, status, batch, type and money come from the launching screen; missing extras stay null.
siteId = getIntent().getStringExtra("siteId");
siteName = getIntent().getStringExtra("siteName");
status = getIntent().getStringExtra("status");
batchId = getIntent().getStringExtra("batchId");

expressType = getIntent().getStringExtra("expressType");
type = getIntent().getStringExtra("type");
money = getIntent().getStringExtra("money");
String isQryUserBlack = getIntent().getStringExtra("isQryUserBlack");
if (CTSMApplication.loginBeans != null) {
	userId = CTSMApplication.loginBeans.userId;
}
// The blacklist download only happens when the caller passes "1" in "isQryUserBlack".
if ("1".equals(isQryUserBlack)) {
	doQryUserBlack(siteId);
}

timeInAdBatchId = TimeFormator.getTimeWithMinutes();// 默认为batchId

// Without a batch id from the caller a new one is made from the minute timestamp plus
// StringUtil.getRandomInfo(), so rows saved from this session share one key.
if (batchId == null || batchId.equals(""))
	batchId = timeInAdBatchId + StringUtil.getRandomInfo();
tv_wait_deliverd = (TextView) findViewById(R.id.tv_wait_deliverd);
tv_now_deliverd = (TextView) findViewById(R.id.tv_now_deliverd);
tv_num = (TextView) findViewById(R.id.tv_num);
tv_money = (TextView) findViewById(R.id.tv_money);

expressInDao = new ExpressInDaoImpl(CameraScannerNewActivity.this);
listview_express = (SwipeMenuListView) findViewById(R.id.listview_express);

// 查询
cursorSql = "select expressId,receiverPhone,bitchId,receiverAddress,status "
		+ "    from    t_express_in "
		+ "    where bitchId="
		+ DatabaseUtils.sqlEscapeString(String.valueOf(batchId))
		+ " "
		+ "  and status=" + DatabaseUtils.sqlEscapeString(String.valueOf(status))
		+ "  order by receiverTime desc ";
expressInDao = new ExpressInDaoImpl(CameraScannerNewActivity.this);
expressCousor = expressInDao
		.getExpressDetailInCoursorWithPara(cursorSql);

listview_express = (SwipeMenuListView) findViewById(R.id.listview_express);
// The list normally comes from the "expresslist" extra; for type "0" it is replaced by the
// "listExpressAll" extra. Either missing extra yields a new empty list.
listExpressAll = (ArrayList<ExpressIn>) getIntent()
		.getExtras().get("expresslist");
if (listExpressAll == null)
	listExpressAll = new ArrayList<ExpressIn>();
if ("0".equals(type)) {
	listExpressAll = (ArrayList<ExpressIn>) getIntent()
			.getExtras().get("listExpressAll");
	if (listExpressAll == null)
		listExpressAll = new ArrayList<ExpressIn>();
}

// For type "2" with status "3", swiping back hands the current list to ExpressUtil.sendMsg so the
// cache keeps what was scanned.
if ("2".equals(type) && "3".equals(status)) {
	swipeBackLayout.setEditSend(new SwipeBackLayout.EditSend() {
		@Override
		public void sendEdit() {
			// 向缓存中添加部分公共信息
			ExpressUtil.sendMsg(listExpressAll);
		}
	});
}
// The adapter is built after listExpressAll is settled, then parseCursorParseToList fills or
// refreshes it before it is attached to the view.
expressListIemAdapter = new ExpressListIemAdapter(
		CameraScannerNewActivity.this, listExpressAll);
this.parseCursorParseToList();

listview_express.setAdapter(expressListIemAdapter);

// Each row gets one red delete button 100 dp wide, so the click listener below only ever sees menu
// index 0.
SwipeMenuCreator creator = new SwipeMenuCreator() {

	@Override
	public void create(SwipeMenu menu) {
		// create "open" item
		SwipeMenuItem openItem = new SwipeMenuItem(
				getApplicationContext());
		// set item background
		openItem.setBackground(new ColorDrawable(Color.rgb(
				0xF9, 0x3F, 0x25)));
		// set item width
		openItem.setWidth(dp2px(100));
		// set item title
		openItem.setTitle("删除");
		// set item title fontsize
		openItem.setTitleSize(18);
		// set item title font color
		openItem.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(openItem);

	}
};

listview_express.setMenuCreator(creator);

listview_express
		.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position,
					SwipeMenu menu, int index) {
				// The row is looked up by position in listExpressAll, so the list must stay in the
				// same order as the adapter shows.
				if (listExpressAll != null
						&& listExpressAll.size() > 0) {
					expressIn = listExpressAll.get(position);
					switch (index) {
					case 0:
						// 删除该条记录
						if ("0".equals(type)) {
							listExpressAll.remove(expressIn);
							parseCursorParseToList();
						}
						if ("2".equals(type)) {
							if ("4".equals(status)) {
								// 删除表中的扫描数据
								expressInDao.cleanExpressInById(
										expressIn.expressId,
										batchId, status,
										expressType);
								parseCursorParseToList();
							}
							// 从缓存中删除 发消息给父界面 修改数字和状态
							if ("3".equals(status)) {
								// After removal the count is sent with batchId and status so the
								// parent screen can update its totals.
								listExpressAll
										.remove(expressIn);
								parseCursorParseToList();
								// 更新到cache中
								ExpressUtil.sendMsg(true);
								ExpressUtil.sendMsg(batchId,
										listExpressAll.size()
												+ "", status);
								expressBeans = CTSMApplication.expressInMap
										.get(batchId);
								if (expressBeans != null) {
									expressBeans.values = listExpressAll;
									CTSMApplication.expressInMap
											.put(batchId,
													expressBeans);
								}
							}

						}
						// 重新计算金额
						if (tv_money != null
								&& listExpressAll != null)
							tv_money.setText(StringUtil.getMoney(
									money,
									listExpressAll.size()));

						break;
					}
				}
			}
		});

listview_express
		.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

// Tapping a row opens ModifyExpressDialog for that item; its callback refreshes the list, pushes a
// cache update for status "3", and shows the blacklist warning when flagged.
listview_express
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {

				ExpressIn expressItem = listExpressAll.get(arg2);

				if (modifyExpressDialog != null)
					modifyExpressDialog = null;
				modifyExpressDialog = new ModifyExpressDialog(
						CameraScannerNewActivity.this,
						expressItem, status, listExpressAll,
						type, siteId);
				modifyExpressDialog.show();

				modifyExpressDialog
						.setEditSend(new ModifyExpressDialog.EditSend() {

							@Override
							public void sendEdit(boolean isModify,
									boolean isUserBlack,
									String phone, String status) {
								// The status passed back by the dialog decides the cache update,
								// not this activity's own status field.
								parseCursorParseToList();
								if (status.equals("3")) {
									// 更新到cache中
									ExpressUtil.sendMsg(isModify);
								}
								if (isUserBlack) {
									ShowUserBlackDialog showUserBlackDialog = new ShowUserBlackDialog(
											CameraScannerNewActivity.this,
											phone);
									showUserBlackDialog.show();
								}
							}
						});
			}
		});
	}

	/**
	 * Converts dp to pixels with the screen density, e.g. 100 dp at density 2.0 gives 200 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}

	/**
	 * Back goes straight to finish, which also releases the camera.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Builds the data and views first, then starts the scan-line animation.
	 */
	@Override
	public void initComponent() {
		initData();
		moveAnimation();
	}

	/**
	 * Opens the camera and decoder before the preview view is bound; a failing preview setup shows
	 * a toast asking for camera permission instead of crashing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntent();
		// Portrait is forced because the preview setup and the scan overlay are laid out for that
		// orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Create an instance of Camera
		autoFocusHandler = new Handler();
		// May return null when the camera cannot be opened; the preview init below is wrapped in
		// try for that case.
		mCamera = getCameraInstance();

		// Instance barcode scanner
		scanner = new ImageScanner();
		// Density 3 on both axes makes ZBar scan every third row and column, which is faster than
		// scanning every line.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		scanText = (TextView) findViewById(R.id.scanText);

		mPreview = (CameraPreview) findViewById(R.id.preview);
		try {
			mPreview.initCameraPreview(mCamera, previewCb, autoFocusCB);
		} catch (Exception e) {
			ToastTool.showToastShort(CameraScannerNewActivity.this, "请允许访问摄像头");
		}

		// Has no effect on first creation because barcodeScanned is still false.
		startScan();
	}

	
	private boolean checkWriteExternalPermission() {
		
		String permission = "android.permission.CAMERA";
		
		int res = checkCallingOrSelfPermission(permission);
		
		return res == PackageManager.PERMISSION_GRANTED;
		
		}

	/**
	 * Restarts a camera that was stopped after a decode: reattaches the callback, starts the
	 * preview, sets previewing, and begins the focus loop again.
	 */
	public void startScan() {
		if (barcodeScanned) {
			barcodeScanned = false;
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			previewing = true;
			mCamera.autoFocus(autoFocusCB);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Animates the scan line layout in the preview overlay.
	 */
	public void moveAnimation() {

		View mQrLineView = (View) findViewById(R.id.layout_move_back);

		/**
		 * TranslateAnimation(int fromXType, float fromXValue, int toXType,
		 * float toXValue, int fromYType, float fromYValue, int toYType, float
		 * toYValue) 这里表示X方向上没有移动，Y方向相对父布局从-0.5往返移动到0.5.
		 */
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -0.5f,
				Animation.RELATIVE_TO_PARENT, 0.5f);

		// Each sweep lasts 2000 ms; REVERSE with INFINITE repeat makes the line travel down and
		// back up without end.
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		mQrLineView.startAnimation(animation);
	}

	/**
	 * Releases the camera after finishing so it is freed even if onStop comes later.
	 */
	@Override
	public void finish() {
		super.finish();
		releaseCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The camera is released whenever the screen is hidden; onResume opens it again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		releaseCamera();
	}

	/**
	 * Returns the default camera, or null when Camera.open throws.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * Clearing previewing stops the focus loop, and removing the preview callback before release
	 * stops further frame decoding; mCamera is nulled so later checks see it is gone.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			}
		}
	}

	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private static final float BEEP_VOLUME = 0.10f;

	private void playBeepSound() {
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Reopens the camera released in onStop and rebuilds decoder and view references if any were
	 * lost, then calls startScan.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The activity's intent field is only assigned elsewhere, so type is refreshed here only
		// when it was set.
		if (intent != null) {
			type = intent.getStringExtra("type");
		}

		if (autoFocusHandler == null)
			autoFocusHandler = new Handler();
		// barcodeScanned is cleared so startScan does not start a preview on a camera whose
		// surface is not ready yet.
		if (mCamera == null) {
			// The camera is released in onStop, so it is reopened here. The preview starts again
			// when the surface comes back.
			barcodeScanned = false;
			mCamera = getCameraInstance();
			if (mCamera != null) {
				previewing = true;
				mPreview.initCameraPreview(mCamera, previewCb, autoFocusCB);
			}
		}
		// The decoder settings are reapplied on every resume, matching onCreate.
		if(scanner==null)
		scanner = new ImageScanner();
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		if (scanText == null)
			scanText = (TextView) findViewById(R.id.scanText);

		if (mPreview == null)
			mPreview = (CameraPreview) findViewById(R.id.preview);

		startScan();
	}

	/**
	 * Closes the cursor opened in initData or parseCursorParseToList.
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		mediaPlayer = null;
		if (expressCousor != null)
			expressCousor.close();
	}

	/**
	 * Routes the four buttons: later delivery, deliver now, header back, and manual entry.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// "Deliver later" needs at least one row. Type "2" keeps status "3" rows in the cache and
		// closes; type "0" saves each row to t_express_in with status "4" and the current courier,
		// site and money, then closes ExpressZitiNew.
		case R.id.tv_wait_deliverd:
			MobclickAgent.onEvent(CameraScannerNewActivity.this,
					"zitijian_btn_shaohou");

			if (listExpressAll.size() <= 0) {
				ToastTool.showToastShort(CameraScannerNewActivity.this,
						"请先录入面单");
				return;
			}

			if ("2".equals(type)) {
				// 将值保存至缓存中去
				if ("3".equals(status)) {
					ExpressUtil.sendMsg(listExpressAll);
				}
				finish();

				// 更新至数据库
			} else if ("0".equals(type)) {
				// 如果是入库操作
				if (listExpressAll != null && listExpressAll.size() > 0) {
					// Each row is stamped with the logged-in courier's company, id and name, the
					// saved account as phone, and the current time before being inserted or
					// updated.
					for (ExpressIn expressIn : listExpressAll) {
						expressIn.status = "4";
						expressIn.companyId =CTSMApplication.loginBeans.expressCompanyId;
						expressIn.compnayName =CTSMApplication.loginBeans.expressCompanyName;
						expressIn.courierId =CTSMApplication.loginBeans.userId;
						expressIn.courierName =CTSMApplication.loginBeans.name;
						expressIn.courierPhone = PrefsUtil.get(CameraScannerNewActivity.this,
								Constant.APPTHREE_USER_ACCOUNT);
						expressIn.receiverTime = TimeFormator.getTime();
						expressIn.siteName = siteName;
						expressIn.siteId = siteId;
						expressIn.money = money;
						expressIn.expressType = expressType;
						expressInDao.inserOrUpdateExpressIn(expressIn);
					}
				}
				MyActivityManager.getInstance().finishActivity(
						ExpressZitiNew.class);
			}
			break;
		// "Deliver now" needs at least one row, then checks the rows' phones against the local
		// blacklist for this site.
		case R.id.tv_now_deliverd:
			MobclickAgent.onEvent(CameraScannerNewActivity.this,
					"zitijian_btn_lijitoudi");

			if (listExpressAll.size() <= 0) {
				ToastTool.showToastShort(CameraScannerNewActivity.this,
						"请先录入面单");
				return;
			}
			// 投递前判断是否有黑名单用户
			ArrayList<ExpressIn> userBlackList = new ExpressUoloadGetBlackUti(
					CameraScannerNewActivity.this, listExpressAll, siteId)
					.getUserBlackListInfo();

			// With no blacklisted users the button is disabled and the freight lookup starts; each
			// later step re-enables it on failure, cancel or completion.
			if (userBlackList == null || userBlackList.size() == 0) {
				tv_now_deliverd.setClickable(false);
				doGetExpressSingleMoney(siteId, userId);
			} else {
				// 弹框 显示是黑名单 里面的内容是 字符串
				if (userBlackList != null && userBlackList.size() > 0) {
					ShowUserBlackListDialog showUserBlackListDialog = new ShowUserBlackListDialog(
							CameraScannerNewActivity.this, userBlackList);
					showUserBlackListDialog.show();
				}

				return;
			}
			break;
		// Header back mirrors the back key: type "0" with rows sends a prompt through
		// ExpressUtil.sendMsgTips before closing, and type "2" with status "3" saves the list to
		// the cache first.
		case R.id.tv_header_back:
			// 发送消息
			if ("0".equals(type)) {
				if (listExpressAll != null && listExpressAll.size() > 0) {
					// 发送消息是否撤回入库
					ExpressUtil.sendMsgTips(listExpressAll);
					finish();
				} else {
					finish();
				}
			} else if ("2".equals(type)) {
				if ("3".equals(status)) {
					ExpressUtil.sendMsg(listExpressAll);
				}
				finish();
			}
			
			break;
		// Manual entry: shows the first-time overlay with request 101, then opens
		// InputExpressDialog in mode "1" with no code filled in.
		case R.id.submit:
			MobclickAgent.onEvent(CameraScannerNewActivity.this,
					"zitijian_btn_shoudongshuru");

			// Same first-use preference as the scan path; the overlay's result focuses the waybill
			// number field.
			boolean isFirstClick = ShareManager.getBooleanValue(CameraScannerNewActivity.this, "key_first_scanl", true);
			if (isFirstClick) {
				Intent intent = new Intent(CameraScannerNewActivity.this, ShadeActivity.class);
				startActivityForResult(intent, 101);
			}
			if (inputExpressDialog != null)
				inputExpressDialog = null;
			inputExpressDialog = new InputExpressDialog(
					CameraScannerNewActivity.this, status, "1",
					listExpressAll, batchId, siteId, siteName, expressType,
					type, money, "");
			inputExpressDialog.show();

			inputExpressDialog
					.setEditSend(new InputExpressDialog.EditSend() {

						@Override
						public void sendEdit(boolean isReScan,
								boolean isListviewNotice, boolean isUserBlack, String phone) {
							if (isReScan)
								reScanCode();
							if (isListviewNotice) {
								parseCursorParseToList();

								if (tv_money != null
										&& listExpressAll != null)
									tv_money.setText(StringUtil
											.getMoney(money,
													listExpressAll
															.size()));
							}
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 根据金额进行派件
	 * 
	 * @param siteId
	 * @param expressNum
	 */
	public void doGetUserBalance(String siteId, String expressNum) {
		// Asks the server whether the logged-in courier can pay for expressNum items at siteId;
		// nothing is sent when there is no login user id.
		LoginBeans loginInfo = CTSMApplication.loginBeans;
		// The reply is not parsed into fields here; doSuccess reads the result code from the
		// response buffer.
		BaseResponse infoBeans = new BaseResponse(
				NetmonitorManager.TYPE_GET_IF_CAN_DELIVED, false) {
		};
		if (loginInfo != null && loginInfo.userId != null) {

			try {
				infoBeans
						.setRequest(PackageUtil
								.buildIfCanDelivedifoPackage(
										siteId,
										loginInfo.userId,
										expressNum));
				setProcessTitle("处理中...");
				showLoading();
				NetmonitorManager.doNewWork(infoBeans, this, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据siteId 查询批次号
	 * 
	 * @param siteId
	 */
	public void doGetBatchId(String siteId) {
		// Requests a server batch id for the site; the reply in doSuccess starts the upload of the
		// list.
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_GET_BATCH_ID, true) {
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			loginBeans.setRequest(PackageUtil.buildGetBatchId(siteId));
			NetmonitorManager.doNewWork(loginBeans, this, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取单件运费的金额
	 * 
	 * @param siteId
	 * @param userId
	 */
	public void doGetExpressSingleMoney(String siteId, String userId) {
		// Fetches the unit freight for this site and user; the reply sets money and opens the
		// delivery confirmation dialog.
		ExpressMoneyBeans expressMoneyBeans = new ExpressMoneyBeans(
				NetmonitorManager.TYPE_GET_EXPRESS_MONEY);
		try {
			expressMoneyBeans
					.setRequest(PackageUtil.buildGetExpressMoneyInfo(siteId,
							userId));
			setProcessTitle("处理中...");
			showLoading();
			NetmonitorManager.doNewWork(expressMoneyBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes the back key and applies the same save-and-close rules as the header back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			if ("0".equals(type)) {
				if (listExpressAll != null && listExpressAll.size() > 0) {
					// 发送消息是否撤回入库
					ExpressUtil.sendMsgTips(listExpressAll);
					finish();
				} else {
					finish();
				}
			} else if ("2".equals(type)) {
				if ("3".equals(status)) {
					ExpressUtil.sendMsg(listExpressAll);
				}
				finish();
			}
			
		}
		return flag;
	}

	
	/**
	 * Layout that holds the preview, scan line, list and counters bound in onCreate and initData.
	 */
	@Override
	public int getContentViewResource() {
		return R.layout.activity_camera_scanner_in;
	}

	/**
	 * 提交快递信息
	 * 
	 * @param siteId
	 * @param userId
	 * @param expressInfo
	 */
	public void doSubmitExpress(String siteId, String userId, String expressInfo) {
		// Sends one submit request for the given site, user and waybill text; its reply comes back
		// as TYPE_EXPRESS_SUBMIT.
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_EXPRESS_SUBMIT, true) {
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			loginBeans.setRequest(PackageUtil.buildSubmitExpress(siteId,
					userId, expressInfo));
			NetmonitorManager.doNewWork(loginBeans, this, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 快件录入完成通知
	 * siteId batchId courierId
	 */

	public void doExpressComplateNotice(String siteId, String batchId,
			String courierId) {
		// Tells the server a batch is finished; it is sent once after the last submit reply of a
		// batch, using the server batch id.
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_EXPRESS_COMPLATE, true) {
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			loginBeans.setRequest(PackageUtil
					.buildExpressComplateNotice(siteId, batchId, courierId));
			NetmonitorManager.doNewWork(loginBeans, this, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认补发输入的快件信息 补发快递信息siteId batchId
	 * 
	 * @param batchId
	 * @param siteId
	 */
	public void doConirmResendExpressInfo(String batchId, String siteId) {
		// Sent after a status "3" upload when the cache holds an entry for this batch, passing
		// that entry's siteId_old.
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_EXPRESS_RE_SEND, true) {
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			loginBeans.setRequest(PackageUtil.buildReSendExpressInfo(batchId,
					siteId));
			NetmonitorManager.doNewWork(loginBeans, this, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles successful replies by request type. The delivery chain runs freight, then balance
	 * check, then batch id, then the submits, with the counter in ExpressUploadUtil marking when
	 * the last submit reply has arrived.
	 */
	@Override
	public void doSuccess(BaseResponse response) {

		// 获取用户黑名单成功 回调
		if (NetmonitorManager.TYPE_GET_HOME_USER_BLACK == response
				.getRequestType()) {
			// Applies the downloaded blacklist to the local store: uselists entries are saved and
			// unUselists entries are deleted.
			HomeUserBlackListBeans homeUserBlackListBeans = (HomeUserBlackListBeans) response;
			if (iUserBlacklist == null)
				iUserBlacklist = new IUserBlacklistImpl(
						CameraScannerNewActivity.this);
			if (homeUserBlackListBeans != null
					&& homeUserBlackListBeans != null
					&& homeUserBlackListBeans.uselists.size() > 0)
				iUserBlacklist
						.saveUserBlackList(homeUserBlackListBeans.uselists);
			if (homeUserBlackListBeans != null
					&& homeUserBlackListBeans != null
					&& homeUserBlackListBeans.unUselists.size() > 0)
				iUserBlacklist
						.delUserBlackList(homeUserBlackListBeans.unUselists);
			// 存到本次读到一次黑名单的记录map中去
			Map<String, Boolean> shareMap_old = (Map<String, Boolean>) ShareManager
					.readObject(CTSMApplication.getInstance(),
							"Cst.PN_CURRENT_USER_BLACK_LIST");
			// Reads the per-site "fetched" map, creating it when absent, so this site can be
			// marked true and skipped next time.
			if (shareMap_old == null)
				shareMap_old = new HashMap<String, Boolean>();
			// The requested siteId is recorded as fetched, so doQryUserBlack skips the download for
			// it next time.
			String fetchedSiteId = blackListSiteIds.remove(response);
			// The siteId recorded for this request object is used; if none was recorded, the
			// activity's own siteId is marked.
			shareMap_old.put(fetchedSiteId != null ? fetchedSiteId : siteId, true);
			ShareManager.saveObject(CTSMApplication.getInstance(),
					"Cst.PN_CURRENT_USER_BLACK_LIST", shareMap_old);
		}

		// Stores the returned unit price in money, refreshes the total label, and shows the
		// confirmation dialog with the delivered amount from StringUtil.getDelivedMoney.
		if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response
				.getRequestType()) {
			showContent();
			ExpressMoneyBeans expressMoneyBeans = (ExpressMoneyBeans) response;
			money = expressMoneyBeans.getExpressMoney();

			if (showExpressDeliverDialog != null)
				showExpressDeliverDialog = null;
			if (showExpressDeliverDialog == null)
				showExpressDeliverDialog = new ShowExpressDeliverDialog(
						CameraScannerNewActivity.this);

			// Uses the new unit price with the current row count.
			String text_money = StringUtil.getMoney(money,
					listExpressAll.size());
			tv_money.setText(text_money);

			// 金额是单价
			showExpressDeliverDialog.showData(siteId, siteName, StringUtil
					.getDelivedMoney(money, listExpressAll.size()));
			showExpressDeliverDialog.show();

			showExpressDeliverDialog
					.setEditSend(new ShowExpressDeliverDialog.EditSend() {

						@Override
						public void sendEdit(String siteId, String siteName,
								boolean flag) {
							// Confirm goes on to the balance check with the row count; cancel
							// re-enables the deliver button.
							if (flag) {
								doGetUserBalance(siteId, listExpressAll.size()
										+ "");
							}
							if (!flag)
								tv_now_deliverd.setClickable(true);
						}
					});
		}

		// Only the result code "1" read from the reply lets delivery continue; anything else
		// re-enables the button and shows the insufficient-balance dialog.
		if (NetmonitorManager.TYPE_GET_IF_CAN_DELIVED == response
				.getRequestType()) {
			// The result code comes from the reply buffer through PackageUtil.readField.
			String responseCode = PackageUtil
					.readField(69, 1, response.getRequest());
			// 是否能够派件 1返回成功
			if ("1".equals(responseCode)) {

				// Fixes totalExpressNum for the final toast before requesting a batch id.
				if ("3".equals(status)) {
					if (listExpressAll != null)
						totalExpressNum = listExpressAll.size() + "";
					doGetBatchId(siteId);
				}

				if ("4".equals(status)) {
					if ("0".equals(type))
						totalExpressNum = listExpressAll.size() + "";
					if ("2".equals(type)) {
						// For type "2" with status "4" the count comes from the database cursor
						// rather than the in-memory list.
						totalExpressNum = expressCousor.getCount() + "";
					}
					doGetBatchId(siteId);
				}

			} else {
				tv_now_deliverd.setClickable(true);
				showContent();
				if (showMoneyNotEnoughDialog == null)
					showMoneyNotEnoughDialog = new ShowMoneyNotEnoughDialog(
							CameraScannerNewActivity.this);
				showMoneyNotEnoughDialog.show();
			}
		}

		// Reads the server batch id, clears failure records from any earlier run, and starts
		// uploading with a new ExpressUploadUtil.
		if (NetmonitorManager.TYPE_GET_BATCH_ID == response.getRequestType()) {
			// 获取批次号成功
			PackageUtil.readField(69, 64, response.getRequest());

			batchId_back = PackageUtil.readField(69, 64,
					response.getRequest());
			// 提交运单数据
			listFailExpress = new ArrayList<ExpressIn>();
			if (expressUploadUtil != null)
				expressUploadUtil = null;

			// The uploader is given both the local batchId and the server batchId_back along with
			// the list it must send.
			expressUploadUtil = new ExpressUploadUtil(
					CameraScannerNewActivity.this, type, siteId, userId,
					status, batchId, batchId_back, sendNum, listExpressAll,
					expressType, this);
			expressUploadUtil.doExpressUpload(status, batchId, batchId_back);

		}

		// 提交某批次的快递单
		if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response.getRequestType()) {
			// Rows the server rejected come back in lists when isFailRecord is set; they are
			// collected across all submit replies of the batch.
			ExpressUploadBeans expressUploadBeans = (ExpressUploadBeans) response;
			if (expressUploadBeans.isFailRecord
					&& expressUploadBeans != null
					&& expressUploadBeans.lists != null
					&& expressUploadBeans.lists.size() > 0)
				listFailExpress.addAll(expressUploadBeans.lists);
			// Every branch below decrements the uploader's counter; only when it reaches 0 or less
			// (e.g. with 3 submits, the third reply) is the batch treated as done.
			if ("2".equals(type)) {
				if ("4".equals(status)) {
					int num = expressUploadUtil.getSendNum();
					expressUploadUtil.setSendNum(--num);
					if (expressUploadUtil.getSendNum() <= 0) {
						tv_now_deliverd.setClickable(true);

						// totalNum falls back to 0 if totalExpressNum is not a number, which
						// suppresses the success toast.
						int totalNum = 0;
						try {
							totalNum = Integer.parseInt(totalExpressNum);
						} catch (Exception e) {
						}
						// 录入完成后的处理 通知服务器
						doExpressComplateNotice(siteId, batchId_back, userId);

						// 如果没有失败的记录，清除数据
						if (listFailExpress == null
								|| listFailExpress.size() == 0) {
							expressInDao.cleanExpressInByBatchId(batchId,
									status);
							parseCursorParseToList();
						}
						showContent();
						// The toast counts only accepted items, e.g. total "10" with 2 rejected
						// reports 8.
						totalNum -= listFailExpress.size();
						if (totalNum > 0)
							ToastTool.showToastLong(
									CameraScannerNewActivity.this, "已向"
											+ siteName + "投递" + totalNum
											+ "件，等待店主确认中……");

						// With rejected rows the local batch is still cleared, the list reloaded,
						// and the failure dialog shown; choosing "0" in it closes ExpressZitiNew.
						// The method returns so ExpressZitiNew is not closed right away.
						if (listFailExpress.size() > 0) {
							// 如果该点返回信息里面有切割后失败的记录

							int i = totalNum - listFailExpress.size();

							expressInDao.cleanExpressInByBatchId(batchId,
									status);
							parseCursorParseToList();
							if (showExpressFailDialog != null)
								showExpressFailDialog = null;

							showExpressFailDialog = new ShowExpressFailDialog(
									CameraScannerNewActivity.this, status,
									listFailExpress,
									CameraScannerNewActivity.this, batchId,
									"0");
							showExpressFailDialog
									.setEditSend(new ShowExpressFailDialog.EditSend() {

										/**
										 * 关闭界面
										 */
										@Override
										public void sendEdit(String type) {
											if ("0".equals(type))
												MyActivityManager.getInstance()
														.finishActivity(
																ExpressZitiNew.class);

										}
									});
							showExpressFailDialog.show();
							return;
						}

						// 出库成功
						MyActivityManager.getInstance().finishActivity(
								ExpressZitiNew.class);

					}
				}
				// Status "3": after the last reply the cache is told the batch is done, and for a
				// batch already held in expressInMap the resend confirmation is sent with its old
				// site.
				if ("3".equals(status)) {

					int num = expressUploadUtil.getSendNum();
					expressUploadUtil.setSendNum(--num);
					if (expressUploadUtil.getSendNum() <= 0) {
						tv_now_deliverd.setClickable(true);

						int totalNum = 0;
						try {
							totalNum = Integer.parseInt(totalExpressNum);
						} catch (Exception e) {
						}

						// 录入完成后的处理
						doExpressComplateNotice(siteId, batchId_back, userId);
						ExpressUtil.sendMsg(batchId, status);
						// 判断是否是撤回重录
						RefouceExpressBeans refouceExpressBeans = CTSMApplication.expressInMap
								.get(batchId);
						if (refouceExpressBeans != null) {
							String old_site_id = refouceExpressBeans.siteId_old;
							doConirmResendExpressInfo(batchId, old_site_id);
						}
						if (listFailExpress.size() > 0) {
							// 如果该点返回信息里面有切割后失败的记录
							int i = totalNum - listFailExpress.size();
							// Removes rejected rows from the visible list by expressId; e.g. list
							// A,B,C with B rejected removes B at index 1, C moves there, and the
							// index is stepped back so C is still checked.
							for (int i1 = 0; i1 < listExpressAll.size(); i1++) {
								ExpressIn itemInfo = listExpressAll.get(i1);
								for (int j = 0; j < listFailExpress.size(); j++) {
									ExpressIn itemInfoFail = listFailExpress
											.get(j);
									if (itemInfoFail.expressId
											.equals(itemInfo.expressId)) {
										listExpressAll.remove(itemInfo);
										// 删除后下一条前移，重新检查当前位置
										i1--;
										break;
									}
								}
							}
							parseCursorParseToList();
							showContent();

							if (showExpressFailDialog != null)
								showExpressFailDialog = null;
							showExpressFailDialog = new ShowExpressFailDialog(
									CameraScannerNewActivity.this, status,
									listFailExpress,
									CameraScannerNewActivity.this, batchId,
									"0");
							showExpressFailDialog
									.setEditSend(new ShowExpressFailDialog.EditSend() {

										/**
										 * 关闭界面
										 */
										@Override
										public void sendEdit(String type) {
											if ("0".equals(type))
												MyActivityManager.getInstance()
														.finishActivity(
																ExpressZitiNew.class);

										}
									});
							showExpressFailDialog.show();
							return;
						}

						// With no rejections the list is emptied, the success toast shown, and
						// ExpressZitiNew closed.
						if (listFailExpress == null
								|| listFailExpress.size() == 0) {
							listExpressAll.clear();
							showContent();
							if (totalNum > 0)
								ToastTool.showToastLong(
										CameraScannerNewActivity.this, "已向"
												+ siteName + "投递" + totalNum
												+ "件，等待店主确认中……");
							MyActivityManager.getInstance().finishActivity(
									ExpressZitiNew.class);
							return;
						}

					}
				}

			}
			// Type "0": after the last reply the success toast uses the full count, then either
			// the list is cleared and the failure dialog shown, or ExpressZitiNew is closed
			// directly.
			if ("0".equals(type)) {

				int num = expressUploadUtil.getSendNum();
				expressUploadUtil.setSendNum(--num);
				if (expressUploadUtil.getSendNum() <= 0) {
					tv_now_deliverd.setClickable(true);

					int totalNum = 0;
					try {
						totalNum = Integer.parseInt(totalExpressNum);
					} catch (Exception e) {
					}

					// 录入完成后的处理
					doExpressComplateNotice(siteId, batchId_back, userId);
					showContent();

					if (totalNum > 0)
						ToastTool.showToastLong(
								CameraScannerNewActivity.this, "已向" + siteName
										+ "投递" + totalNum + "件，等待店主确认中……");

					if (listFailExpress.size() > 0) {
						// 如果该点返回信息里面有切割后失败的记录
						listExpressAll.clear();
						parseCursorParseToList();
						if (showExpressFailDialog != null)
							showExpressFailDialog = null;

						showExpressFailDialog = new ShowExpressFailDialog(
								CameraScannerNewActivity.this, status,
								listFailExpress,
								CameraScannerNewActivity.this, batchId, "0");
						showExpressFailDialog
								.setEditSend(new ShowExpressFailDialog.EditSend() {

									/**
									 * 关闭界面
									 */
									@Override
									public void sendEdit(String type) {
										if ("0".equals(type))
											MyActivityManager.getInstance()
													.finishActivity(
															ExpressZitiNew.class);

									}
								});
						showExpressFailDialog.show();

					} else
						MyActivityManager.getInstance().finishActivity(
								ExpressZitiNew.class);
				}
			}

		}

	}

	/**
	 * Handles failed replies: the three pre-upload requests re-enable the deliver button and toast
	 * the message; submit failures feed the same countdown as doSuccess.
	 */
	@Override
	public void doError(BaseResponse response) {

		if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response
				.getRequestType()) {
			showContent();
			tv_now_deliverd.setClickable(true);
			ToastTool.showToastShort(CameraScannerNewActivity.this,
					response.getErrorMessage());
		}

		if (NetmonitorManager.TYPE_GET_IF_CAN_DELIVED == response
				.getRequestType()) {
			showContent();
			tv_now_deliverd.setClickable(true);
			ToastTool.showToastShort(CameraScannerNewActivity.this,
					response.getErrorMessage());
		}

		if (NetmonitorManager.TYPE_GET_BATCH_ID == response.getRequestType()) {
			showContent();
			tv_now_deliverd.setClickable(true);
			ToastTool.showToastShort(CameraScannerNewActivity.this,
					response.getErrorMessage());
		}

		// A failed submit still counts toward the batch, so the counter reaches zero even when
		// some replies are errors.
		if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response.getRequestType()) {
			ExpressUploadBeans expressUploadBeans = (ExpressUploadBeans) response;
			if ("2".equals(type)) {
				if ("4".equals(status)) {
					int num = expressUploadUtil.getSendNum();
					expressUploadUtil.setSendNum(--num);
					boolean netError = false;
					// The error text is compared with fixed network-failure messages; those set
					// netError and are only toasted, while any other error collects rejected rows
					// like a success reply would.
					if (!response
							.getErrorMessage()
							.equals("网络连接异常，请检查您的网络！")
							&& !response.getErrorMessage().equals(
									"网络请求失败，请检查您的网络！")
							&& !response.getErrorMessage().equals(
									"网络连接异常，请检查您的网络！")) {
						if (expressUploadBeans.isFailRecord
								&& expressUploadBeans != null
								&& expressUploadBeans.lists != null
								&& expressUploadBeans.lists.size() > 0)
							listFailExpress.addAll(expressUploadBeans.lists);
					} else {
						netError = true;
						ToastTool.showToastShort(
								CameraScannerNewActivity.this,
								response.getErrorMessage());
					}
					// On a network error the local rows are kept and the success toast is
					// suppressed, so the batch can be sent again.
					if (expressUploadUtil.getSendNum() <= 0) {
						// 录入完成后的处理
						tv_now_deliverd.setClickable(true);

						int totalNum = 0;
						try {
							totalNum = Integer.parseInt(totalExpressNum);
						} catch (Exception e) {
						}
						doExpressComplateNotice(siteId, batchId_back, userId);

						// 如果没有失败的记录，清除数据
						if (!netError && (listFailExpress == null
								|| listFailExpress.size() == 0)) {
							// Reached only without network error or rejections; the uploaded batch
							// is removed from the local table.
							expressInDao.cleanExpressInByBatchId(batchId,
									status);
							parseCursorParseToList();
						}

						// Rejected rows lower the toast count, clear the local batch, and open the
						// failure dialog.
						if (listFailExpress.size() > 0) {
							// 如果该点返回信息里面有切割后失败的记录
							totalNum -= listFailExpress.size();
							expressInDao.cleanExpressInByBatchId(batchId,
									status);
							parseCursorParseToList();
							if (showExpressFailDialog != null)
								showExpressFailDialog = null;

							showExpressFailDialog = new ShowExpressFailDialog(
									CameraScannerNewActivity.this, status,
									listFailExpress,
									CameraScannerNewActivity.this, batchId,
									"0");
							showExpressFailDialog
									.setEditSend(new ShowExpressFailDialog.EditSend() {

										/**
										 * 关闭界面
										 */
										@Override
										public void sendEdit(String type) {
											if ("0".equals(type))
												MyActivityManager.getInstance()
														.finishActivity(
																ExpressZitiNew.class);

										}
									});
							showExpressFailDialog.show();

						}
						showContent();
						if (!netError && totalNum > 0)
							ToastTool.showToastLong(
									CameraScannerNewActivity.this, "已向"
											+ siteName + "投递" + totalNum
											+ "件，等待店主确认中……");
					}

				}
				// Status "3" follows the same steps as the success path: count down, notify the
				// cache, send the resend confirmation when the batch is cached, then drop rejected
				// rows from the list.
				if ("3".equals(status)) {
					// 去除发送失败的记录
					int num = expressUploadUtil.getSendNum();
					expressUploadUtil.setSendNum(--num);
					boolean netError = false;
					if (!response
							.getErrorMessage()
							.equals("网络连接异常，请检查您的网络！")
							&& !response.getErrorMessage().equals(
									"网络请求失败，请检查您的网络！")
							&& !response.getErrorMessage().equals(
									"网络连接异常，请检查您的网络！")) {
						if (expressUploadBeans.isFailRecord
								&& expressUploadBeans != null
								&& expressUploadBeans.lists != null
								&& expressUploadBeans.lists.size() > 0)
							listFailExpress.addAll(expressUploadBeans.lists);
					} else {
						netError = true;
						ToastTool.showToastShort(
								CameraScannerNewActivity.this,
								response.getErrorMessage());
					}
					if (expressUploadUtil.getSendNum() <= 0) {
						// 录入完成后的处理
						tv_now_deliverd.setClickable(true);
						int totalNum = 0;
						try {
							totalNum = Integer.parseInt(totalExpressNum);
						} catch (Exception e) {
						}

						ExpressUtil.sendMsg(batchId, status);
						// 录入完成后的处理
						doExpressComplateNotice(siteId, batchId_back, userId);

						// 判断是否是撤回重录
						RefouceExpressBeans refouceExpressBeans = CTSMApplication.expressInMap
								.get(batchId);
						if (refouceExpressBeans != null) {
							String old_site_id = refouceExpressBeans.siteId_old;
							doConirmResendExpressInfo(batchId, old_site_id);
						}

						// 如果没有失败的记录
						if (listFailExpress == null
								|| listFailExpress.size() == 0) {
							// With no rejections the list is refreshed and the server's error text
							// is shown.
							parseCursorParseToList();
							ToastTool.showToastShort(
									CameraScannerNewActivity.this,
									response.getErrorMessage());
						}

						if (listFailExpress.size() > 0) {
							// 如果该点返回信息里面有切割后失败的记录
							totalNum -= listFailExpress.size();
							for (int i1 = 0; i1 < listExpressAll.size(); i1++) {
								ExpressIn itemInfo = listExpressAll.get(i1);
								for (int j = 0; j < listFailExpress.size(); j++) {
									ExpressIn itemInfoFail = listFailExpress
											.get(j);
									if (itemInfoFail.expressId
											.equals(itemInfo.expressId)) {
										listExpressAll.remove(itemInfo);
										// 删除后下一条前移，重新检查当前位置
										i1--;
										break;
									}
								}
							}
							parseCursorParseToList();
							if (showExpressFailDialog != null)
								showExpressFailDialog = null;

							showExpressFailDialog = new ShowExpressFailDialog(
									CameraScannerNewActivity.this, status,
									listFailExpress,
									CameraScannerNewActivity.this, batchId,
									"0");
							showExpressFailDialog
									.setEditSend(new ShowExpressFailDialog.EditSend() {

										/**
										 * 关闭界面 
										 */
										@Override
										public void sendEdit(String type) {
											if ("0".equals(type))
												MyActivityManager.getInstance()
														.finishActivity(
																ExpressZitiNew.class);

										}
									});
							showExpressFailDialog.show();
						}
						showContent();
						if (!netError && totalNum > 0)
							ToastTool.showToastLong(
									CameraScannerNewActivity.this, "已向"
											+ siteName + "投递" + totalNum
											+ "件，等待店主确认中……");
					}
				}

			}
			// Type "0": counts down the reply; after the last one the completion notice is sent,
			// and rejections clear the list and open the failure dialog.
			if ("0".equals(type)) {

				int num = expressUploadUtil.getSendNum();
				expressUploadUtil.setSendNum(--num);
				boolean netError = false;
				// 记得抓错的时候 去除相应的单
				if (!response
						.getErrorMessage()
						.equals("网络连接异常，请检查您的网络！")
						&& !response.getErrorMessage().equals(
								"网络请求失败，请检查您的网络！")
						&& !response.getErrorMessage().equals(
								"网络连接异常，请检查您的网络！")) {
					if (expressUploadBeans.isFailRecord
							&& expressUploadBeans != null
							&& expressUploadBeans.lists != null
							&& expressUploadBeans.lists.size() > 0)
						listFailExpress.addAll(expressUploadBeans.lists);
				} else {
					netError = true;
					ToastTool.showToastShort(
							CameraScannerNewActivity.this,
							response.getErrorMessage());
				}
				// showContent hides the loading view before the result dialogs or toasts appear.
				if (expressUploadUtil.getSendNum() <= 0) {
					tv_now_deliverd.setClickable(true);

					showContent();

					int totalNum = 0;
					try {
						totalNum = Integer.parseInt(totalExpressNum);
					} catch (Exception e) {
					}
					// 录入完成后的处理
					doExpressComplateNotice(siteId, batchId_back, userId);

					if (listFailExpress.size() > 0) {

						// 如果该点返回信息里面有切割后失败的记录

						totalNum -= listFailExpress.size();
						listExpressAll.clear();
						parseCursorParseToList();
						if (showExpressFailDialog != null)
							showExpressFailDialog = null;

						// 弹框提示
						showExpressFailDialog = new ShowExpressFailDialog(
								CameraScannerNewActivity.this, status,
								listFailExpress,
								CameraScannerNewActivity.this, batchId, "0");
						showExpressFailDialog
								.setEditSend(new ShowExpressFailDialog.EditSend() {

									/**
									 * 关闭界面
									 */
									@Override
									public void sendEdit(String type) {
										if ("0".equals(type))
											MyActivityManager.getInstance()
													.finishActivity(
															ExpressZitiNew.class);

									}
								});
						showExpressFailDialog.show();

					}
					// The success toast is skipped after a network error or when every item was
					// rejected.
					if (!netError && totalNum > 0)
						ToastTool.showToastLong(
								CameraScannerNewActivity.this, "已向" + siteName
										+ "投递" + totalNum + "件，等待店主确认中……");

				}

			}

		}

	}

	@Override
	public void doNet() {
	}

	/**
	 * Connects the two delivery buttons to onClick; the manual-entry button is connected in
	 * initData through setRighBtnOnclickListener.
	 */
	@Override
	public void setListener() {
		tv_wait_deliverd.setOnClickListener(this);
		tv_now_deliverd.setOnClickListener(this);
	}
}
