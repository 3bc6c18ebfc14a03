package com.dralero.ctsm.zbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.ExpressWaitDeliver;
import com.dralero.ctsm.ExpressZiti;
import com.dralero.ctsm.ExpressZitiAddSiteActivity;
import com.dralero.ctsm.R;
import com.dralero.ctsm.ShadeActivity;
import com.dralero.ctsm.adapter.ExpressListIemAdapter;
import com.dralero.ctsm.adapter.ListContactAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.ExpressModifyBean;
import com.dralero.ctsm.bean.ExpressMoneyBeans;
import com.dralero.ctsm.bean.ExpressResuseInfo;
import com.dralero.ctsm.bean.ExpressWaitSend;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.ReQryInfo;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.bean.SiteInfo;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.CustomerNew;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.dbBean.ExpressListItemBean;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenu;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuCreator;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuItem;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuListView;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Implements OnClickListener for the header and bottom buttons, and NetWorkListener so that each
 * NetmonitorManager.doNewWork call made with this activity reports back through doSuccess or
 * doError, keyed by the request type of the BaseResponse.
 */
public class CameraScannerExpressActivity extends BaseActivity implements
        OnClickListener, NetWorkListener {

    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Drives the autofocus loop: autoFocusCB posts doAutoFocus here one second after each focus
     * pass. It is created in onCreate, recreated in onResume when null, and its pending callbacks
     * are removed before the activity finishes on an ExpressWaitSend event.
     */
    private Handler autoFocusHandler;
    /**
     * ZBar decoder; both onCreate and onResume set X and Y density to 3, so only every third pixel
     * row and column is scanned, which trades some small-code reliability for speed.
     */
    ImageScanner scanner;
    ClearEditText et_room_num;
    /**
     * Set true by previewCb when a symbol is decoded; startScan only restarts the preview while
     * this is true and clears it again.
     */
    private boolean barcodeScanned = false;
    /**
     * Gates doAutoFocus so that autoFocus is only requested while a preview is running; it is
     * cleared when a code is decoded and when the camera is released, and set again by every
     * preview-restart runnable.
     */
    private boolean previewing = true;
    private CameraPreview mPreview;
    private Camera mCamera;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Cached batch record taken from CTSMApplication.expressInMap; its values list is replaced by
     * listExpressAll whenever the status "3" list changes, so other screens reading the map see
     * the same list object.
     */
    private RefouceExpressBeans expressBeans;
    ListView listview_contact;
    ListView listview_contact_modify;
    private ListContactAdapter listAdapter;
    private ListContactAdapter listAdapter_modify;
    ImageView img_del_code;
    ImageView img_del_phone;
    ImageView img_del_phone_modify;
    /**
     * Message.what used by previewCb to hand a decoded code to mHandler.
     */
    private int SUCCESS = 1;
    ClearEditText et_buildding_num;
    /**
     * Mode flag that picks the flow: "0" keeps parcels only in memory and passes them to
     * ExpressZitiAddSiteActivity, "2" works on an existing batch whose status field then decides
     * between database ("4") and in-memory ("3") handling; any other value reaches no add, delete
     * or back branch.
     */
    String type = "";
    String expressType = "";
    /**
     * Minute-resolution timestamp taken when the screen opens; it is the prefix of a generated
     * batchId when the intent carries none.
     */
    String timeInAdBatchId = "";
    String batchId = "";
    /**
     * Batch id issued by the server in the TYPE_GET_BATCH_ID reply; used only in the completion
     * notice sent after the last submit reply.
     */
    String batchId_back = "";
    String status = "";
    String siteId = "";
    String siteName = "";
    String expressInTime = "";
    String usreId = "";
    String submitExpresstype = "";
    EditText et_express_code;
    ClearEditText et_buildding_num_modify;
    ClearEditText et_room_num_modify;
    EditText et_user_telphone;
    EditText et_user_telphone_modify;
    /**
     * Shared dialog instance for both input-dialog builders; it is nulled after OK or Cancel so
     * the next scan builds a fresh CDialog, but the dialog's back-key handler only dismisses it,
     * so the next call reuses the same instance.
     */
    Dialog mInputFeeDialog = null;
    ExpressInDao expressInDao = null;

    TextView et_express_code_modify;

    private SwipeMenuListView listview_express;

    ExpressIn expressIn;
    private ExpressListIemAdapter expressListIemAdapter;
    ExpressMoneyBeans expressMoneyBeans;
    String siteNameInfo = "";

    /**
     * SQL built in onResume that selects this batch's rows for the current status, newest first;
     * the cursor it opens backs the status "4" list.
     */
    String cursorSql = "";

    /**
     * Cursor opened in onResume from cursorSql; parseCursorParseToList requeries it for status
     * "4", doSuccess uses its row count as the parcel total, and onDestroy closes it.
     */
    Cursor expressCousor;
    Dialog backDialog = null;
    Dialog waitDelivreDialog = null;
    Dialog moneyIsNotEnoughDialog = null;
    /**
     * Backing list of expressListIemAdapter; initExpressData replaces it with the intent's
     * "expresslist" extra before the adapter is built, so later code must mutate this object
     * rather than reassign it or the adapter would show a stale list.
     */
    ArrayList<ExpressIn> listExpressAll = new ArrayList<>();
    TextView tv_wait_deliverd;
    TextView tv_now_deliverd;
    TextView tv_num;
    TextView tv_money;
    TextView tv_site_name;
    TextView tv_site_id;
    Button btnOk;
    Button btnCancel;
    TextView tv_total_money;
    Dialog reSendDialog = null;
    /**
     * Counter for per-parcel inner ids in doExpressUpload: the value is zero-padded to four digits
     * and appended to the server batch id, so 7 gives "0007" and 42 gives "0042", while values of
     * 10000 and up are appended unpadded. It is never reset in this class.
     */
    int mInternalExpressIdSuffix = 1;
    private View bootomView;
    Dialog dialogModify;
    /**
     * Number of submit requests still unanswered: doExpressUpload adds one per doSubmitExpress
     * call, each TYPE_EXPRESS_SUBMIT reply in doSuccess or doError subtracts one, and the
     * end-of-upload handling runs when it drops to zero or below.
     */
    int sendNum = 0;
    /**
     * Initialised during field initialisation with the activity as context, before onCreate runs;
     * used for customer lookups and saves in the dialogs.
     */
    DatabaseHelper dbHelper = DatabaseHelper
            .getDatabaseHelper(CameraScannerExpressActivity.this);
    /**
     * Parcel count captured as a string when the balance check passes; parsed back to an int in
     * the submit handlers for the "delivered N parcels" toast, and treated as 0 if parsing fails.
     */
    String totalExpressNum = "";
    /**
     * Collects every failed code with its reason across all submit replies of an upload, so the
     * final dialog can list them together; it is only appended to in this class.
     */
    List<ExpressIn> listFailExpress = new ArrayList<ExpressIn>();
    ExpressIn itemExpressInAdd;
    Dialog mconfirmiDialogFail;

    /**
     * dp转px数值
     * */
    private int dp2px(int dp) {
        // applyDimension scales dp by the display density and the cast truncates, so on a
        // 2.0-density screen dp2px(100) gives 200 and on a 1.5 screen it gives 150.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());

    }

    /**
     * EventBus delivers SiteInfo events on the main thread to this method by its name; only
     * non-empty id and name values overwrite the fields, so a partial event keeps the previous
     * values.
     */
    public void onEventMainThread(SiteInfo siteInfo) {
        if (siteInfo != null) {
            if (!TextUtils.isEmpty(siteInfo.getSiteId())) {
                siteId = siteInfo.getSiteId();
            }
            if (!TextUtils.isEmpty(siteInfo.getSiteName())) {
                siteName = siteInfo.getSiteName();
            }

        }
    }

    /*****************
     * 发送投递完成通知
     */
    public void doExpressComplateNotice(String siteId, String batchId,
                                        String courierId) {
        // The anonymous BaseResponse has an empty parsingData, and doSuccess and doError have no
        // TYPE_EXPRESS_COMPLATE branch, so the reply to this notice has no effect on the screen.
        try {
            BaseResponse loginBeans = new BaseResponse(
                    NetmonitorManager.TYPE_EXPRESS_COMPLATE, true) {

                @Override
                protected void parsingData(byte[] response) {

                }
            };
            loginBeans.setRequest(PackageUtil.buildExpressComplateNotice(
                    siteId, batchId, courierId));
            // Any exception while building or sending the request is printed and swallowed, so a
            // failed notice does not interrupt the upload-completion flow that calls this.
            NetmonitorManager.doNewWork(loginBeans,
                    CameraScannerExpressActivity.this,
                    CameraScannerExpressActivity.this);
        } catch (Exception e)
        {
            e.printStackTrace();

        }

    }

    public void doDelExpressIdInfo(String batchId, String userId, String expressId, String type)
    {
        try {
            // doSuccess's TYPE_DEL_EXPRESS_INFO branch removes the field expressIn from
            // listExpressAll, so expressIn must already point at the parcel being deleted when
            // this runs.
            BaseResponse loginBeans = new BaseResponse(
                    NetmonitorManager.TYPE_DEL_EXPRESS_INFO, true) {

                @Override
                protected void parsingData(byte[] response) {

                }
            };
            setProcessTitle("处理中...");
            // The loading view shown here is hidden by showContent in the matching doSuccess or
            // doError branch.
            showLoading();
            NetmonitorManager.doNewWork(loginBeans,
                    CameraScannerExpressActivity.this,
                    CameraScannerExpressActivity.this);
        } catch (Exception e) {
            e.printStackTrace();

        }


    }


    /**
     * Overloads of sendMsg post to the default EventBus; the class of the posted object decides
     * which subscribers receive it.
     */
    private void sendMsg(RefouceExpressBeans refouceExpressBeans) {
        EventBus.getDefault().post(refouceExpressBeans);
    }

    // 初始化快件数据
    public void initExpressData() {

        // Keeps the display on while the scanning screen is showing, so the preview is not
        // interrupted by screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        listExpressAll.clear();
        setTitle("扫描面单");
        setRightBtnText("手动输入");
        setRighBtnOnclickListener(this);
        // These extras may be absent; status, type and expressType are then null, which fails
        // every string comparison below so none of the mode branches run.
        status = getIntent().getStringExtra("status");
        batchId = getIntent().getStringExtra("batchId");

        siteId = getIntent().getStringExtra("siteId");
        siteName = getIntent().getStringExtra("siteName");
        expressInTime = getIntent().getStringExtra("expressInTime");
        expressType = getIntent().getStringExtra("expressType");
        usreId = CTSMApplication.loginBeans.userId;
        timeInAdBatchId = TimeFormator.getTimeWithMinutes();

        type = getIntent().getStringExtra("type");

        // With no batch id from the caller, one is generated from the minute timestamp plus
        // StringUtil.getRandomInfo(), so parcels scanned in a new session share a fresh batch key.
        if (batchId == null || batchId.equals("")) {
            batchId = timeInAdBatchId + StringUtil.getRandomInfo();

        }
        tv_wait_deliverd = (TextView) findViewById(R.id.tv_wait_deliverd);
        tv_now_deliverd = (TextView) findViewById(R.id.tv_now_deliverd);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        expressInDao = new ExpressInDaoImpl(this);

        listview_express = (SwipeMenuListView) findViewById(R.id.listview_express);
        // getExtras() must be non-null here or this throws; a missing "expresslist" entry yields
        // null, which is replaced by an empty list before the adapter is built on it.
        listExpressAll = (ArrayList<ExpressIn>) getIntent().getExtras().get(
                "expresslist");
        if (listExpressAll == null) {
            listExpressAll = new ArrayList<>();
        }
        expressListIemAdapter = new ExpressListIemAdapter(this, listExpressAll);

        // For status "3" the counters are filled from the list received through the intent.
        if ("3".equals(status)) {

            parseCursorParseToList();
        }

        listview_express.setAdapter(expressListIemAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63, 37)));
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
        // set creator
        listview_express.setMenuCreator(creator);

        // step 2. listener item click event
        listview_express.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swipe position indexes listExpressAll directly, and expressIn keeps the
                // chosen parcel. Type "0" removes it from memory; type "2" with status "4" deletes
                // the row in the database and rebuilds the list from the cursor; type "2" with
                // status "3" removes it from memory and tells other screens.
                if (listExpressAll != null && listExpressAll.size() > 0) {
                    expressIn = listExpressAll.get(position);
                    RefouceExpressBeans refouceExpressBeans;
                    ExpressModifyBean expressModifyBean;
                    switch (index) {
                        case 0:

                            if ("0".equals(type))
                            {
                               listExpressAll.remove(expressIn);
                                parseCursorParseToList();
                            }
                            if ("2".equals(type))
                            {

                                if ("4".equals(status)) {
                                    expressInDao.cleanExpressInById(expressIn.expressId, batchId, status, expressType);
                                    parseCursorParseToList();
                                }

                                if ("3".equals(status)) {
                                    listExpressAll.remove(expressIn);
                                    parseCursorParseToList();

                                    expressModifyBean = new ExpressModifyBean();

                                    // Posts a modification flag and then the whole updated list
                                    // with the batch and site, so subscribers can refresh their
                                    // copy of this batch.
                                    expressModifyBean.setFlag(true);
                                    sendMsg(expressModifyBean);
                                    refouceExpressBeans = new RefouceExpressBeans();

                                    refouceExpressBeans.batchId = batchId;
                                    refouceExpressBeans.values = listExpressAll;
                                    refouceExpressBeans.sitId = siteId;
                                    refouceExpressBeans.sitName = siteName;
                                    sendMsg(refouceExpressBeans);

                                    // Keeps the application-wide batch cache in step with the
                                    // shortened list; nothing is added if the batch is not cached
                                    // yet.
                                    expressBeans = CTSMApplication.expressInMap
                                            .get(batchId);
                                    if (expressBeans != null) {
                                        expressBeans.values = listExpressAll;

                                        CTSMApplication.expressInMap.put(
                                                batchId, expressBeans);
                                    }

                                }

                            }

                            break;

                    }
                }
            }
        });

        // set SwipeListener
        listview_express.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        listview_express.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // arg2 is the row position, which matches the index in listExpressAll because the
                // adapter is built on that list.
                ExpressIn expressItem = listExpressAll.get(arg2);

                showModifyinfo(expressItem, status);
            }

        });


    }

    @Override
    public void onBackPressed() {
        // Finishes without the confirmation dialog or EventBus posts that onKeyDown does for the
        // back key.
        finish();
    }

    @Override
    public int getContentViewResource() {
        // Also stores the launching intent in the intent field as a side effect of the layout
        // lookup.
        intent = getIntent();
        return R.layout.activity_camera_scanner_in;
    }

    @Override
    public void initComponent() {
        // Turns on swipe-to-go-back, loads the batch and list views, then starts the scan-line
        // animation.
        swipeBackLayout.setEnableGesture(true);
        initExpressData();

        moveAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views looked up below must already exist after super.onCreate, which builds the
        // layout through getContentViewResource and initComponent.
        super.onCreate(savedInstanceState);
        getIntent();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        autoFocusHandler = new Handler();
        // getCameraInstance returns null if the camera cannot be opened, and the preview setup
        // below then fails inside the try and only shows a toast asking for camera access.
        mCamera = getCameraInstance();
        // Instance barcode scanner
        scanner = new ImageScanner();
        // Density 3 on both axes makes ZBar scan every third row and column; onResume repeats this
        // on a possibly new scanner.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        scanText = (TextView) findViewById(R.id.scanText);
        mPreview = (CameraPreview) findViewById(R.id.preview);
        try {
            mPreview.initCameraPreview(mCamera, previewCb, autoFocusCB);
        } catch (Exception e) {
            ToastTool.showToastShort(this, "请允许访问摄像头");
        }

        // barcodeScanned starts false, so on first creation this does nothing; the preview is
        // started by initCameraPreview.
        startScan();
    }

    private boolean checkWriteExternalPermission() {
        // Returns true only when the CAMERA permission is granted to the calling process or to
        // this app.
        String permission = "android.permission.CAMERA";
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public void startScan() {
        // Runs only after a code was decoded: previewCb had stopped the preview and removed
        // itself, so the callback is installed again, the preview restarted and the focus loop
        // restarted.
        if (barcodeScanned) {
            barcodeScanned = false;
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            previewing = true;
            mCamera.autoFocus(autoFocusCB);
        }
    }

    static {
        // Loads the native iconv library when the class is first initialised, before any
        // ImageScanner is created.
        System.loadLibrary("iconv");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // 移动动画
    public void moveAnimation() {
        View mQrLineView = findViewById(R.id.layout_move_back);
        // Moves the scan line vertically from -0.5 to +0.5 of the parent's height; with a repeat
        // count of -1 (infinite) and REVERSE mode, it sweeps down and back every 2 seconds each
        // way.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, -0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        mQrLineView.startAnimation(animation);
    }

    @Override
    public void finish() {
        super.finish();
        // The camera is released after finishing so no preview frames reach previewCb on a closing
        // screen; mPreview is dropped so onResume looks the view up again.
        releaseCamera();
        if (mPreview != null) {
            mPreview = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing in onStop frees the camera for other apps; onResume opens a new instance and
        // rewires the preview.
        releaseCamera();
        if (mPreview != null) {
            mPreview = null;
        }
    }

    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            // Camera.open() opens the first back-facing camera; any exception (camera busy or
            // access denied) is swallowed and null is returned, so callers must check for null.
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing previewing first stops doAutoFocus from using the camera, and removing the
            // preview callback before release stops late frames reaching previewCb.
            previewing = false;
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * Runs on the main thread, so the database check and dialog creation for a decoded code happen
     * off the camera callback. For type "2" the duplicate check uses expressType in place of type;
     * every other mode passes type itself.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                playBeepSound();
                String code = msg.obj.toString();
                boolean flag;
                if ("2".equals(type)) {
                    flag = expressInDao.isReceivedOnceMore(batchId, code,
                            expressType, status);
                } else {
                    // 判断是否为重复运单
                    flag = expressInDao.isReceivedOnceMore(batchId, code, type,
                            status);
                }
                // For a new code, the guide screen opens on first use (request 102, which later
                // focuses the phone field), then the input dialog opens with the code filled in
                // and mode "0" so the phone field takes focus.
                if (!flag) {
                    boolean isFirstClick = ShareManager.getBooleanValue(CameraScannerExpressActivity.this, "key_first_scanl", true);
                    if (isFirstClick) {
                        Intent intent = new Intent(CameraScannerExpressActivity.this, ShadeActivity.class);
                        startActivityForResult(intent, 102);
                    }

                    showInputFeeDialog(code, "0");
                }

                // A duplicate code shows a toast and the preview restarts after 500 ms without
                // opening the dialog.
                if (flag) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "该运单已接收，请重新扫描");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The null check matters because the camera may have been released by
                            // onStop or finish during the 500 ms delay; initCameraPreview is
                            // repeated because previewCb detached the callback and stopped the
                            // preview.
                            if (mCamera != null) {
                                previewing = true;
                                mCamera.setPreviewCallback(previewCb);
                                mPreview.initCameraPreview(mCamera, previewCb,
                                        autoFocusCB);
                                mCamera.startPreview();
                            }
                        }
                    }, 500);
                }

            }
        }
    };

    private void playBeepSound() {
    }

    /**
     * 定时自动对焦
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Requests focus only while the preview runs; with autoFocusCB this forms a loop of
            // one focus pass about every second.
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {

        public void onPreviewFrame(byte[] data, Camera camera) {
            // The preview size is read on every frame so the Image dimensions match the buffer
            // even if parameters changed.
            Camera.Parameters parameters = camera.getParameters();
            Size size = parameters.getPreviewSize();

            // Wraps the raw preview buffer as Y800 (8-bit grey); ZBar reads only width times
            // height bytes, which in the default NV21 preview format is exactly the luminance
            // plane at the start of the buffer.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            // scanImage returns the number of symbols found, 0 when nothing is decoded.
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                // The preview is stopped and the callback detached before the results are handled,
                // so no further frames are decoded while the input dialog is open.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                SymbolSet syms = scanner.getResults();
                // Each decoded symbol posts its own SUCCESS message, so a frame with two codes
                // triggers two duplicate checks and two dialog openings in a row.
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

    /**
     * 对焦完成后延时再次对焦
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Schedules the next focus pass one second later whether or not focusing succeeded.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final OnCompletionListener beepListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    Intent intent = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from ExpressZitiAddSiteActivity started by the confirm dialog, and
        // requests 101 and 102 come from the first-use guide, opened from manual entry and from a
        // scanned code.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle b = data.getExtras();
                        if (b != null) {
                            String siteIdInfoBack = b.getString("siteId");
                            String siteNameBack = b.getString("siteName");
                            // The fields take the returned values even when they are null or
                            // empty, while the confirm dialog's text views below only change for
                            // non-empty values.
                            siteId = siteIdInfoBack;
                            siteName = siteNameBack;

                            if (!TextUtils.isEmpty(siteIdInfoBack)) {
                                tv_site_id.setText(siteIdInfoBack);

                                // siteIdInfo and siteNameInfoBack are what the confirm button and
                                // the submit flow read, so a picked site is used for the upload.
                                siteIdInfo = siteIdInfoBack;
                            }
                            if (!TextUtils.isEmpty(siteNameBack)) {
                                tv_site_name.setText(siteNameBack);
                                siteNameInfoBack = siteNameBack;

                            }

                            // For an in-memory batch, the new site is posted as an
                            // ExpressListItemBean and together with the full list, and written
                            // into the cached batch record.
                            if ("3".equals(status)) {
                                ExpressListItemBean expressListItemBean = new ExpressListItemBean();
                                expressListItemBean.batchId = batchId;
                                expressListItemBean.siteId = siteIdInfoBack;
                                expressListItemBean.siteName = siteNameBack;
                                sendMsg(expressListItemBean);

                                RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();

                                refouceExpressBeans.batchId = batchId;
                                refouceExpressBeans.values = listExpressAll;
                                refouceExpressBeans.sitId = siteIdInfoBack;
                                refouceExpressBeans.sitName = siteNameBack;
                                sendMsg(refouceExpressBeans);

                                expressBeans = CTSMApplication.expressInMap
                                        .get(batchId);
                                if (expressBeans != null) {
                                    expressBeans.values = listExpressAll;
                                    expressBeans.sitId = siteIdInfoBack;
                                    expressBeans.sitName = siteNameBack;
                                    CTSMApplication.expressInMap.put(batchId,
                                            expressBeans);
                                }

                            }
                        }

                    }
                }

                break;
            case 101:
                // 引导页返回后聚焦快件单号输入框
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (et_express_code != null) {
                            et_express_code.setFocusable(true);
                            et_express_code.setFocusableInTouchMode(true);
                            et_express_code.requestFocus();
                            InputMethodManager inputManagerPhone = (InputMethodManager) et_express_code
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManagerPhone.showSoftInput(et_express_code, 0);

                        }
                    }
                }, 200);
                break;
            case 102:
                // 引导页返回后聚焦用户电话输入框
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (et_user_telphone != null) {
                            et_user_telphone.setFocusable(true);
                            et_user_telphone.setFocusableInTouchMode(true);
                            et_user_telphone.requestFocus();
                            InputMethodManager inputManagerPhone = (InputMethodManager) et_user_telphone
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManagerPhone.showSoftInput(et_user_telphone, 0);
                        }
                    }
                }, 200);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        // sqlEscapeString quotes each value and String.valueOf turns null into "null". For batchId
        // "B1" and status "4" the query ends with: where bitchId='B1' and status='4' order by
        // receiverTime desc.
        cursorSql = "select expressId,receiverPhone,bitchId,receiverAddress,status"
                + "     from    t_express_in     where bitchId="
                + DatabaseUtils.sqlEscapeString(String.valueOf(batchId))
                + "   and status=" + DatabaseUtils.sqlEscapeString(String.valueOf(status))
                + "  order by receiverTime desc ";
        expressCousor = expressInDao.getExpressDetailInCoursorWithPara(cursorSql);
        // Must run after expressCousor is assigned, because the status "4" branch requeries that
        // cursor to rebuild the list.
        parseCursorParseToList();
        if (autoFocusHandler == null) {
            autoFocusHandler = new Handler();
        }
        // onStop and finish release the camera and drop mPreview, so each resume reopens the
        // camera, re-finds the views and wires the preview again before scanning can continue.
        if (mCamera == null) {
            mCamera = getCameraInstance();
        }
        if (scanner == null) {
            scanner = new ImageScanner();
        }
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        if (scanText == null) {
            scanText = (TextView) findViewById(R.id.scanText);
        }

        if (mPreview == null) {
            mPreview = (CameraPreview) findViewById(R.id.preview);
        }

        try {
            mPreview.initCameraPreview(mCamera, previewCb, autoFocusCB);
        } catch (Exception e) {
            ToastTool.showToastShort(this, "请允许访问摄像头");
        }
        startScan();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The cursor opened in onResume is closed here when the activity is destroyed.
        mediaPlayer = null;
        if (expressCousor != null)
            expressCousor.close();

    }

    /*****************
     * 快件信息录入对话框
     */

    public void showWaitDeliverdDialog() {
        // Builds the same input layout and handlers as showInputFeeDialog, but shows the view in
        // mInputFeeDialog, picks the focused field from the type field, and has no duplicate or
        // code-format check on OK.
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_input_expressinfo, null);
        if (waitDelivreDialog == null) {
            waitDelivreDialog = new CDialog(CameraScannerExpressActivity.this,
                    R.style.CustomDialog);
        }

        img_del_code = (ImageView) view.findViewById(R.id.img_del_code);
        listview_contact = (ListView) view.findViewById(R.id.listview_contact);
        img_del_code.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The clear icons only empty their field; the watchers on those fields then hide
                // the icon again.
                et_express_code.setText("");
            }
        });

        et_buildding_num = (ClearEditText) view
                .findViewById(R.id.et_buildding_num);
        et_room_num = (ClearEditText) view.findViewById(R.id.et_room_num);
        final TextView tv_separate_line_listview = (TextView) view
                .findViewById(R.id.tv_separate_line_listview);
        img_del_phone = (ImageView) view.findViewById(R.id.img_del_phone);
        img_del_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                et_user_telphone.setText("");
            }
        });
        et_express_code = (EditText) view.findViewById(R.id.et_express_code);// 快件单号
        et_express_code.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon for the code field shows only while the field has focus and
                // contains text.
                String express_code = et_express_code.getText().toString();
                if (hasFocus) {
                    if (express_code.length() > 0) {
                        img_del_code.setVisibility(View.VISIBLE);
                    }
                    if ("".equals(express_code)) {
                        img_del_code.setVisibility(View.GONE);
                    }
                }
                if (!hasFocus) {
                    img_del_code.setVisibility(View.GONE);
                }


            }
        });

        et_express_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String codeinfo = et_express_code.getText().toString();

                // isFocusable is true for an editable EditText, so in practice the icon follows
                // whether the field is empty.
                if (codeinfo.length() > 0 && et_express_code.isFocusable()) {
                    img_del_code.setVisibility(View.VISIBLE);
                } else {
                    img_del_code.setVisibility(View.GONE);

                }

            }
        });
        et_user_telphone = (EditText) view.findViewById(R.id.et_user_telphone);// 用户电话
        et_user_telphone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String courier_phone_number = et_user_telphone.getText().toString();
                if (courier_phone_number.length() > 0
                        && et_user_telphone.isFocusable()) {
                    img_del_phone.setVisibility(View.VISIBLE);
                } else {
                    img_del_phone.setVisibility(View.GONE);

                }
                // Every non-empty change queries stored customers matching the typed digits and
                // shows the suggestion list only when something matches; each query builds a new
                // adapter on a copied list.
                if (courier_phone_number.length() > 0) {
                    List<CustomerNew> listInfo = dbHelper.getCustomerInfo(
                            courier_phone_number, "");
                    List<CustomerNew> listinfoNew = new ArrayList<>();
                    if (listInfo != null && listInfo.size() > 0) {
                        for (int i = 0; i < listInfo.size(); i++) {
                            CustomerNew itemCustomer = listInfo.get(i);
                            listinfoNew.add(itemCustomer);
                        }
                    }
                    if (listinfoNew.size() > 0) {
                        listview_contact.setVisibility(View.VISIBLE);
                    }
                    if (listinfoNew.size() == 0) {
                        listview_contact.setVisibility(View.GONE);
                    }
                    listAdapter = new ListContactAdapter(
                            CameraScannerExpressActivity.this, listinfoNew, courier_phone_number);
                    listAdapter.notifyDataSetChanged();
                    listview_contact.setAdapter(listAdapter);


                } else {
                    tv_separate_line_listview.setVisibility(View.VISIBLE);
                }

                // Once exactly 11 digits are typed, a stored customer with that phone fills in the
                // building and room fields; null values leave the fields untouched.
                if (courier_phone_number.length() == 11
                        && StringUtil.isNumeric(courier_phone_number)) {
                    CustomerNew customer = dbHelper.getCustomerInfoByPhone(courier_phone_number);
                    if (customer != null) {
                        if (customer.getBuildingnum() != null) {
                            et_buildding_num.setText(customer
                                    .getBuildingnum());
                        }
                        if (customer.getRoomnum() != null) {
                            et_room_num.setText(customer.getRoomnum());
                        }
                    }
                }

            }
        });

        et_user_telphone.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // The phone clear icon appears only while the field is focused and non-empty, and
                // is hidden whenever focus leaves.
                if (et_user_telphone.hasFocus()
                        && et_user_telphone.getText().toString().length() > 0) {
                    img_del_phone.setVisibility(View.VISIBLE);
                }
                if (!et_user_telphone.hasFocus()) {
                    img_del_phone.setVisibility(View.GONE);
                }


            }
        });
        tv_separate_line_listview.setVisibility(View.VISIBLE);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Validation order: non-empty code, no single quote in the code, non-empty phone,
                // exactly 11 characters, all digits. So "12345" fails with the incorrect-number
                // toast and "1234567890a" fails the numeric check.
                String expressCode = et_express_code.getText().toString();
                if (expressCode.length() == 0) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "快件单号不能为空");
                    return;
                }
                if (expressCode.contains("'")) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "运单号包含非法字符请重试");
                    return;
                }
                String telPhone = et_user_telphone.getText().toString();
                if (telPhone.length() == 0) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "手机号码不能为空");
                    return;
                }
                if (telPhone.length() != 11) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "手机号码不正确");
                    return;
                }
                if (!StringUtil.isNumeric(telPhone)) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "手机号码不正确");
                    return;
                }

                // Building and room are passed as typed, possibly empty; doUploadExpress joins
                // them into one address string.
                doUploadExpress(telPhone, expressCode,
                        et_buildding_num.getText().toString(),
                        et_room_num.getText().toString());

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel closes the dialog and restarts the stopped preview after 500 ms so
                // scanning can continue.
                if (mInputFeeDialog != null) {
                    mInputFeeDialog.dismiss();
                }
                mInputFeeDialog = null;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            previewing = true;
                            mCamera.setPreviewCallback(previewCb);
                            mPreview.initCameraPreview(mCamera, previewCb,
                                    autoFocusCB);
                            mCamera.startPreview();
                        }
                    }
                }, 500);

            }
        });

        mInputFeeDialog.setContentView(view);
        mInputFeeDialog.setCancelable(false);
        mInputFeeDialog.setCanceledOnTouchOutside(false);
        if (!mInputFeeDialog.isShowing())
            mInputFeeDialog.show();
        // Here the type field chooses the focused field, so the scanner mode "0" focuses the phone
        // and "1" focuses the code; the 100 ms delay lets the dialog show before the keyboard is
        // requested.
        if ("0".equals(type))
        {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    et_user_telphone.setFocusable(true);
                    et_user_telphone.setFocusableInTouchMode(true);
                    et_user_telphone.requestFocus();
                    InputMethodManager inputManagerPhone = (InputMethodManager) et_user_telphone
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManagerPhone.showSoftInput(et_user_telphone, 0);

                }
            }, 100);
        }
        if ("1".equals(type))
        {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    et_express_code.setFocusable(true);
                    et_express_code.setFocusableInTouchMode(true);
                    et_express_code.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) et_express_code
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_express_code, 0);

                }
            }, 100);

        }

        mInputFeeDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event (repeat count 0) dismisses and restarts the camera;
                // returning false lets the dialog process the key as well.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    {
                        mInputFeeDialog.dismiss();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mCamera != null) {
                                    previewing = true;
                                    mCamera.setPreviewCallback(previewCb);
                                    mPreview.initCameraPreview(mCamera,
                                            previewCb, autoFocusCB);
                                    mCamera.startPreview();
                                }
                            }
                        }, 500);
                    }
                }
                return false;
            }

        });

    }

    /***************************
     * 提示余额不足
     ***********************************/
    public void showMoneyIsnotEnoughDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_express_confirm, null);
        // Shown by doSuccess when the balance check does not return "1"; the dialog instance is
        // created once and reused until a button nulls it.
        if (moneyIsNotEnoughDialog == null) {
            moneyIsNotEnoughDialog = new CDialog(this, R.style.CustomDialog);
        }
        TextView tv_title = (TextView) view
                .findViewById(R.id.tv_title);
        tv_title.setText("您的余额不足，无法进行投递。是否\n立即充值?");
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnOk.setText("立即充值");
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setText("取消");

        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (moneyIsNotEnoughDialog != null) {
                    moneyIsNotEnoughDialog.dismiss();
                }
                moneyIsNotEnoughDialog = null;
                // 跳转到微信充值界面
                Intent it = new Intent(CameraScannerExpressActivity.this, WXPayEntryActivity.class);
                String info = StringUtil.getUserBalance();
                it.putExtra("info", info);
                startActivity(it);

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (moneyIsNotEnoughDialog != null) {
                    moneyIsNotEnoughDialog.dismiss();
                }
                moneyIsNotEnoughDialog = null;
                // Cancel restarts the preview after 500 ms, since the scanner was stopped at the
                // time of the last decode.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            previewing = true;
                            mCamera.setPreviewCallback(previewCb);
                            mPreview.initCameraPreview(mCamera, previewCb,
                                    autoFocusCB);
                            mCamera.startPreview();
                        }
                    }
                }, 500);

            }
        });

        moneyIsNotEnoughDialog.setContentView(view);
        moneyIsNotEnoughDialog.setCancelable(false);
        moneyIsNotEnoughDialog.setCanceledOnTouchOutside(false);
        if (!moneyIsNotEnoughDialog.isShowing())
            moneyIsNotEnoughDialog.show();

        moneyIsNotEnoughDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    {
                        // The back key dismisses but does not null moneyIsNotEnoughDialog, so the
                        // next call reuses the same instance.
                        moneyIsNotEnoughDialog.dismiss();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mCamera != null) {
                                    previewing = true;
                                    mCamera.setPreviewCallback(previewCb);
                                    mPreview.initCameraPreview(mCamera,
                                            previewCb, autoFocusCB);
                                    mCamera.startPreview();
                                }
                            }
                        }, 500);
                    }
                }
                return false;
            }

        });

    }

    /**
     * Edits the phone and address of a parcel already in the list; the code is shown read-only in
     * a TextView. The status argument is the field value passed by the row click.
     */
    public void showModifyinfo(ExpressIn expressItem, String status) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_input_expressinfo_modify, null);
        if (dialogModify == null) {
            dialogModify = new CDialog(CameraScannerExpressActivity.this,
                    R.style.CustomDialog);
        }

        listview_contact_modify = (ListView) view.findViewById(R.id.listview_contact);
        et_buildding_num_modify = (ClearEditText) view
                .findViewById(R.id.et_buildding_num);
        et_room_num_modify = (ClearEditText) view.findViewById(R.id.et_room_num);
        final TextView tv_separate_line_listview = (TextView) view
                .findViewById(R.id.tv_separate_line_listview);
        img_del_phone_modify = (ImageView) view.findViewById(R.id.img_del_phone);
        img_del_phone_modify.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                et_user_telphone_modify.setText("");
            }
        });
        et_express_code_modify = (TextView) view.findViewById(R.id.et_express_code);// 快件单号

        img_del_phone_modify.setVisibility(View.VISIBLE);
        et_user_telphone_modify = (EditText) view.findViewById(R.id.et_user_telphone);// 用户电话

        // The stored phone is filled in before the watcher is attached, so opening the dialog does
        // not trigger the customer lookup that would overwrite the stored address.
        et_user_telphone_modify.setText(expressItem.receiverPhone);
        et_user_telphone_modify.setSelection(et_user_telphone_modify.getText()
                .toString().length());
        et_user_telphone_modify.requestFocus();
        et_express_code_modify.setText(expressItem.expressId);
        String address = expressItem.receiverAddress;
        if (TextUtils.isEmpty(address)) {
            et_buildding_num_modify.setText("");
            et_room_num_modify.setText("");
        } else {
            // Splits the stored address on "#": "3#201" gives building "3" and room "201"; "#201"
            // gives "" and "201"; "3#" gives one element because split drops trailing empties, so
            // building "3" and room ""; "12" without "#" goes to the room field.
            if (address.contains("#")) {
                String[] arraylocationInfo = address.split("#");
                // A lone "#" splits into an empty array and lands in the else branch, so the room
                // field shows "#"; an address with three or more parts such as "3#2#1" sets
                // neither field.
                if (arraylocationInfo.length > 0) {
                    if (arraylocationInfo.length == 2) {
                        et_buildding_num_modify.setText(StringUtil
                                .getArrayInfoByIndex(arraylocationInfo, 0));

                        et_room_num_modify.setText(StringUtil
                                .getArrayInfoByIndex(arraylocationInfo, 1));

                    }
                    if (arraylocationInfo.length == 1) {
                        et_buildding_num_modify.setText(StringUtil
                                .getArrayInfoByIndex(arraylocationInfo, 0));

                        et_room_num_modify.setText("");
                    }
                } else {

                    et_buildding_num_modify.setText("");
                    et_room_num_modify.setText(address);

                }
            } else {
                et_buildding_num_modify.setText("");
                et_room_num_modify.setText(address);

            }
        }

        et_user_telphone_modify.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String courier_phone_number = et_user_telphone_modify.getText().toString();
                if (courier_phone_number.length() > 0
                        && et_user_telphone_modify.isFocusable()) {
                    img_del_phone_modify.setVisibility(View.VISIBLE);
                } else {
                    img_del_phone_modify.setVisibility(View.GONE);

                }
                // Same suggestion and autofill behaviour as the input dialog, but against the
                // modify dialog's fields and adapter.
                if (courier_phone_number.length() > 0) {
                    List<CustomerNew> listInfo = dbHelper.getCustomerInfo(
                            courier_phone_number, "");
                    List<CustomerNew> listinfoNew = new ArrayList<>();
                    if (listInfo != null && listInfo.size() > 0) {
                        for (int i = 0; i < listInfo.size(); i++) {
                            CustomerNew itemCustomer = listInfo.get(i);
                            listinfoNew.add(itemCustomer);
                        }
                    }
                    if (listinfoNew.size() > 0) {
                        listview_contact_modify.setVisibility(View.VISIBLE);
                    }
                    if (listinfoNew.size() == 0) {
                        listview_contact_modify.setVisibility(View.GONE);
                    }
                    listAdapter_modify = new ListContactAdapter(
                            CameraScannerExpressActivity.this, listinfoNew, courier_phone_number);
                    listAdapter_modify.notifyDataSetChanged();
                    listview_contact_modify.setAdapter(listAdapter_modify);


                } else {
                    tv_separate_line_listview.setVisibility(View.VISIBLE);
                }

                if (courier_phone_number.length() == 11
                        && StringUtil.isNumeric(courier_phone_number)) {
                    CustomerNew customer = dbHelper
                            .getCustomerInfoByPhone(courier_phone_number);
                    if (customer != null) {
                        if (customer.getBuildingnum() != null) {
                            et_buildding_num_modify.setText(customer
                                    .getBuildingnum());
                        }
                        if (customer.getRoomnum() != null) {
                            et_room_num_modify.setText(customer
                                    .getRoomnum());
                        }
                    }
                }
            }
        });

        et_user_telphone_modify.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (et_user_telphone_modify.hasFocus()
                        && et_user_telphone_modify.getText().toString().length() > 0) {
                    img_del_phone_modify.setVisibility(View.VISIBLE);
                }
                if (!et_user_telphone_modify.hasFocus()) {
                    img_del_phone_modify.setVisibility(View.GONE);
                }


            }
        });
        tv_separate_line_listview.setVisibility(View.VISIBLE);

        listview_contact_modify.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The phone is read from the tapped row's view. Setting it re-runs the watcher,
                // which can show the list again, so the list is emptied and hidden only after
                // setText.
                TextView tv_user_phone = (TextView) view
                        .findViewById(R.id.tv_user_phone);
                et_user_telphone_modify.setText(tv_user_phone.getText().toString());
                listAdapter_modify.cleanData();
                listAdapter_modify.notifyDataSetChanged();
                listview_contact_modify.setAdapter(listAdapter_modify);
                tv_separate_line_listview.setVisibility(View.VISIBLE);
                listview_contact_modify.setVisibility(View.GONE);

            }
        });

        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String expressCode = et_express_code_modify.getText().toString();
                if (expressCode.length() == 0) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "快件单号不能为空");
                    return;
                }
                if (expressCode.contains("'")) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "运单号包含非法字符请重试");
                    return;
                }
                String telPhone = et_user_telphone_modify.getText().toString();
                if (telPhone.length() == 0) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "手机号码不能为空");
                    return;
                }
                if (telPhone.length() != 11) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "手机号码不正确");
                    return;
                }
                if (!StringUtil.isNumeric(telPhone)) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "手机号码不正确");
                    return;
                }
                String buildingNum = et_buildding_num_modify.getText().toString();
                String roomNum = et_room_num_modify.getText()
                        .toString();
                // The edited phone and address are saved as a customer record with an empty site
                // id, so later lookups by that phone autofill the new address.
                CustomerNew customer = new CustomerNew();
                customer.setPhone(telPhone);
                customer.setBuildingnum(buildingNum);
                customer.setRoomnum(roomNum);
                customer.setSiteId("");
                dbHelper.insertOrUpdateCustomer(customer);
                ExpressIn itemExpressIn;
                // For an in-memory batch, the first parcel with the same code is updated in
                // listExpressAll, and a modification flag is posted for other screens.
                if ("3".equals(status))
                {
                    for (int i = 0; i < listExpressAll.size(); i++) {
                        itemExpressIn = listExpressAll.get(i);
                        if (itemExpressIn.expressId.equals(expressItem.expressId)) {
                            itemExpressIn.receiverPhone = telPhone;
                            String location = "";
                            // Joins the address the reverse way of the split above: both parts
                            // give "5#201", building only gives "5#", room only gives "201",
                            // neither gives "".
                            if (!"".equals(buildingNum) && !"".equals(roomNum)) {
                                location = buildingNum + "#"
                                        + roomNum;
                            }
                            if (!"".equals(buildingNum)) {
                                if ("".equals(roomNum)) {
                                    location = buildingNum + "#"
                                            + roomNum;
                                }

                            }
                            if ("".equals(buildingNum)) {
                                if (!"".equals(roomNum)) {
                                    location = roomNum;
                                }
                            }
                            itemExpressIn.receiverAddress = location;

                            break;
                        }

                    }
                    ExpressModifyBean expressModifyBean = new ExpressModifyBean();
                    expressModifyBean.setFlag(true);
                    sendMsg(expressModifyBean);
                    parseCursorParseToList();
                }

                // For status "4", type "0" edits the in-memory parcel while type "2" writes the
                // new phone and address to the database row with this batch and code; both then
                // refresh the list and counters.
                if ("4".equals(status)) {

                    if ("0".equals(type))

                    {
                        for (int i = 0; i < listExpressAll.size(); i++) {
                            itemExpressIn = listExpressAll.get(i);
                            if (itemExpressIn.expressId.equals(expressItem.expressId)) {
                                itemExpressIn.receiverPhone = telPhone;
                                String location = "";
                                if (!"".equals(buildingNum) && !"".equals(roomNum)) {
                                    location = buildingNum + "#"
                                            + roomNum;
                                }
                                if (!"".equals(buildingNum)) {
                                    if ("".equals(roomNum)) {
                                        location = buildingNum + "#"
                                                + roomNum;
                                    }

                                }
                                if ("".equals(buildingNum)) {
                                    if (!"".equals(roomNum)) {
                                        location = roomNum;
                                    }
                                }
                                itemExpressIn.receiverAddress = location;
                                break;
                            }

                        }
                    }
                    if ("2".equals(type)) {
                        String location = "";
                        if (!"".equals(buildingNum) && !"".equals(roomNum)) {
                            location = buildingNum + "#"
                                    + roomNum;
                        }
                        if (!"".equals(buildingNum)) {
                            if ("".equals(roomNum)) {
                                location = buildingNum + "#"
                                        + roomNum;
                            }

                        }

                        if ("".equals(buildingNum)) {
                            if (!"".equals(roomNum)) {
                                location = roomNum;
                            }
                        }
                        expressInDao.updateExpressInfo(expressItem.bitchId,
                                expressItem.expressId, status, telPhone, location);
                    }
                    parseCursorParseToList();
                }

                // The dialog is nulled after OK, Cancel and back, so each row click builds a fresh
                // CDialog.
                if (dialogModify != null) {
                    dialogModify.dismiss();
                }
                dialogModify = null;

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialogModify != null) {
                    dialogModify.dismiss();
                }
                dialogModify = null;
            }
        });

        dialogModify.setContentView(view);
        dialogModify.setCancelable(false);
        dialogModify.setCanceledOnTouchOutside(false);
        dialogModify.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    {
                        if (dialogModify != null) {
                            dialogModify.dismiss();
                        }
                        dialogModify = null;
                    }
                }
                return false;
            }

        });

        if (dialogModify != null && !dialogModify.isShowing())
            dialogModify.show();

        // After 100 ms, focus moves to the phone field and the keyboard opens once the dialog is
        // on screen.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                et_user_telphone_modify.setFocusable(true);
                et_user_telphone_modify.setFocusableInTouchMode(true);
                et_user_telphone_modify.requestFocus();
                InputMethodManager inputManagerPhone = (InputMethodManager) et_user_telphone_modify
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManagerPhone
                        .showSoftInput(et_user_telphone_modify, 0);

            }
        }, 100);

    }

    /******************************
     * 获取批次号
     **********************************************/
    public void doGetBatchId(String siteId) {
        // Asks the server for a new batch id for the site; the TYPE_GET_BATCH_ID reply in
        // doSuccess starts doExpressUpload. The loading view shown by doGetUserBalance is still
        // visible at this point.
        try {
            BaseResponse loginBeans = new BaseResponse(
                    NetmonitorManager.TYPE_GET_BATCH_ID, true) {

                @Override
                protected void parsingData(byte[] response) {

                }
            };
            loginBeans.setRequest(PackageUtil.buildGetBatchId(siteId));
            NetmonitorManager.doNewWork(loginBeans,
                    CameraScannerExpressActivity.this,
                    CameraScannerExpressActivity.this);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /******************************
     * 判断用户是否可以投递
     **********************************************/
    public void doGetUserBalance(String siteId, String expressNum) {
        // Sends the site, user id and parcel count for the can-deliver check. With no logged-in
        // user nothing is sent and no loading view is shown, so the flow stops silently.
        LoginBeans loginInfo = CTSMApplication.loginBeans;
        @SuppressWarnings("serial")
        BaseResponse infoBeans = new BaseResponse(
                NetmonitorManager.TYPE_GET_IF_CAN_DELIVED, false) {

        };

        if (loginInfo != null && loginInfo.userId != null) {

            try {
                infoBeans.setRequest(PackageUtil.buildIfCanDelivedifoPackage(
                        siteId, loginInfo.userId, expressNum));
                setProcessTitle("处理中...");
                showLoading();
                NetmonitorManager.doNewWork(infoBeans,
                        CameraScannerExpressActivity.this,
                        CameraScannerExpressActivity.this);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /************
     * 获取单件运单金额
     ******************************/
    public void doGetExpressSingleMoney(String siteId, String userId) {
        // expressMoneyBeans is kept in a field because showConfirmSendDialog reads the per-parcel
        // price from it after doSuccess receives the reply.
        expressMoneyBeans = new ExpressMoneyBeans(NetmonitorManager.TYPE_GET_EXPRESS_MONEY);
        try {
            expressMoneyBeans
                    .setRequest(PackageUtil.buildGetExpressMoneyInfo(siteId,
                            userId));
            setProcessTitle("处理中...");
            showLoading();
            NetmonitorManager.doNewWork(expressMoneyBeans,
                    CameraScannerExpressActivity.this,
                    CameraScannerExpressActivity.this);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /*******************
     * 确认投递对话框
     **********************************************/

    public void showConfirmSendDialog(String siteName, String siteIdPara,
                                      String batchid, String expressType, String status) {

        // Confirmation of the target site and total cost. The site id text comes from the siteId
        // field and the name from the siteName argument; either stays at the layout default when
        // empty.
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_express_resend_confirm, null);
        if (reSendDialog == null) {
            reSendDialog = new CDialog(CameraScannerExpressActivity.this,
                    R.style.CustomDialog);
        }
        tv_site_name = (TextView) view.findViewById(R.id.tv_site_name);

        if (siteName != null && !TextUtils.isEmpty(siteName)) {
            tv_site_name.setText(siteName);
        }

        tv_site_id = (TextView) view.findViewById(R.id.tv_site_id);
        if (siteId != null && !TextUtils.isEmpty(siteId)) {
            tv_site_id.setText(siteId);
        }
        tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
        // Total is the unit price times the list size, with an unparsable price counted as 0. For
        // example, "0.5" with 7 parcels gives 3.5, formatted by
        // StringUtil.getDoubleValueWithString.
        if (expressMoneyBeans != null) {
            String expressMoney = expressMoneyBeans.getExpressMoney();
            double sigleMoney_d = 0d;
            try {
                sigleMoney_d = Double.parseDouble(expressMoney);
            } catch (Exception e) {

            }
            sigleMoney_d = sigleMoney_d * listExpressAll.size();

            String singleMoney = StringUtil
                    .getDoubleValueWithString(sigleMoney_d + "");
            tv_total_money.setText("共计" + singleMoney + "元");

        }

        ImageView img_modify_site = (ImageView) view
                .findViewById(R.id.img_modify_site);
        // The pencil icon opens the site picker with request code 100; onActivityResult then
        // writes the chosen site into this dialog's text views.
        img_modify_site.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CameraScannerExpressActivity.this,
                        ExpressZitiAddSiteActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("siteId", siteId);
                intent.putExtra("status", status);
                intent.putExtra("batchid", batchid);
                intent.putExtra("expressType", expressType);

                startActivityForResult(intent, 100);

            }
        });

        btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The site is read back from the text views, so a site picked through request 100
                // is what gets used. Both id and name must be non-empty before the balance check
                // starts with the parcel count.
                siteIdInfo = tv_site_id.getText().toString();
                siteNameInfoBack = tv_site_name.getText().toString();
                if (siteIdInfo != null && siteNameInfoBack != null) {
                    if ("".equals(siteIdInfo) || "".equals(siteNameInfoBack)) {
                        ToastTool.showToastShort(CameraScannerExpressActivity.this, "投递站点不能为空");
                    } else {

                        if (reSendDialog != null) {
                            reSendDialog.dismiss();
                        }
                        reSendDialog = null;
                        // siteNameInfo is what the later success toasts use for the site name.
                        siteNameInfo = siteNameInfoBack;
                        doGetUserBalance(siteIdInfo, listExpressAll.size() + "");
                    }
                } else {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "投递站点不能为空");
                }
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (reSendDialog != null) {
                    reSendDialog.dismiss();
                }
                reSendDialog = null;
            }
        });

        reSendDialog.setContentView(view);
        reSendDialog.setCancelable(false);
        reSendDialog.setCanceledOnTouchOutside(false);
        if (!reSendDialog.isShowing())
            reSendDialog.show();

        reSendDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    {
                        if (reSendDialog != null) {
                            reSendDialog.dismiss();
                        }
                        reSendDialog = null;
                    }
                }
                return false;
            }

        });

    }

    @Override
    public void setListener() {
        // Only the two bottom buttons are wired here; the header buttons reach onClick through the
        // setRighBtnOnclickListener call in initExpressData and through BaseActivity.
        tv_wait_deliverd.setOnClickListener(this);
        tv_now_deliverd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            // Both bottom buttons require at least one parcel. "Later" with type "2" posts the
            // list for status "3" and closes; with type "0" it hands the list to the site screen
            // with type "1".
            case R.id.tv_wait_deliverd:
                MobclickAgent.onEvent(this, "zitijian_btn_shaohou");
                // 稍后投递
                if (listExpressAll.size() > 0) {
                    if ("2".equals(type)) {
                        if ("3".equals(status)) {
                            sendMsg(listExpressAll);
                        }
                        finish();
                    }
                    if ("0".equals(type)) {
                        it = new Intent(this, ExpressZitiAddSiteActivity.class);
                        it.putExtra("type", "1");
                        it.putExtra("typeNew", type);
                        it.putExtra("expresslist", listExpressAll);
                        startActivity(it);
                    }
                } else {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "请先录入面单");
                }
                break;
            // "Deliver now" with type "2" starts the price request, which leads to the confirm
            // dialog. Type "0" hands the list, batch id and mode to the site screen with type "0".
            case R.id.tv_now_deliverd:
                MobclickAgent.onEvent(this, "zitijian_btn_lijitoudi");
                if (listExpressAll.size() > 0) {
                    if ("2".equals(type)) {
                        doGetExpressSingleMoney(siteId, usreId);
                    }
                    if ("0".equals(type)) {
                        it = new Intent(this, ExpressZitiAddSiteActivity.class);
                        it.putExtra("type", "0");
                        it.putExtra("expresslist", listExpressAll);
                        it.putExtra("batchid", batchId);
                        it.putExtra("expressType", type);
                        startActivity(it);
                    }
                } else {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "请先录入面单");
                }
                break;
            // Header back: type "0" asks for confirmation only when parcels would be lost; type
            // "2" posts the list for status "3" and closes.
            case R.id.tv_header_back:
                if ("0".equals(type)) {
                    if (listExpressAll.size() > 0) {
                        showConfirmBack();
                    } else {
                        finish();
                    }
                }
                if ("2".equals(type)) {
                    if ("3".equals(status)) {
                        sendMsg(listExpressAll);
                    }
                    finish();
                }
                break;
            // Manual entry: on first use the guide opens with request 101, and the input dialog
            // opens empty with mode "1" so the code field gets focus.
            case R.id.submit: // 手动输入
                MobclickAgent.onEvent(this, "zitijian_btn_shoudongshuru");
                boolean isFirstClick = ShareManager.getBooleanValue(this, "key_first_scanl", true);
                if (isFirstClick) {
                    Intent intent = new Intent(this, ShadeActivity.class);
                    startActivityForResult(intent, 101);
                }
                showInputFeeDialog("", "1");
                break;

            default:

                break;
        }

    }

    /**
     * Despite its name it refreshes the list and counters: the money shown is 0.5 per parcel, so 3
     * parcels show "3" and "1.5". Only type "0" and "2" do anything.
     */
    public void parseCursorParseToList() {
        if ("0".equals(type)) {
            expressListIemAdapter.notifyDataSetChanged();
            if (listExpressAll != null) {
                tv_num.setText(listExpressAll.size() + "");
                tv_money.setText(listExpressAll.size() * 0.5 + "");
            } else {
                tv_num.setText("0");
                tv_money.setText(listExpressAll.size() * 0.5 + "");
            }

        }
        if ("2".equals(type)) {
            if ("4".equals(status)) {
                // For database mode the list is cleared and refilled from a requeried cursor, so
                // rows added or deleted through expressInDao appear here. Only five columns are
                // read, so fields such as receiverTime stay unset on these items.
                listExpressAll.clear();
                expressCousor.requery();
                while (expressCousor.moveToNext()) {
                    ExpressIn expressIn = new ExpressIn();
                    expressIn.expressId = (expressCousor.getString(expressCousor
                            .getColumnIndex("expressId")));
                    expressIn.receiverPhone = (expressCousor.getString(expressCousor
                            .getColumnIndex("receiverPhone")));// 收件人电话
                    expressIn.bitchId = (expressCousor.getString(expressCousor
                            .getColumnIndex("bitchId")));// 批次编号
                    expressIn.receiverAddress = (expressCousor.getString(expressCousor
                            .getColumnIndex("receiverAddress")));// 收件人地址

                    expressIn.status = (expressCousor.getString(expressCousor
                            .getColumnIndex("status")));// 状态

                    listExpressAll.add(expressIn);

                }
                expressListIemAdapter.notifyDataSetChanged();
                tv_num.setText(listExpressAll.size() + "");
                tv_money.setText(listExpressAll.size() * 0.5 + "");
            }

            // For an in-memory batch the list is already current; only the adapter and counters
            // are refreshed.
            if ("3".equals(status)) {
                if (listExpressAll == null) {
                    listExpressAll = new ArrayList<>();
                }
                if (listExpressAll.size() > 0) {
                    if (expressListIemAdapter == null) {
                        expressListIemAdapter = new ExpressListIemAdapter(this,
                                listExpressAll);
                    }

                    expressListIemAdapter.notifyDataSetChanged();

                }
                if (expressListIemAdapter != null) {
                    expressListIemAdapter.notifyDataSetChanged();
                }
                if (listExpressAll != null) {
                    tv_num.setText(listExpressAll.size() + "");
                    tv_money.setText(listExpressAll.size() * 0.5 + "");
                }

            }
        }
    }

    public void showConfirmBack() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_express_confirm, null);
        // Asks before leaving with unsaved parcels. OK clears the type "0" list and finishes;
        // Cancel restarts the preview.
        if (backDialog == null) {
            backDialog = new CDialog(this, R.style.CustomDialog);
        }
        TextView tv_title = (TextView) view
                .findViewById(R.id.tv_title);
        tv_title.setText("您的投递信息还未保存,是否确认退出?");
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnOk.setText("确认");
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (backDialog != null) {
                    backDialog.dismiss();
                }
                backDialog = null;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            previewing = true;
                            mCamera.setPreviewCallback(previewCb);
                            mPreview.initCameraPreview(mCamera, previewCb,
                                    autoFocusCB);
                            mCamera.startPreview();
                        }
                    }
                }, 500);

            }
        });

        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (backDialog != null) {
                    backDialog.dismiss();
                }
                backDialog = null;
                if ("0".equals(type)) {
                    listExpressAll.clear();
                }
                finish();


            }
        });

        backDialog.setContentView(view);
        backDialog.setCancelable(false);
        backDialog.setCanceledOnTouchOutside(false);
        if (!backDialog.isShowing())
            backDialog.show();

        backDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    {
                        // The back key dismisses without nulling backDialog, unlike the buttons,
                        // so the next call reuses that instance.
                        if (backDialog != null) {
                            backDialog.dismiss();
                        }
                    }
                }
                return false;
            }

        });

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back is consumed (returns true) for every type; any type other than "0" or "2" therefore
        // does nothing on back. Other keys return false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 拦截返回键
        {
            if ("0".equals(type)) {
                if (listExpressAll.size() > 0) {
                    // The confirm dialog is delayed 300 ms after the key press.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showConfirmBack();

                        }
                    }, 300);
                } else {
                    finish();
                }

            }
            if ("2".equals(type)) {
                // Type "2" posts the batch id and current parcel count and, for status "3", the
                // list itself, then closes and opens ExpressWaitDeliver.
                ExpressResuseInfo info = new ExpressResuseInfo();
                info.setBatchId(batchId);
                info.setExpressNum(listExpressAll.size() + "");
                sendMsg(info);

                if ("3".equals(status)) {
                    sendMsg(listExpressAll);
                }
                finish();
                Intent it = new Intent(this, ExpressWaitDeliver.class);
                startActivity(it);
            }
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    public void onEventMainThread(ExpressWaitSend expressWaitSend) {
        // Another screen posts this with its flag set after the batch is handled. The list is
        // emptied, the camera and native scanner are freed, pending focus callbacks are removed,
        // and the screen closes.
        if (expressWaitSend.isFlag()) {
            listExpressAll.clear();
            expressListIemAdapter.notifyDataSetChanged();
            releaseCamera();
            if (scanner != null) {
                scanner.destroy();
                scanner = null;
            }
            if (mPreview != null) {
                mPreview = null;
            }
            autoFocusHandler.removeCallbacksAndMessages(null);
            finish();

        }

    }

    TextView scanText;

    /**
     * Main entry dialog for a new parcel. The type parameter hides the field: "0" (from a scan)
     * focuses the phone field and "1" (manual) focuses the code field, while doUploadExpress still
     * reads the type field.
     */
    void showInputFeeDialog(String expressIdValue, String type) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_input_expressinfo, null);
        if (mInputFeeDialog == null) {
            mInputFeeDialog = new CDialog(CameraScannerExpressActivity.this,
                    R.style.CustomDialog);
        }

        img_del_code = (ImageView) view.findViewById(R.id.img_del_code);
        listview_contact = (ListView) view.findViewById(R.id.listview_contact);
        img_del_code.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                et_express_code.setText("");
            }
        });
        et_buildding_num = (ClearEditText) view.findViewById(R.id.et_buildding_num);
        et_room_num = (ClearEditText) view.findViewById(R.id.et_room_num);
        final TextView tv_separate_line_listview = (TextView) view
                .findViewById(R.id.tv_separate_line_listview);
        img_del_phone = (ImageView) view.findViewById(R.id.img_del_phone);
        img_del_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                et_user_telphone.setText("");
            }
        });
        et_express_code = (EditText) view.findViewById(R.id.et_express_code);// 快件单号
        et_express_code.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String express_code = et_express_code.getText().toString();
                if (hasFocus) {
                    if (express_code.length() > 0) {
                        img_del_code.setVisibility(View.VISIBLE);
                    }
                    if ("".equals(express_code)) {
                        img_del_code.setVisibility(View.GONE);
                    }
                }
                if (!hasFocus) {
                    img_del_code.setVisibility(View.GONE);
                }


            }
        });

        et_express_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String codeinfo = et_express_code.getText().toString();

                if (codeinfo.length() > 0 && et_express_code.isFocusable()) {
                    img_del_code.setVisibility(View.VISIBLE);
                } else {
                    img_del_code.setVisibility(View.GONE);

                }

            }
        });
        et_user_telphone = (EditText) view.findViewById(R.id.et_user_telphone);// 用户电话
        et_user_telphone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String courier_phone_number = et_user_telphone.getText().toString();
                if (courier_phone_number.length() > 0
                        && et_user_telphone.isFocusable()) {
                    img_del_phone.setVisibility(View.VISIBLE);
                } else {
                    img_del_phone.setVisibility(View.GONE);

                }
                if (courier_phone_number.length() > 0) {
                    List<CustomerNew> listInfo = dbHelper.getCustomerInfo(
                            courier_phone_number, "");
                    List<CustomerNew> listinfoNew = new ArrayList<CustomerNew>();
                    if (listInfo != null && listInfo.size() > 0) {
                        for (int i = 0; i < listInfo.size(); i++) {
                            CustomerNew itemCustomer = listInfo.get(i);
                            listinfoNew.add(itemCustomer);
                        }
                    }
                    if (listinfoNew.size() > 0) {
                        listview_contact.setVisibility(View.VISIBLE);
                    }
                    if (listinfoNew.size() == 0) {
                        listview_contact.setVisibility(View.GONE);
                    }
                    listAdapter = new ListContactAdapter(
                            CameraScannerExpressActivity.this, listinfoNew, courier_phone_number);
                    listAdapter.notifyDataSetChanged();
                    listview_contact.setAdapter(listAdapter);


                } else {
                    tv_separate_line_listview.setVisibility(View.VISIBLE);
                }

                if (courier_phone_number.length() == 11
                        && StringUtil.isNumeric(courier_phone_number)) {
                    CustomerNew customer = dbHelper
                            .getCustomerInfoByPhone(courier_phone_number);
                    if (customer != null) {
                        if (customer.getBuildingnum() != null) {
                            et_buildding_num.setText(customer
                                    .getBuildingnum());
                        }
                        if (customer.getRoomnum() != null) {
                            et_room_num.setText(customer
                                    .getRoomnum());
                        }
                    }
                }

            }
        });

        et_user_telphone.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (et_user_telphone.hasFocus()
                        && et_user_telphone.getText().toString().length() > 0) {
                    img_del_phone.setVisibility(View.VISIBLE);
                }
                if (!et_user_telphone.hasFocus()) {
                    img_del_phone.setVisibility(View.GONE);
                }


            }
        });
        tv_separate_line_listview.setVisibility(View.VISIBLE);

        // Tapping a suggestion copies its phone into the field. Because setText re-runs the
        // watcher and may show the list again, the list is emptied and hidden after it.
        listview_contact.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                TextView tv_user_phone = (TextView) view
                        .findViewById(R.id.tv_user_phone);
                et_user_telphone.setText(tv_user_phone.getText().toString());
                listAdapter.cleanData();
                listAdapter.notifyDataSetChanged();
                listview_contact.setAdapter(listAdapter);
                tv_separate_line_listview.setVisibility(View.VISIBLE);
                listview_contact.setVisibility(View.GONE);

            }
        });


        // The code is filled in after the watchers are attached, so a scanned code immediately
        // shows the code clear icon.
        et_express_code.setText(expressIdValue);

        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String expressCode = et_express_code.getText().toString();
                if (expressCode.length() == 0) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "快件单号不能为空");
                    return;
                }
                if (expressCode.contains("'")) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "运单号包含非法字符请重试");
                    return;
                }
                String telPhone = et_user_telphone.getText().toString();
                if (telPhone.length() == 0) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "手机号码不能为空");
                    return;
                }

                if (telPhone.length() != 11) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "手机号码不正确");
                    return;
                }
                if (!StringUtil.isNumeric(telPhone)) {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "手机号码不正确");
                    return;
                }

                // This local flag hides the status field inside the listener; it turns false when
                // the code is already in listExpressAll. For database batches that list is rebuilt
                // from the cursor, so it covers the batch's stored rows too.
                boolean status = true;

                // StringUtil.isCorrectExpressCode decides the allowed code format; a rejected code
                // keeps the dialog open with a toast asking to fix it.
                if (StringUtil.isCorrectExpressCode(expressCode)) {
                    for (int i = 0; i < listExpressAll.size(); i++) {
                        ExpressIn itemExpressIn = listExpressAll.get(i);
                        if (expressCode.equals(itemExpressIn.expressId)) {
                            status = false;
                            break;
                        }
                    }

                    if (!status) {

                        ToastTool.showToastShort(CameraScannerExpressActivity.this,
                                expressCode + "已经接收");
                        return;
                    }

                    doUploadExpress(telPhone, expressCode,
                            et_buildding_num.getText().toString(),
                            et_room_num.getText().toString());
                } else {
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, "运单号包含非法字符请修改");
                }


            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mInputFeeDialog != null) {
                    mInputFeeDialog.dismiss();
                }
                mInputFeeDialog = null;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            previewing = true;
                            mCamera.setPreviewCallback(previewCb);
                            mPreview.initCameraPreview(mCamera, previewCb,
                                    autoFocusCB);
                            mCamera.startPreview();
                        }
                    }
                }, 500);

            }
        });

        // Not cancelable by touch or by default back handling; the key listener below does its own
        // dismiss and camera restart.
        mInputFeeDialog.setContentView(view);
        mInputFeeDialog.setCancelable(false);
        mInputFeeDialog.setCanceledOnTouchOutside(false);
        if ("0".equals(type))

        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_user_telphone.setFocusable(true);
                    et_user_telphone.setFocusableInTouchMode(true);
                    et_user_telphone.requestFocus();
                    InputMethodManager inputManagerPhone = (InputMethodManager) et_user_telphone
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManagerPhone.showSoftInput(et_user_telphone, 0);
                }
            }, 100);

        }
        if ("1".equals(type)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_express_code.setFocusable(true);
                    et_express_code.setFocusableInTouchMode(true);
                    et_express_code.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) et_express_code
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_express_code, 0);
                }
            }, 100);

        }

        mInputFeeDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    {
                        mInputFeeDialog.dismiss();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mCamera != null) {
                                    previewing = true;
                                    mCamera.setPreviewCallback(previewCb);
                                    mPreview.initCameraPreview(mCamera,
                                            previewCb, autoFocusCB);
                                    mCamera.startPreview();
                                }
                            }
                        }, 500);
                    }
                }
                return false;
            }

        });

        // Shown last, after the content and listeners are set, and only if not already showing,
        // since the instance may be reused.
        if (!mInputFeeDialog.isShowing())
            mInputFeeDialog.show();

    }

    String siteIdInfo = "";
    String siteNameInfoBack = "";

    public void doUploadExpress(String phone, String code, String buildingNum,
                                String roomNum) {
        StringBuffer sb;
        ExpressIn expressIn;
        ExpressModifyBean expressModifyBean;

        // Every accepted entry is saved as a customer first, so the phone autofills this address
        // next time, even when the type matches no branch below.
        CustomerNew customer = new CustomerNew();
        customer.setPhone(phone);
        customer.setBuildingnum(buildingNum);
        customer.setRoomnum(roomNum);
        customer.setSiteId("");
        dbHelper.insertOrUpdateCustomer(customer);
        if ("0".equals(type)) {

            // Type "0": the parcel is built fully in memory. The batch id set from timeInAdBatchId
            // is overwritten by batchId further down, and courier details come from the logged-in
            // user and stored preferences.
            expressIn = new ExpressIn();
            expressIn.expressId = code;
            expressIn.receiverPhone = phone;
            expressIn.expressType = type;
            expressIn.bitchId = timeInAdBatchId;
            expressIn.receiverTime = TimeFormator.getTime();
            String location = "";
            // Address rule: building and room give "5#201", building only gives "5#", room only
            // gives "201", neither gives "".
            if (!"".equals(buildingNum) && !"".equals(roomNum)) {
                location = buildingNum + "#"
                        + roomNum;
            }
            if (!"".equals(buildingNum)) {
                if ("".equals(roomNum)) {
                    location = buildingNum + "#" + roomNum;
                }

            }
            if ("".equals(buildingNum)) {
                if (!"".equals(roomNum)) {
                    location = roomNum;
                }
            }
            expressIn.receiverAddress = location;

            expressIn.companyId = CTSMApplication.loginBeans.expressCompanyId;
            expressIn.compnayName = CTSMApplication.loginBeans.expressCompanyName;
            expressIn.courierId = CTSMApplication.loginBeans.userId;
            expressIn.bitchId = batchId;
            expressIn.courierName = CTSMApplication.loginBeans.name;
            expressIn.courierPhone = PrefsUtil.get(this,
                    Constant.APPTHREE_USER_ACCOUNT);

            listExpressAll.add(expressIn);
            // Sorting with comparator puts the newest receiverTime first, matching the database
            // order used by onResume.
            Collections.sort(listExpressAll, comparator);
            if (mInputFeeDialog != null) {
                mInputFeeDialog.dismiss();
            }
            mInputFeeDialog = null;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCamera != null) {
                        previewing = true;
                        mCamera.setPreviewCallback(previewCb);
                        mPreview.initCameraPreview(mCamera, previewCb,
                                autoFocusCB);
                        mCamera.startPreview();
                    }
                }
            }, 500);

        }

        if ("2".equals(type)) {
            // Type "2" with status "4": the parcel is written to the database with this batch and
            // site. parseCursorParseToList at the end reloads it into the list.
            if ("4".equals(status)) {
                expressIn = new ExpressIn();

                expressIn.expressId = code;// 条码号
                expressIn.receiverPhone = phone;
                String location = "";
                if (!"".equals(buildingNum) && !"".equals(roomNum)) {
                    location = buildingNum + "#"
                            + roomNum;
                }
                if (!"".equals(buildingNum)) {
                    if ("".equals(roomNum)) {
                        location = buildingNum + "#" + roomNum;
                    }

                }

                if ("".equals(buildingNum)) {
                    if (!"".equals(roomNum)) {
                        location = roomNum;
                    }
                }
                expressIn.receiverAddress = location;
                expressIn.expressType = expressType;

                // Inside this status "4" branch the stored status is set to "4".
                if ("3".equals(status)) {
                    expressIn.status = status;
                } else {
                    expressIn.status = "4";
                }

                expressIn.siteId = siteId;
                expressIn.siteName = siteName;

                expressIn.companyId = CTSMApplication.loginBeans.expressCompanyId;
                expressIn.compnayName = CTSMApplication.loginBeans.expressCompanyName;
                expressIn.courierId = CTSMApplication.loginBeans.userId;
                expressIn.bitchId = batchId;// 批次号
                expressIn.courierName = CTSMApplication.loginBeans.name;
                expressIn.courierPhone = PrefsUtil.get(this,
                        Constant.APPTHREE_USER_ACCOUNT);

                expressInDao.inserOrUpdateExpressIn(expressIn);
                if (mInputFeeDialog != null) {
                    mInputFeeDialog.dismiss();
                }
                mInputFeeDialog = null;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            previewing = true;
                            mCamera.setPreviewCallback(previewCb);
                            mPreview.initCameraPreview(mCamera, previewCb,
                                    autoFocusCB);
                            mCamera.startPreview();
                        }
                    }
                }, 500);

            }
            // Type "2" with status "3": the parcel is added to the in-memory list and sorted. A
            // modification flag and the whole list with batch and site are posted, and the cached
            // batch record is pointed at the list.
            if ("3".equals(status)) {
                sb = new StringBuffer();
                String location = "";
                if (!"".equals(buildingNum) && !"".equals(roomNum)) {
                    location = buildingNum + "#"
                            + roomNum;
                }
                if (!"".equals(buildingNum)) {
                    if ("".equals(roomNum)) {
                        location = buildingNum + "#" + roomNum;
                    }

                }

                if ("".equals(buildingNum)) {
                    if (!"".equals(roomNum)) {
                        location = roomNum;
                    }
                }

                sb.append(batchId + "" + TimeFormator.getTimeWithMinutes()
                        + StringUtil.getRandomInfo());
                submitExpresstype = "0";

                itemExpressInAdd = new ExpressIn();

                itemExpressInAdd.bitchId = batchId;
                itemExpressInAdd.expressId = code;

                itemExpressInAdd.receiverPhone = phone;
                itemExpressInAdd.receiverTime = TimeFormator.getTime();
                itemExpressInAdd.receiverAddress = location;

                listExpressAll.add(itemExpressInAdd);
                Collections.sort(listExpressAll, comparator);
                expressModifyBean = new ExpressModifyBean();
                expressModifyBean.setFlag(true);
                sendMsg(expressModifyBean);

                RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();
                refouceExpressBeans.batchId = batchId;
                refouceExpressBeans.values = listExpressAll;
                refouceExpressBeans.sitId = siteId;
                refouceExpressBeans.sitName = siteName;
                sendMsg(refouceExpressBeans);

                expressBeans = CTSMApplication.expressInMap.get(batchId);
                if (expressBeans != null) {
                    expressBeans.values = listExpressAll;
                    CTSMApplication.expressInMap.put(batchId, expressBeans);
                }

                if (mInputFeeDialog != null) {
                    mInputFeeDialog.dismiss();
                }
                mInputFeeDialog = null;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            previewing = true;
                            mCamera.setPreviewCallback(previewCb);
                            mPreview.initCameraPreview(mCamera, previewCb,
                                    autoFocusCB);
                            mCamera.startPreview();
                        }
                    }
                }, 500);
            }

        }

        // Refreshes the counters for every path, and for status "4" reloads the list so the new
        // database row shows.
        parseCursorParseToList();

    }

    /********
     * 提交 快件信息
     **********************************/
    public void doSubmitExpress(String siteId, String userId, String expressInfo) {
        // Sends one chunk of parcel records. Each call adds to sendNum in doExpressUpload, and the
        // matching reply is counted down in the TYPE_EXPRESS_SUBMIT branches of doSuccess and
        // doError.
        try {
            BaseResponse loginBeans = new BaseResponse(
                    NetmonitorManager.TYPE_EXPRESS_SUBMIT, true) {

                @Override
                protected void parsingData(byte[] response) {

                }
            };
            loginBeans.setRequest(PackageUtil.buildSubmitExpress(siteId, userId,
                    expressInfo));
            NetmonitorManager.doNewWork(loginBeans,
                    CameraScannerExpressActivity.this,
                    CameraScannerExpressActivity.this);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 投递,每5件分一批提交
     */
    public void doExpressUpload(String status, String batchIdInfo,
                                String batchId) {
        // batchIdInfo is the local batch key used to find rows, and the batchId parameter (hiding
        // the field) is the server-issued id used in inner ids and in each record. Records are
        // sent in chunks of up to five.
        StringBuffer sb;
        ExpressIn expressIn;
        List<ExpressIn> listExpressInfo;
        if ("4".equals(status)) {
            // Status "4" reads every row of the local batch with that status from the database;
            // the values are quoted by sqlEscapeString.
            String upLoadSql = "select * from  t_express_in where bitchId="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(batchIdInfo))
                    + "  and " + "status" + "="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(status));
            Cursor cursor = expressInDao
                    .getExpressDetailInCoursorWithPara(upLoadSql);
            cursor.requery();
            listExpressInfo = new ArrayList<ExpressIn>();
            while (cursor.moveToNext()) {
                expressIn = new ExpressIn();
                expressIn.companyId = (cursor.getString(cursor
                        .getColumnIndex("companyId")));
                expressIn.compnayName = (cursor.getString(cursor
                        .getColumnIndex("compnayName")));

                expressIn.expressId = (cursor.getString(cursor
                        .getColumnIndex("expressId")));

                String suffix = (mInternalExpressIdSuffix + "");
                if (suffix.length() == 1) {
                    suffix = "000" + suffix;
                } else if (suffix.length() == 2) {
                    suffix = "00" + suffix;
                } else if (suffix.length() == 3) {
                    suffix = "0" + suffix;
                }
                // The inner id is the server batch id plus the padded counter, so server id "X"
                // and counter 7 give "X0007". The counter carries on across rows and across
                // uploads.
                String innerExpressId = batchId + suffix;
                mInternalExpressIdSuffix++;
                expressIn.expressInnerId = innerExpressId;
                expressIn.courierId = cursor.getString(cursor
                        .getColumnIndex("courierId"));// 快递员id

                expressIn.courierName = cursor.getString(cursor
                        .getColumnIndex("courierName"));// 快递员姓名

                expressIn.courierPhone = cursor.getString(cursor
                        .getColumnIndex("courierPhone"));// 快递员电话

                expressIn.expressType = cursor.getString(cursor
                        .getColumnIndex("expressType"));// 快递单类型
                expressIn.bitchId = (batchId);
                expressIn.receiverPhone = (cursor.getString(cursor
                        .getColumnIndex("receiverPhone")));// 收件人电话
                expressIn.receiverAddress = (cursor.getString(cursor
                        .getColumnIndex("receiverAddress")));// 收件人地址

                listExpressInfo.add(expressIn);
            }
            cursor.close();
            ExpressIn itemExpressIn;

            sb = new StringBuffer();
            // Five or fewer rows go in one request, including zero rows, which sends an empty body
            // and still counts one pending reply.
            if (listExpressInfo.size() <= 5) {
                for (int i = 0; i < listExpressInfo.size(); i++) {
                    itemExpressIn = listExpressInfo.get(i);
                    // Each record is eleven comma-separated fields ending in "|": company id,
                    // company name, code, inner id, courier id, courier name, courier phone, type,
                    // batch, receiver phone and address.
                    String itemInfo = itemExpressIn.companyId + ","// 快递公司id
                            + itemExpressIn.compnayName + ","// 快递公司名称
                            + itemExpressIn.expressId + ","// 条码号
                            + itemExpressIn.expressInnerId + ","// 内部编号
                            + itemExpressIn.courierId + ","// 快递员id
                            + itemExpressIn.courierName + ","// 快递员姓名
                            + itemExpressIn.courierPhone + ","// 快递员电话
                            + itemExpressIn.expressType + ","// 快件类型
                            + itemExpressIn.bitchId + ","// 批次号
                            + itemExpressIn.receiverPhone + ","// 收件人电话
                            + itemExpressIn.receiverAddress + "|";// 收件人地址
                    sb.append(itemInfo);

                }

                doSubmitExpress(siteId, usreId, sb.toString());
                sendNum++;

            } else {
                int expressSize = listExpressInfo.size();
                int i;
                // Above five, a request is sent after every fifth record and the buffer cleared.
                // For 10 rows that is two requests; for 12 a third request carries the last two
                // records, so sendNum grows by 3.
                int i1 = expressSize / 5;
                int express_size_yu = expressSize % 5;
                if (express_size_yu == 0)
                {


                    for (i = 1; i <= expressSize; i++) {
                        itemExpressIn = listExpressInfo.get(i - 1);
                        String itemInfo = itemExpressIn.companyId + ","// 快递公司id
                                + itemExpressIn.compnayName + ","// 快递公司名称
                                + itemExpressIn.expressId + ","// 条码号
                                + itemExpressIn.expressInnerId + ","// 内部编号
                                + itemExpressIn.courierId + ","// 快递员id
                                + itemExpressIn.courierName + ","// 快递员姓名
                                + itemExpressIn.courierPhone + ","// 快递员电话
                                + itemExpressIn.expressType + ","// 快件类型
                                + itemExpressIn.bitchId + ","// 批次号
                                + itemExpressIn.receiverPhone + ","// 收件人电话
                                + itemExpressIn.receiverAddress + "|";// 收件人地址
                        sb.append(itemInfo);
                        if (i % 5 == 0) {
                            doSubmitExpress(siteId, usreId, sb.toString());
                            sendNum++;
                            sb.setLength(0);
                        }
                    }
                } else
                {
                    for (i = 1; i <= expressSize; i++) {
                        itemExpressIn = listExpressInfo.get(i - 1);
                        String itemInfo = itemExpressIn.companyId + ","// 快递公司id
                                + itemExpressIn.compnayName + ","// 快递公司名称
                                + itemExpressIn.expressId + ","// 条码号
                                + itemExpressIn.expressInnerId + ","// 内部编号
                                + itemExpressIn.courierId + ","// 快递员id
                                + itemExpressIn.courierName + ","// 快递员姓名
                                + itemExpressIn.courierPhone + ","// 快递员电话
                                + itemExpressIn.expressType + ","// 快件类型
                                + itemExpressIn.bitchId + ","// 批次号
                                + itemExpressIn.receiverPhone + ","// 收件人电话
                                + itemExpressIn.receiverAddress + "|";// 收件人地址
                        sb.append(itemInfo);
                        if (i % 5 == 0) {
                            doSubmitExpress(siteId, usreId, sb.toString());
                            sendNum++;
                            sb.setLength(0);
                        }
                        if (i % 5 != 0) {
                            if (i == expressSize) {
                                doSubmitExpress(siteId, usreId, sb.toString());
                                sendNum++;
                            }
                        }
                    }
                }
            }

        }
        // Status "3" sends listExpressAll the same way, but company, courier and type come from
        // the login data, preferences and expressType rather than from stored rows.
        if ("3".equals(status)) {
            if (listExpressAll.size() > 0) {
                ExpressIn itemExpressIn;
                if (listExpressAll.size() <= 5) {
                    sb = new StringBuffer();
                    for (int i = 0; i < listExpressAll.size(); i++) {
                        itemExpressIn = listExpressAll.get(i);
                        String suffix = (mInternalExpressIdSuffix + "");
                        if (suffix.length() == 1) {
                            suffix = "000" + suffix;
                        } else if (suffix.length() == 2) {
                            suffix = "00" + suffix;
                        } else if (suffix.length() == 3) {
                            suffix = "0" + suffix;
                        }
                        String innerExpressId = batchId + suffix;
                        mInternalExpressIdSuffix++;
                        String itemInfo = CTSMApplication.loginBeans.expressCompanyId
                                + ","// 快递公司id
                                + CTSMApplication.loginBeans.expressCompanyName
                                + ","// 快递公司名称
                                + itemExpressIn.expressId + ","// 条码号
                                + innerExpressId + ","// 内部编号
                                + CTSMApplication.loginBeans.userId + ","// 快递员id
                                + CTSMApplication.loginBeans.name + ","// 快递员姓名
                                + PrefsUtil.get(this,
                                Constant.APPTHREE_USER_ACCOUNT) + ","// 快递员电话
                                + expressType + ","// 快件类型
                                + batchId + ","// 批次号
                                + itemExpressIn.receiverPhone + ","// 收件人电话
                                + itemExpressIn.receiverAddress + "|";// 收件人地址
                        sb.append(itemInfo);
                    }

                    // The single-chunk path sends with the siteId field, while the chunked paths
                    // below send with siteIdInfo.
                    doSubmitExpress(siteId, usreId, sb.toString());
                    sendNum++;
                } else {
                    StringBuffer sb1;
                    int expressSize = listExpressAll.size();
                    int i;
                    int i1 = expressSize / 5;
                    int express_size_yu = expressSize % 5;
                    // Chunking for more than five parcels: 15 parcels give three full requests; 13
                    // give two full ones and a last one of three sent when i reaches 13.
                    if (express_size_yu == 0)
                    {

                        sb1 = new StringBuffer();
                        for (i = 1; i <= expressSize; i++) {
                            itemExpressIn = listExpressAll.get(i - 1);
                            String suffix = (mInternalExpressIdSuffix + "");
                            if (suffix.length() == 1) {
                                suffix = "000" + suffix;
                            } else if (suffix.length() == 2) {
                                suffix = "00" + suffix;
                            } else if (suffix.length() == 3) {
                                suffix = "0" + suffix;
                            }
                            String innerExpressId = batchId + suffix;
                            mInternalExpressIdSuffix++;
                            String itemInfo = CTSMApplication.loginBeans.expressCompanyId
                                    + ","// 快递公司id
                                    + CTSMApplication.loginBeans.expressCompanyName
                                    + ","// 快递公司名称
                                    + itemExpressIn.expressId + ","// 条码号
                                    + innerExpressId + ","// 内部编号
                                    + CTSMApplication.loginBeans.userId + ","// 快递员id
                                    + CTSMApplication.loginBeans.name + ","// 快递员姓名
                                    + PrefsUtil.get(this,
                                    Constant.APPTHREE_USER_ACCOUNT) + ","// 快递员电话
                                    + expressType + ","// 快件类型
                                    + batchId + ","// 批次号
                                    + itemExpressIn.receiverPhone + ","// 收件人电话
                                    + itemExpressIn.receiverAddress + "|";// 收件人地址
                            sb1.append(itemInfo);
                            if (i % 5 == 0) {
                                doSubmitExpress(siteIdInfo, usreId, sb1.toString());
                                sendNum++;
                                sb1.setLength(0);
                            }
                        }
                    } else
                    {
                        sb1 = new StringBuffer();
                        for (i = 1; i <= expressSize; i++) {
                            itemExpressIn = listExpressAll.get(i - 1);
                            String suffix = (mInternalExpressIdSuffix + "");
                            if (suffix.length() == 1) {
                                suffix = "000" + suffix;
                            } else if (suffix.length() == 2) {
                                suffix = "00" + suffix;
                            } else if (suffix.length() == 3) {
                                suffix = "0" + suffix;
                            }
                            String innerExpressId = batchId + suffix;
                            mInternalExpressIdSuffix++;
                            String itemInfo = CTSMApplication.loginBeans.expressCompanyId
                                    + ","// 快递公司id
                                    + CTSMApplication.loginBeans.expressCompanyName
                                    + ","// 快递公司名称
                                    + itemExpressIn.expressId + ","// 条码号
                                    + innerExpressId + ","// 内部编号
                                    + CTSMApplication.loginBeans.userId + ","// 快递员id
                                    + CTSMApplication.loginBeans.name + ","// 快递员姓名
                                    + PrefsUtil.get(this,
                                    Constant.APPTHREE_USER_ACCOUNT) + ","// 快递员电话
                                    + expressType + ","// 快件类型
                                    + batchId + ","// 批次号
                                    + itemExpressIn.receiverPhone + ","// 收件人电话
                                    + itemExpressIn.receiverAddress + "|";// 收件人地址
                            sb1.append(itemInfo);
                            if (i % 5 == 0) {
                                doSubmitExpress(siteIdInfo, usreId, sb1.toString());
                                sendNum++;
                                sb1.setLength(0);
                            }
                            if (i % 5 != 0) {
                                if (i == expressSize) {
                                    doSubmitExpress(siteIdInfo, usreId, sb1.toString());
                                    sendNum++;
                                }
                            }
                        }
                    }

                }
            }
        }

    }

    /***********************
     * 显示投递失败的运单
     ********************************************/

    public void showFailExpress(String failExpress, String type) {
        // Lists failed codes with their reasons. Mode "0" comes from database uploads and mode "1"
        // from in-memory uploads; OK closes the screen and opens ExpressZiti either way.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_express_submit_failinfo, null);
        TextView tv_fail_info = (TextView) view.findViewById(R.id.tv_fail_info);

        TextView tv_fail_title = (TextView) view.findViewById(R.id.tv_fail_title);
        tv_fail_title.setText("投递失败");

        tv_fail_info.setText(failExpress);
        Button btn = (Button) view.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("0".equals(type)) {
                    if (mconfirmiDialogFail != null) {
                        mconfirmiDialogFail.dismiss();
                    }
                }
                if ("1".equals(type)) {
                    if (mconfirmiDialogFail != null) {
                        mconfirmiDialogFail.dismiss();
                    }
                    // For a status "3" upload, OK also asks the server to resend the batch to the
                    // old site stored in the cached batch record, when that record exists.
                    if ("3".equals(status)) {
                        RefouceExpressBeans refouceExpressBeans = CTSMApplication.expressInMap.get(batchId);
                        if (refouceExpressBeans != null) {
                            String old_site_id = refouceExpressBeans.siteId_old;
                            doConirmResendExpressInfo(batchId, old_site_id);
                        }

                    }
                }
                Intent itIntent = new Intent(CameraScannerExpressActivity.this, ExpressZiti.class);
                itIntent.putExtra("type", expressType);
                // The screen finishes before ExpressZiti opens with the current expressType.
                finish();
                startActivity(itIntent);

            }
        });


        if (mconfirmiDialogFail == null) {
            mconfirmiDialogFail = new CDialog(this, R.style.CustomDialog);
        }
        mconfirmiDialogFail.setContentView(view);
        mconfirmiDialogFail.setCancelable(false);
        mconfirmiDialogFail.setCanceledOnTouchOutside(false);
        if (!mconfirmiDialogFail.isShowing())
            mconfirmiDialogFail.show();


        mconfirmiDialogFail.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    {
                        // The back key only dismisses this dialog and leaves the screen open,
                        // unlike OK.
                        if (mconfirmiDialogFail != null) {
                            mconfirmiDialogFail.dismiss();

                        }
                        mconfirmiDialogFail = null;

                    }
                }
                return false;
            }

        });
    }

    Comparator<ExpressIn> comparator = new Comparator<ExpressIn>() {

        // Arguments are swapped (s2, s1) so the list sorts newest receiverTime first.
        public int compare(ExpressIn s1, ExpressIn s2) {
            // 按接收时间降序
            return TimeFormator.compaareDateNew(s2.receiverTime,
                    s1.receiverTime);
        }
    };


    /**************************************
     * 通过EventBus发送消息
     */
    private void sendMsg(ExpressResuseInfo expressResuseInfo) {
        EventBus.getDefault().post(expressResuseInfo);
    }

    private void sendMsg(ExpressModifyBean expressModifyBean) {
        EventBus.getDefault().post(expressModifyBean);
    }

    private void sendMsg(ExpressWaitSend expressWaitSend) {
        EventBus.getDefault().post(expressWaitSend);
    }

    private void sendMsg(ExpressListItemBean expressListItemBean) {
        EventBus.getDefault().post(expressListItemBean);
    }

    /**************************************
     * 通过EventBus发送"批次号,状态"
     */
    private void sendMsg() {
        Message msg = Message.obtain();
        String msgInfo = String.valueOf(batchId) + "," + String.valueOf(status);
        EventBus.getDefault().post(msgInfo);
    }

    public void sendmsg(ReQryInfo reQryInfo) {
        EventBus.getDefault().post(reQryInfo);
    }

    private void sendMsg(ArrayList<ExpressIn> listArray) {
        EventBus.getDefault().post(listArray);
    }

    /******************
     * 投递完成之后换站点
     *******************************************/

    public void doConirmResendExpressInfo(String batchId, String siteId) {
        // Sends the batch and old site id as TYPE_EXPRESS_RE_SEND. On success doSuccess posts the
        // batch/status string and opens ExpressZiti; doError only hides the loading view, adding a
        // toast for the network-failure message.
        try {
            BaseResponse loginBeans = new BaseResponse(
                    NetmonitorManager.TYPE_EXPRESS_RE_SEND, true) {

                @Override
                protected void parsingData(byte[] response) {

                }
            };
            loginBeans.setRequest(PackageUtil.buildReSendExpressInfo(batchId,
                    siteId));

            NetmonitorManager.doNewWork(loginBeans,
                    CameraScannerExpressActivity.this,
                    CameraScannerExpressActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void doSuccess(BaseResponse response) {
        // Dispatches on the request type each reply carries; several request kinds share this one
        // callback.
        if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response.getRequestType()) {
            showContent();
            showConfirmSendDialog(siteName, siteId, batchId, expressType,
                    status);

        }
        if (NetmonitorManager.TYPE_GET_IF_CAN_DELIVED == response.getRequestType()) {
            // Reads a 1-character field at offset 69 of the reply buffer. "1" lets delivery
            // continue, and anything else opens the low-balance dialog.
            String responseCode = PackageUtil.readField(69, 1,
                    response.getRequest());
            if ("1".equals(responseCode)) {
                // The total for the final toast comes from the list size for status "3" or the
                // cursor's row count for status "4". The batch id request then uses the site
                // confirmed in the dialog.
                if ("3".equals(status)) {
                    if (listExpressAll != null)
                    {
                        totalExpressNum = listExpressAll.size() + "";
                    }


                    doGetBatchId(siteIdInfo);
                }
                if ("4".equals(status)) {
                    totalExpressNum = expressCousor.getCount() + "";
                    submitExpresstype = "1";
                    doGetBatchId(siteIdInfo);
                }

            } else {
                showContent();
                showMoneyIsnotEnoughDialog();
            }


        }
        // Removes the parcel last stored in expressIn, refreshes, and posts the "batchId,status"
        // string.
        if (NetmonitorManager.TYPE_DEL_EXPRESS_INFO == response.getRequestType()) {
            showContent();
            listExpressAll.remove(expressIn);
            parseCursorParseToList();
            ExpressResuseInfo expressResuseInfo = new ExpressResuseInfo();
            expressResuseInfo.setBatchId(batchId);
            expressResuseInfo.setExpressNum(listExpressAll.size() + "");
            expressResuseInfo.setStatus(status);
            sendMsg();
        }
        if (NetmonitorManager.TYPE_GET_BATCH_ID == response.getRequestType()) {
            // The server batch id is a 64-character field at offset 69. It is kept for the
            // completion notice and used as the prefix for this upload's records, while the local
            // batchId still selects the rows.
            String batchIdBackInfo = PackageUtil.readField(69, 64, response.getRequest());
            batchId_back = PackageUtil.readField(69, 64, response.getRequest());
            doExpressUpload(status, batchId, batchIdBackInfo);
        }
        if (NetmonitorManager.TYPE_EXPRESS_RE_SEND == response.getRequestType()) {

            showContent();
            sendMsg();
            Intent itIntent = new Intent(this, ExpressZiti.class);
            itIntent.putExtra("type", expressType);
            startActivity(itIntent);
        }
        if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response.getRequestType()) {

            int msgLength;
            if ("4".equals(status)) {
                // One chunk answered. The 4 bytes at offset 69 hold the failure text length as
                // big-endian hex, so 00 00 00 1A becomes "0000001a" and then 26.
                sendNum--;
                // 失败信息的长度
                byte[] msgLengthInByte = MessageUtil.readMsg(69, 4,
                        response.getRequest());
                msgLength = Integer.parseInt(
                        DataConverter.bytesToHexString(msgLengthInByte), 16);
                if (msgLength > 0) {


                    // The failure text starts at offset 73, right after the length, and reads as
                    // "code,reason" entries separated by "|". For example, "A1,bad|B2,dup" adds
                    // two entries to listFailExpress.
                    String data = PackageUtil.readField(73, msgLength,
                            response.getRequest());

                    String[] failArray = data.split("\\|");
                    if (failArray.length > 0) {
                        for (int i = 0; i < failArray.length; i++) {
                            String itemFail = failArray[i];
                            String[] itemArray = itemFail.split(",");
                            String expresId = StringUtil.getArrayInfoByIndex(
                                    itemArray, 0);

                            String failInfo = StringUtil.getArrayInfoByIndex(
                                    itemArray, 1);
                            ExpressIn itemIn = new ExpressIn();
                            if (expresId != null) {
                                itemIn.expressId = expresId;

                            }

                            if (failInfo != null) {
                                itemIn.failInfo = failInfo;
                            }
                            listFailExpress.add(itemIn);
                        }
                    }
                }
                // Runs once the last chunk is answered: sends the completion notice, then clears
                // the batch's database rows. With failures the rows are cleared too and the
                // failure dialog takes over, leaving the screen closing to its OK button.
                if (sendNum <= 0) {
                    int totalNum = 0;
                    try {
                        totalNum = Integer.parseInt(totalExpressNum);
                    } catch (Exception e) {

                    }


                    doExpressComplateNotice(siteIdInfo, batchId_back, usreId);
                    if ((listFailExpress == null || listFailExpress.size() == 0)) {
                        expressInDao.cleanExpressInByBatchId(batchId, status);
                        parseCursorParseToList();
                    }
                    showContent();
                    if (listFailExpress.size() > 0) {
                        int i = totalNum - listFailExpress.size();
                        StringBuffer sb_show = new StringBuffer();
                        StringBuffer sb_del = new StringBuffer();
                        for (int i1 = 0; i1 < listFailExpress.size(); i1++) {
                            ExpressIn itemInfo = listFailExpress.get(i1);
                            String expressId = itemInfo.expressId;
                            String faiLinfo = itemInfo.failInfo;
                            sb_del.append("'" + expressId + "',");
                            sb_show.append(expressId + "   " + faiLinfo + "\n");
                        }
                        expressInDao.cleanExpressInByBatchId(batchId, status);
                        parseCursorParseToList();

                        showFailExpress(sb_show.toString(), "0");

                        return;
                    }
                    // With no failures, a toast names the site and count, then the screen closes
                    // and ExpressZiti opens.
                    if (totalNum > 0) {
                        ToastTool.showToastLong(CameraScannerExpressActivity.this, "已向" + siteNameInfo
                                + "投递" + totalNum + "件，等待店主确认中……");
                    }

                    Intent itIntent = new Intent(CameraScannerExpressActivity.this,
                            ExpressZiti.class);
                    itIntent.putExtra("type", expressType);
                    finish();
                    startActivity(itIntent);

                }

            }
            if ("3".equals(status)) {
                // Same failure parsing for an in-memory batch.
                sendNum--;
                // 失败信息的长度
                byte[] msgLengthInByte = MessageUtil.readMsg(69, 4,
                        response.getRequest());
                msgLength = Integer.parseInt(
                        DataConverter.bytesToHexString(msgLengthInByte), 16);
                if (msgLength > 0) {
                    String data = PackageUtil.readField(73, msgLength,
                            response.getRequest());
                    String[] failArray = data.split("\\|");
                    if (failArray.length > 0) {
                        for (int i = 0; i < failArray.length; i++) {
                            String itemFail = failArray[i];
                            String[] itemArray = itemFail.split(",");
                            String expresId = StringUtil.getArrayInfoByIndex(
                                    itemArray, 0);

                            String failInfo = StringUtil.getArrayInfoByIndex(
                                    itemArray, 1);
                            ExpressIn itemIn = new ExpressIn();
                            if (expresId != null) {
                                itemIn.expressId = expresId;

                            }

                            if (failInfo != null) {
                                itemIn.failInfo = failInfo;
                            }
                            listFailExpress.add(itemIn);
                        }

                    }

                }
                if (sendNum <= 0) {
                    int totalNum = 0;
                    try {
                        totalNum = Integer.parseInt(totalExpressNum);
                    } catch (Exception e) {

                    }
                    doExpressComplateNotice(siteIdInfo, batchId_back, usreId);
                    if (listFailExpress.size() > 0) {
                        int i = totalNum - listFailExpress.size();
                        StringBuffer sb_show = new StringBuffer();
                        StringBuffer sb_del = new StringBuffer();
                        for (i = 0; i < listFailExpress.size(); i++) {
                            ExpressIn itemInfo = listFailExpress.get(i);
                            String expressId = itemInfo.expressId;
                            String faiLinfo = itemInfo.failInfo;
                            sb_del.append("'" + expressId + "',");
                            sb_show.append(expressId + "     " + faiLinfo
                                    + "\n");
                        }

                        // Failed codes are removed from listExpressAll; i is stepped back after
                        // each removal so the next element, which shifts into the same index, is
                        // not skipped.
                        for (i = 0; i < listExpressAll.size(); i++) {
                            ExpressIn itemInfo = listExpressAll
                                    .get(i);

                            for (int j = 0; j < listFailExpress.size(); j++) {
                                ExpressIn itemInfoFail = listFailExpress
                                        .get(j);
                                if (itemInfoFail.expressId
                                        .equals(itemInfo.expressId)) {
                                    listExpressAll
                                            .remove(itemInfo);
                                    i--;
                                    break;
                                }
                            }
                        }

                        showContent();
                        showFailExpress(sb_show.toString(), "1");



                        return;
                    }
                    // With no failures the list is emptied, the batch is resent to its old site
                    // when cached, the batch/status string is posted, and the screen moves on to
                    // ExpressZiti.
                    if (listFailExpress == null || listFailExpress.size() == 0) {
                        listExpressAll.clear();
                        showContent();
                        if (totalNum > 0) {
                            ToastTool.showToastLong(CameraScannerExpressActivity.this,
                                    "已向" + siteNameInfo + "投递"
                                            + totalNum + "件，等待店主确认中……");
                        }
                        RefouceExpressBeans refouceExpressBeans = CTSMApplication.expressInMap
                                .get(batchId);
                        if (refouceExpressBeans != null) {
                            String old_site_id = refouceExpressBeans.siteId_old;
                            doConirmResendExpressInfo(batchId, old_site_id);

                        }
                        sendMsg();
                        Intent itIntent = new Intent(this, ExpressZiti.class);
                        itIntent.putExtra("type", expressType);
                        finish();
                        startActivity(itIntent);

                    }
                }
            }
        }
    }

    @Override
    public void doError(BaseResponse response) {
        // For the price, balance, delete and batch-id requests, an error only hides the loading
        // view and shows the server or network message.
        if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response.getRequestType()) {
            showContent();
            ToastTool.showToastShort(CameraScannerExpressActivity.this, response.getErrorMessage());
        }
        if (NetmonitorManager.TYPE_GET_IF_CAN_DELIVED == response.getRequestType()) {
            showContent();
            ToastTool.showToastShort(CameraScannerExpressActivity.this, response.getErrorMessage());
        }

        if (NetmonitorManager.TYPE_EXPRESS_RE_SEND == response.getRequestType()) {

            // A resend error hides the loading view and shows a toast only for the network-failure
            // message.
            if (!response.getErrorMessage().equals("网络请求失败，请检查您的网络！")) {
                showContent();
            } else {
                showContent();
                ToastTool.showToastShort(CameraScannerExpressActivity.this, response.getErrorMessage());
            }


        }

        if (NetmonitorManager.TYPE_DEL_EXPRESS_INFO == response.getRequestType()) {
            showContent();
            ToastTool.showToastShort(CameraScannerExpressActivity.this, response.getErrorMessage());
        }

        if (NetmonitorManager.TYPE_GET_BATCH_ID == response.getRequestType()) {
            showContent();
            ToastTool.showToastShort(CameraScannerExpressActivity.this, response.getErrorMessage());
        }
        if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response.getRequestType()) {

            int msgLength;
            if ("4".equals(status)) {
                // A failed chunk still counts down sendNum. A network-error message sets netError
                // and skips parsing; any other error reply is parsed for failed codes the same way
                // as a success.
                sendNum--;
                boolean netError = false;
                if (response.getErrorMessage().equals("网络连接异常，请检查您的网络！")
                        || response.getErrorMessage().equals("网络请求失败，请检查您的网络！")
                        || response.getErrorMessage().equals("网络连接异常，请检查您的网络！")) {
                    netError = true;
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, response.getErrorMessage());
                } else {

                    byte[] msgLengthInByte = MessageUtil.readMsg(69, 4,
                            response.getRequest());
                    msgLength = Integer.parseInt(
                            DataConverter.bytesToHexString(msgLengthInByte), 16);
                    if (msgLength > 0) {
                        String data = PackageUtil.readField(73, msgLength,
                                response.getRequest());
                        String[] failArray = data.split("\\|");
                        if (failArray.length > 0) {
                            for (int i = 0; i < failArray.length; i++) {
                                String itemFail = failArray[i];
                                String[] itemArray = itemFail.split(",");
                                String expresId = StringUtil
                                        .getArrayInfoByIndex(itemArray, 0);

                                String failInfo = StringUtil
                                        .getArrayInfoByIndex(itemArray, 1);
                                ExpressIn itemIn = new ExpressIn();
                                if (expresId != null) {
                                    itemIn.expressId = expresId;

                                }

                                if (failInfo != null) {
                                    itemIn.failInfo = failInfo;
                                }
                                listFailExpress.add(itemIn);
                            }
                        }
                    }
                }
                // When the last chunk is answered: rows are cleared only if there was no network
                // error and no failure list. With failures the rows are cleared and the dialog
                // shown, but unlike doSuccess the code carries on to the toast.
                if (sendNum <= 0) {
                    int totalNum = 0;
                    try {
                        totalNum = Integer.parseInt(totalExpressNum);
                    } catch (Exception e) {

                    }
                    doExpressComplateNotice(siteIdInfo, batchId_back, usreId);
                    if (!netError && (listFailExpress == null || listFailExpress.size() == 0)) {

                        expressInDao.cleanExpressInByBatchId(batchId, status);
                        parseCursorParseToList();
                    }
                    if (listFailExpress.size() > 0) {
                        // The toast count drops by the number of failures: 12 parcels with 2
                        // failures reports 10, and no toast appears after a network error.
                        totalNum -= listFailExpress.size();
                        StringBuffer sb_show = new StringBuffer();
                        StringBuffer sb_del = new StringBuffer();
                        for (int i1 = 0; i1 < listFailExpress.size(); i1++) {
                            ExpressIn itemInfo = listFailExpress.get(i1);
                            String expressId = itemInfo.expressId;
                            String faiLinfo = itemInfo.failInfo;
                            sb_del.append("'" + expressId + "',");
                            sb_show.append(expressId + "     " + faiLinfo
                                    + "\n");
                        }

                        expressInDao.cleanExpressInByBatchId(batchId, status);
                        parseCursorParseToList();
                        showFailExpress(sb_show.toString(), "0");

                    }
                    showContent();
                    if (!netError && totalNum > 0) {
                        ToastTool.showToastLong(
                                CameraScannerExpressActivity.this,
                                "已向" + siteNameInfo + "投递" + totalNum + "件，等待店主确认中……");
                    }
                }

            }
            if ("3".equals(status)) {
                // Same countdown and parsing for an in-memory batch. When it ends, failed parcels
                // are removed from the list and shown in the dialog, while a clean finish
                // refreshes the counters and shows the error text. The screen stays open in both
                // cases.
                sendNum--;
                boolean netError = false;
                if (response.getErrorMessage().equals("网络连接异常，请检查您的网络！")
                        || response.getErrorMessage().equals("网络请求失败，请检查您的网络！")
                        || response.getErrorMessage().equals("网络连接异常，请检查您的网络！")) {
                    netError = true;
                    ToastTool.showToastShort(CameraScannerExpressActivity.this, response.getErrorMessage());
                } else {
                    byte[] msgLengthInByte = MessageUtil.readMsg(69, 4,
                            response.getRequest());
                    msgLength = Integer.parseInt(
                            DataConverter.bytesToHexString(msgLengthInByte), 16);
                    if (msgLength > 0) {
                        String data = PackageUtil.readField(73, msgLength,
                                response.getRequest());
                        String[] failArray = data.split("\\|");
                        if (failArray.length > 0) {
                            for (int i = 0; i < failArray.length; i++) {
                                String itemFail = failArray[i];
                                String[] itemArray = itemFail.split(",");
                                String expresId = StringUtil
                                        .getArrayInfoByIndex(itemArray, 0);

                                String failInfo = StringUtil
                                        .getArrayInfoByIndex(itemArray, 1);
                                ExpressIn itemIn = new ExpressIn();
                                if (expresId != null) {
                                    itemIn.expressId = expresId;

                                }

                                if (failInfo != null) {
                                    itemIn.failInfo = failInfo;
                                }
                                listFailExpress.add(itemIn);
                            }
                        }
                    }

                }
                if (sendNum <= 0) {
                    int totalNum = 0;
                    try {
                        totalNum = Integer.parseInt(totalExpressNum);
                    } catch (Exception e) {

                    }
                    doExpressComplateNotice(siteIdInfo, batchId_back, usreId);
                    if ((listFailExpress == null || listFailExpress.size() == 0)) {
                        parseCursorParseToList();
                        ToastTool.showToastShort(CameraScannerExpressActivity.this, response.getErrorMessage());
                    }
                    if (listFailExpress.size() > 0) {
                        totalNum -= listFailExpress.size();
                        StringBuffer sb_show = new StringBuffer();
                        StringBuffer sb_del = new StringBuffer();
                        int i;
                        for (i = 0; i < listFailExpress.size(); i++) {
                            ExpressIn itemInfo = listFailExpress.get(i);
                            String expressId = itemInfo.expressId;
                            String faiLinfo = itemInfo.failInfo;
                            sb_del.append("'" + expressId + "',");
                            sb_show.append(expressId + "     " + faiLinfo
                                    + "\n");
                        }

                        for (i = 0; i < listExpressAll.size(); i++) {
                            ExpressIn itemInfo = listExpressAll
                                    .get(i);

                            for (int j = 0; j < listFailExpress.size(); j++) {
                                ExpressIn itemInfoFail = listFailExpress
                                        .get(j);
                                if (itemInfoFail.expressId
                                        .equals(itemInfo.expressId)) {
                                    listExpressAll
                                            .remove(itemInfo);
                                    i--;
                                    break;
                                }
                            }
                        }
                        showFailExpress(sb_show.toString(), "1");

                    }
                    showContent();
                    if (!netError && totalNum > 0) {
                        ToastTool.showToastLong(
                                CameraScannerExpressActivity.this,
                                "已向" + siteNameInfo + "投递" + totalNum + "件，等待店主确认中……");
                    }
                }
            }
        }
    }

    @Override
    public void doNet() {

    }

}
