package com.dralero.ctsm.activity.scan.mvp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dralero.ctsm.activity.scan.DeliverInputs;
import com.dralero.ctsm.activity.scan.DeliveryHelper;
import com.dralero.ctsm.activity.scan.SyncBoxManager;
import com.dralero.ctsm.activity.scan.batch.BatchBox;
import com.dralero.ctsm.activity.scan.batch.BatchClientError;
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.activity.scan.fastdeliver.FastDeliverExpress;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.BoxInfo;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.http.BaseCallbackV2;
import com.dralero.ctsm.network.response.CheckSpecialExpressCodeResponse;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetBoxInfoResult;
import com.dralero.ctsm.network.response.GetBoxPriceInfoResultV2;
import com.dralero.ctsm.network.response.GetCabinetBoxResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResultV2;
import com.dralero.ctsm.network.response.GetCabinetNoticeConfigResponse;
import com.dralero.ctsm.network.response.GetExpressCompanyResult;
import com.dralero.ctsm.network.response.GetMsgTypeResponse;
import com.dralero.ctsm.network.response.GetPhoneByBarCodeResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.service.UploadInStorePhotoHelper;
import com.dralero.ctsm.util.CloseDoorPlayer;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.VoiceHelper;
import com.dralero.ctsm.util.XLogger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Fields are read and written on the main thread except mAllColumnList and mAllBeansMap, which
 * worker threads replace as whole new objects, and the GridBean statuses inside mAllColumnList,
 * which the status-update worker changes in place; readers therefore copy the list reference into
 * a local before walking it.
 */
public class OCRScannerPresenterImpl extends BaseMvpPresenter<OCRScannerView> implements OCRScannerPresenter {
    private static final String TAG = "ORCImpl";

    /**
     * What mUIHandler handles to copy a CountInfo into the count fields; arg1 tags the sender (1
     * from the price load, 2 from a cabinet status update) and is only printed in a log line.
     */
    private static final int MSG_UPDATE_COUNT = 10;

    private CabinetRepo mRepo = new CabinetRepoImpl();
    private UserRepo mUserRepo = new UserRepoImpl();
    private Cabinet mCabinet;
    private GridBean mSelectedBox;
    private BoxColumnData mColumn;
    private boolean mInWhiteList;
    private DeliveryTask mTask;
    private GetCabinetNoticeConfigResponse mNoticeConfig;
    private List<ExpressCompanyV2> companyList;
    private ExpressCompanyV2 expressCompany;
    private boolean isLoadingInfo;
    private boolean isLoadingExpress;
    private boolean autoCompany;
    /**
     * Starts at PICK_BY_TYPE but init overwrites it with the value saved by setPickBoxMethod, so
     * the user's last choice survives between screens.
     */
    private int pickBoxMethod = PICK_BY_TYPE;
    /**
     * Counts returned by the getters further down; only mUIHandler writes them, copying a
     * CountInfo, so each holds whatever the newest price load or status update reported, including
     * -1 when that source saw no box of the type.
     */
    private int totalEmptyCount = 0;
    private int flatEmptyCount = 0;
    private int bigEmptyCount = 0;
    private int squareEmptyCount = 0;
    private int mediumEmptyCount = 0;
    private int smallEmptyCount = 0;
    private int tinyEmptyCount = 0;
    /**
     * Prices per box type, filled from the price load; the getters return 0 instead of these when
     * the courier is in the price white list or no price info has loaded yet.
     */
    private int flatPrice = 0;
    private int bigPrice = 0;
    private int mediumPrice = 0;
    private int smallPrice = 0;
    private int tinyPrice = 0;
    private int squarePrice = 0;

    /**
     * mLoadingBoxPrice and mLoadingBoxList are the two gates checked by checkAndSyncBox; the sync
     * is sent only once both loads have cleared their flag, whichever finishes last.
     */
    private boolean mLoadingBoxPrice;
    private boolean mLoadingBoxList;
    private boolean mLoadingBoxPriceError;
    private boolean mLoadingBoxListError;
    /**
     * Null until the first successful price load; pickEmptyBoxByType refuses to pick while it is
     * null, and isInBookingWhiteList reports false, so booked boxes count as used until it
     * arrives.
     */
    private GetBoxPriceInfoResultV2 mBoxPriceInfo;
    private boolean mLoadConfigError;
    /**
     * Paged box layout built by handleBoxResult from the layout load; pickBox, getBoxInfo,
     * updateTaskBoxByType and the status update all walk it, and it is swapped for a new list
     * rather than edited.
     */
    private List<BoxColumnData> mAllColumnList = new ArrayList<>();
    /**
     * Non-null only while a batch session runs; every handleBatch callback returns at once without
     * it, and most also drop messages whose sessionKey or taskId differ from it.
     */
    private BatchTask mBatchTask;
    /**
     * Timeout message ids; each request method removes any pending message with its id before
     * arming a new one, so at most one timeout per kind is queued at a time.
     */
    private static final int MSG_TIMEOUT_SEND_SCAN = 11;
    private static final int MSG_TIMEOUT_CANCEL = 12;
    private static final int MSG_TIMEOUT_CONFIRM = 13;
    private static final int MSG_TIMEOUT_CONTINUE = 14;
    private static final int MSG_TIMEOUT_GET_TASK_INFO = 15;
    private static final int MSG_TIMEOUT_MODIFY_PHONE = 16;
    private static final int MSG_TIMEOUT_OPEN_EMPTY_BOX = 17;
    private static final int MSG_TIMEOUT_FINISH = 21;
    private static final int MSG_TIMEOUT_FINISH_BATCH = 22;
    /**
     * Poll id rather than a timeout: while a batch runs, it re-posts itself every 5 s to ask the
     * cabinet for data on items still marked as needing sync.
     */
    private static final int MSG_SYNC_DATA = 20;
    private static final int MSG_TIMEOUT_CONFIRM_FAST_DELIVER = 31;
    private static final int MSG_TIMEOUT_SEND_FAST_DELIVERY = 30;
    private static final int MSG_TIMEOUT_CANCEL_FAST_DELIVER = 32;
    private static final int MSG_TIMEOUT_REOPEN_FAST_DELIVER = 33;

    private static final int MSG_TIMEOUT_SET_EXCEPTION_FAST_DELIVER = 34;
    /**
     * 120 * 1000 ms is two minutes; if no batch action or callback re-arms
     * MSG_TIMEOUT_FINISH_BATCH within that time, the view is told to start its finish-batch
     * countdown.
     */
    private static final int TIMEOUT_FINISH_DURATION = 120 * 1000;
    /**
     * Runs on the main looper, so timeout toasts and the sync poll touch fields on the same thread
     * as the callbacks that cancel them; a callback that arrives first removes the message and the
     * toast never shows.
     */
    private Handler mTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMEOUT_SEND_SCAN:
                    // msg.obj is the BatchTask that was current when the request went out;
                    // comparing by reference drops a timeout armed for an earlier task once init
                    // has installed a different one.
                    if (mBatchTask != null && mBatchTask == msg.obj) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("同步运单信息超时,请重试.");
                            }
                        });
                    }
                    break;
                // Cancel and confirm timeouts carry the BatchExpressInfo as msg.obj but show their
                // toast without comparing it, so any pending one fires while the view is attached.
                case MSG_TIMEOUT_CANCEL:
                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {
                            view.hideWaitDialog();
                            view.showToast("取消运单超时,请重试或在柜机上检查投递结果");
                        }
                    });
                    break;
                case MSG_TIMEOUT_CONFIRM:
                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {
                            view.hideWaitDialog();
                            view.showToast("确认投递超时,请重试或在柜机上检查投递结果");
                        }
                    });
                    break;
                case MSG_TIMEOUT_CONTINUE:
                    if (mBatchTask != null && mBatchTask == msg.obj) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("继续盲投请求超时，请重试.");
                            }
                        });
                    }
                    break;
                case MSG_TIMEOUT_GET_TASK_INFO:
                    if (mBatchTask != null && mBatchTask == msg.obj) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("获取盲投信息请求超时，请重试.");
                            }
                        });
                    }
                    break;
                case MSG_TIMEOUT_MODIFY_PHONE:
                    if (mBatchTask != null && mBatchTask == msg.obj) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("修改手机号请求超时，请重试.");
                            }
                        });
                    }
                    break;
                case MSG_TIMEOUT_OPEN_EMPTY_BOX:
                    if (mBatchTask != null && mBatchTask == msg.obj) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("误关重开格口请求超时，请重试.");
                            }
                        });
                    }
                    break;
                // A fixed 5 s tick plus a 5 s per-item gap means an item may wait almost two
                // ticks; for example lastSync 10000 and now 14999 gives 4999 and is skipped, then
                // the next tick near 20000 sends it. Math.abs also lets a clock set backwards
                // trigger a send.
                case MSG_SYNC_DATA:
                    Log.i(TAG, "同步拉取运单信息");
                    if (mBatchTask != null) {
                        for (BatchExpressInfo info : mBatchTask.getExpressInfoList()) {
                            long now = System.currentTimeMillis();
                            boolean syncData = info.isNeedSyncData();
                            if (syncData && Math.abs(now - info.getLastSyncDataTime()) >= 5 * 1000) {
                                info.setLastSyncDataTime(System.currentTimeMillis());
                                DeliveryHelper.getInstance().sendBatchGetExpressInfo(mCabinet.getCabinetId(),
                                        mBatchTask.getSessionKey(),
                                        mBatchTask.getTaskId(),
                                        info.getExpressNo());
                            }
                        }
                        // Removing before re-posting keeps a single poll in the queue even if init
                        // posted one too; the loop stops only when mBatchTask is null at tick time
                        // or a call clears all messages, as handleBatchDone, finishBatch(false)
                        // and release do.
                        removeMessages(MSG_SYNC_DATA);
                        sendEmptyMessageDelayed(MSG_SYNC_DATA, 5 * 1000);
                    }
                    break;
                // Armed only by finishBatch(true); it hides the wait dialog and hands control to
                // the view when the done reply does not arrive in 10 s.
                case MSG_TIMEOUT_FINISH:
                    if (mBatchTask != null && mBatchTask == msg.obj) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.executeOnFinishBatchTimeout();
                            }
                        });
                    }
                    break;
                // Fires when the 120 s idle window passes without autoFinishBatchTimeout pushing
                // it back; outside batch mode it does nothing, which makes it harmless for fast
                // delivery to re-arm it.
                case MSG_TIMEOUT_FINISH_BATCH:
                    if (mBatchTask != null) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.executeStartCountDownFinishBatch();
                            }
                        });
                    }
                    break;
                // Fast-delivery timeouts are sent as empty messages with no obj, so nothing ties
                // them to a particular express; the isSupportFastDeliver check keeps them silent
                // on cabinets without remote delivery.
                case MSG_TIMEOUT_CONFIRM_FAST_DELIVER:

                    if (isSupportFastDeliver()) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("确认投递超时.");
                            }
                        });
                    }


                    break;
                // The toast shows only if the pending inputs still carry the same express code as
                // the inputs stored in the message, so a newer request for a different parcel
                // suppresses the older timeout.
                case MSG_TIMEOUT_SEND_FAST_DELIVERY:
                    if (isSupportFastDeliver()) {
                        DeliverInputs inputs = (DeliverInputs) msg.obj;
                        if (mPendingFastDeliverInputs != null && mPendingFastDeliverInputs.getExpressCode() != null
                                && mPendingFastDeliverInputs.getExpressCode().equals(inputs.getExpressCode())) {
                            ifViewAttached(new ViewAction<OCRScannerView>() {
                                @Override
                                public void run(OCRScannerView view) {
                                    view.hideWaitDialog();
                                    view.showToast("同步运单信息超时,请重试.");
                                }
                            });
                        }
                    }

                    break;
                case MSG_TIMEOUT_CANCEL_FAST_DELIVER:
                    if (isSupportFastDeliver()) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("取消投递超时.");
                            }
                        });
                    }
                    break;
                case MSG_TIMEOUT_REOPEN_FAST_DELIVER:
                    if (isSupportFastDeliver()) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("重开门超时.");
                            }
                        });
                    }
                    break;
                case MSG_TIMEOUT_SET_EXCEPTION_FAST_DELIVER:
                    if (isSupportFastDeliver()) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("取消并上报格口异常超时.");
                            }
                        });
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * The batch item scanned last whose door has not yet been reported closed; while it is set the
     * close-door sound plays, modifyBatchPhone acts on it, and bind, express-info, cancel or
     * confirm callbacks for the same express number clear it.
     */
    private BatchExpressInfo mWaitingCloseExpressInfo;
    /**
     * Boxes keyed by their box code, rebuilt on mapEs; updateTaskBoxByType looks up boxIndex + "-"
     * + gridIndex here and falls back to scanning mAllColumnList when there is no entry.
     */
    private Map<String, GridBean> mAllBeansMap = new HashMap<>();
    /**
     * Automatic retries of the layout load: after the first failure it retries while the count is
     * below 2, so a streak gives at most three attempts; a successful load resets it to 0.
     */
    private int mLoadBoxErrorCount = 0;
    /**
     * Fast-delivery parcels of this screen, newest first; an express number appears at most once
     * because a new start result replaces the old entry.
     */
    private List<FastDeliverExpress> fastDeliverExpresses = new ArrayList<>();

    /**
     * Handlers are cleared first so no queued timeout, poll or count update runs after release;
     * shutdown lets a running worker task finish but makes the later submit guards return early.
     */
    @Override
    public void release() {
        mUIHandler.removeCallbacksAndMessages(null);
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mapEs.shutdown();
        handleBoxListRespEs.shutdown();
        es.shutdown();
        mAllColumnList.clear();
        mAllBeansMap.clear();
        mBoxPriceInfo = null;
        mRepo = null;
    }

    /**
     * Loads the site notice config into mNoticeConfig, which isNeedSMSUndertake reads; the result
     * is stored only if the view is still attached when the reply arrives.
     */
    public void requestSiteNoticeConfig() {
        ifViewAttached(new ViewAction<OCRScannerView>() {


            @Override
            public void run(final OCRScannerView view) {
                BaseCallback<GetCabinetNoticeConfigResponse> callback = new BaseCallback<GetCabinetNoticeConfigResponse>() {
                    @Override
                    protected void onSuccess(final GetCabinetNoticeConfigResponse result) {

                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                mLoadConfigError = true;
                                mNoticeConfig = result;
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                mLoadConfigError = false;
                                view.showToast("获取代发配置失败：" + error.getMsg());
                            }
                        });
                    }
                };
                mUserRepo.getCabinetNoticeConfig(mCabinet.getCabinetId() + "", callback);
            }
        });
    }

    /**
     * A null task is replaced by an empty DeliveryTask, so later code that calls mTask.getTimes()
     * without a check depends on init having run. In batch mode it starts the 5 s sync poll at
     * once and arms the two-minute idle deadline.
     */
    @Override
    public void init(final Cabinet cabinet, DeliveryTask task, BatchTask batchTask, final GridBean box, final BoxColumnData column, final boolean isInWhiteList) {
        mCabinet = cabinet;
        this.mTask = task != null ? task : new DeliveryTask();
        this.mBatchTask = batchTask;
        this.mColumn = column;
        this.mSelectedBox = box;
        this.mInWhiteList = isInWhiteList;
        this.expressCompany = null;
        this.autoCompany = ShareManager.isAutoCompany();
        this.pickBoxMethod = ShareManager.getLashPickBoxMethod();
        requestSiteNoticeConfig();
        if (mBatchTask != null) {
            mTimeoutHandler.sendEmptyMessage(MSG_SYNC_DATA);
            autoFinishBatchTimeout();
        }
    }

    /**
     * Each call moves the idle deadline to 120 s from now and hides a countdown dialog that may
     * already be up; for example an action at 0 s schedules 120 s, and another at 100 s moves it
     * to 220 s.
     */
    private void autoFinishBatchTimeout() {
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.hideCountDownFinishBatchDialog();
            }
        });

        mTimeoutHandler.removeMessages(MSG_TIMEOUT_FINISH_BATCH);
        mTimeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_FINISH_BATCH, TIMEOUT_FINISH_DURATION);

    }

    /**
     * The list is cached in MemoryStorage only when non-empty, and the view is asked to show it at
     * index 0 only while no company has been chosen, so a reload does not override the user's
     * pick.
     */
    @Override
    public void requestCompany() {
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(final OCRScannerView view) {
                isLoadingExpress = true;
                mRepo.loadExpressCompany(new BaseCallback<GetExpressCompanyResult>() {


                    @Override
                    protected void onSuccess(GetExpressCompanyResult result) {
                        isLoadingExpress = false;
                        companyList = result.getInfoItems();
                        if (companyList != null && companyList.size() > 0) {
                            MemoryStorage.getInstance().saveOrUpdateExpressCompanyListV2(companyList);
                        }
                        if (companyList != null && companyList != null && expressCompany == null) {
                            ifViewAttached(new ViewAction<OCRScannerView>() {
                                @Override
                                public void run(OCRScannerView view) {
                                    view.executeOnLoadExpressCompany(companyList, 0);
                                }
                            });
                        }


                    }

                    @Override
                    protected void onError(ErrorResult result) {
                        isLoadingExpress = false;
                    }
                });
            }
        });
    }

    @Override
    public List<ExpressCompanyV2> getExpressCompanyList() {
        return companyList;
    }

    @Override
    public ExpressCompanyV2 getExpressCompany() {
        return expressCompany;
    }

    /**
     * Returns true both while a load is running and while no list exists yet, and starts a load in
     * the second case; when loading has finished and a list exists, it returns false and does
     * nothing.
     */
    @Override
    public boolean isLoadingExpressCompany() {

        boolean isNeedLoading = isLoadingExpress || (companyList == null);
        if (!isLoadingExpress && companyList == null) {
            requestCompany();
        }
        return isNeedLoading;
    }

    /**
     * Also persists the choice through ShareManager; clearForFinishDelivery resets only the
     * in-memory value.
     */
    @Override
    public void setExpressCompany(ExpressCompanyV2 company) {
        expressCompany = company;
        ShareManager.setLastExpressCompany(company);
    }

    /**
     * The chosen company id is sent only when auto-detect is off and the company has a positive
     * id; otherwise 0 is sent, for example auto-detect on with company 5 selected still sends 0.
     */
    @Override
    public void checkExpressNo(final String expressNo, final BaseCallbackV2<GetPhoneByBarCodeResult> callBack) {
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                mRepo.loadInfoByBarCode(expressNo, mCabinet.getCabinetId(), (
                        !autoCompany &&
                                expressCompany != null && expressCompany.getComId() > 0
                        ) ? expressCompany.getComId() : 0, callBack);
                addDisposable(callBack);
            }
        });
    }

    /**
     * False until the config has loaded, and when the config or its data is missing.
     */
    @Override
    public boolean isNeedSMSUndertake() {
        return mNoticeConfig != null && mNoticeConfig.getData() != null && mNoticeConfig.getData().isStatus();
    }

    /**
     * A reply with no data or msgType 0 is handled like a failure, calling onMsgSendError for that
     * express code; otherwise the code is written into the data before the view receives it.
     */
    @Override
    public void requestMsgType(final int cabId, final String expressCode, final String expressCompanyCode) {
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(final OCRScannerView view) {
                BaseCallback<GetMsgTypeResponse> observer = new BaseCallback<GetMsgTypeResponse>() {
                    @Override
                    protected void onSuccess(final GetMsgTypeResponse result) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                if (result.getData() != null && result.getData().getMsgType() != 0) {
                                    result.getData().setExpressCode(expressCode);
                                    view.executeOnLoadMsgType(expressCode, result.getData());
                                } else {
                                    view.onMsgSendError(expressCode);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.onMsgSendError(expressCode);
                                view.showToast("获取代发类型失败：" + error.getMsg());
                            }
                        });

                    }
                };
                mUserRepo.getMsgType(mCabinet.getCabinetId() + "", cabId, expressCode, expressCompanyCode, observer);
            }
        });
    }

    /**
     * Brackets the special-code check with start and end timestamps in the task, and sends the
     * chosen company id or 0, the cabinet id, the phone and a literal 1; on failure the end time
     * is left unset.
     */
    @Override
    public void checkExpressNoV2(final DeliverInputs inputs) {
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(final OCRScannerView view) {
                if (mTask != null) {
                    mTask.getTimes().setStartCheckExpressNoTime(System.currentTimeMillis());
                }
                view.showWaitDialog();
                BaseCallback<CheckSpecialExpressCodeResponse> observer = new BaseCallback<CheckSpecialExpressCodeResponse>() {
                    @Override
                    protected void onSuccess(final CheckSpecialExpressCodeResponse result) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                if (mTask != null) {
                                    mTask.getTimes().setEndCheckExpressNoTime(System.currentTimeMillis());
                                }
                                view.executeOnCheckExpressCodeSuccess(result, inputs);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                view.showToast("校验特殊件失败：" + error.getMsg());
                            }
                        });
                    }
                };
                mUserRepo.checkSpecialExpressCode(inputs.getExpressCode(), (getExpressCompany() != null ? getExpressCompany().getComId() : 0) + "", mCabinet.getCabinetId() + "", inputs.getPhone(), 1, observer);
            }
        });

    }

    /**
     * The elapsed milliseconds from request to reply are measured here and handed to the view on
     * both the success and the error path.
     */
    @Override
    public void requestPhoneByExpressCode(final int boxId, final String expressCode) {
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                final long starTime = System.currentTimeMillis();
                BaseCallback<GetCustomerPhoneByCodeResponseV2> callback = new BaseCallback<GetCustomerPhoneByCodeResponseV2>() {
                    @Override
                    protected void onSuccess(final GetCustomerPhoneByCodeResponseV2 result) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.executeOnLoadPhoneByExpressCode(expressCode,
                                        result.getData(),
                                        System.currentTimeMillis() - starTime);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.executeOnLoadPhoneByExpressCodeError(expressCode,
                                        error,
                                        System.currentTimeMillis() - starTime);
                            }
                        });
                    }
                };
                mUserRepo.getPhoneByExpressCode(expressCode, boxId + "", callback);
            }
        });

    }


    /**
     * Unlike the other batch handlers this one matches on sessionKey only and ignores taskId;
     * optString yields an empty string for a missing key, so a reply without one never matches.
     */
    @Override
    public void handleBatchBoxOpened(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投格口打开：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null && data.optString("sessionKey").equals(mBatchTask.getSessionKey())) {
            final int openBoxCount = data.optInt("openBoxCount");
            mBatchTask.setOpenBoxCount(openBoxCount);
            mBatchTask.updateBoxes(data.optString("boxInfo"));
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.updateOpenBoxCount(openBoxCount);
                    view.updateTaskInfoDialog(mBatchTask);
                }
            });
            autoFinishBatchTimeout();
        }
    }

    /**
     * The view's continue prompt appears whenever no boxes remain open after this update, which is
     * a broader test than the open-to-zero transition used by later handlers.
     */
    @Override
    public void handleBatchBoxClosed(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投格口关闭：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                final int openBoxCount = data.optInt("openBoxCount");
                mBatchTask.setOpenBoxCount(openBoxCount);
                mBatchTask.updateBoxes(data.optString("boxInfo"));
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.updateOpenBoxCount(openBoxCount);

                        checkToShowContinueStartBatch(view);

                        view.updateTaskInfoDialog(mBatchTask);
                    }
                });
                autoFinishBatchTimeout();
            }
        }
    }

    /**
     * Shows the prompt whenever the batch has zero open boxes; callers that need it only on the
     * change from some open to none check the old count themselves.
     */
    private void checkToShowContinueStartBatch(OCRScannerView view) {
        if (mBatchTask != null && mBatchTask.getOpenBoxCount() <= 0) {
            view.showContinueStartBatch();
        }
    }

    /**
     * On success the parcel is added to the batch, becomes the item waiting for its door to close,
     * and starts the close-door sound, which keeps playing until a later callback for the same
     * express clears it. Failure codes route to batch done, a no-free-box hint, or the server
     * message.
     */
    @Override
    public void handleBatchScan(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投扫码回调：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_SEND_SCAN);
                int code = data.optInt("code");
                final String message = data.optString("message");
                if (code != BatchClientError.SUCCESS.getCode()) {
                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {
                            view.hideWaitDialog();
                            if (code == BatchClientError.BATCH_NOT_FOUND_ERROR.getCode()) {
                                XLogger.error(TAG, "盲投扫码，反馈当前任务已结束");
                                view.executeOnBatchDone();
                            } else if (code == BatchClientError.NO_BOX.getCode()) {
                                view.showToast("没有可用格口，请点击'继续投递'开启新格口");
                            } else {
                                view.showToast(TextUtils.isEmpty(message) ? "运单同步失败:Code=" + code : message);
                            }
                        }
                    });
                    return;
                }
                String expressNo = data.optString("expressNo");
                String phone = data.optString("phone");
                int comId = data.optInt("comId");
                int msgType = data.optInt("msgType");
                int status = data.optInt("status");

                long scanTime = data.optLong("scanTime");
                // A success reply without an express number cannot be added to the batch, so it is
                // reported and dropped without touching the waiting item.
                if (TextUtils.isEmpty(expressNo)) {
                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {
                            view.hideWaitDialog();
                            view.showToast("同步运单响应数据异常");
                        }
                    });
                    return;
                }
                BatchExpressInfo info = mBatchTask.addExpressInfo(expressNo, phone, comId, msgType, status);
                info.setScanTime(scanTime);
                // The logo comes from the loaded company list; if the list has not loaded, the
                // item simply has no logo.
                ExpressCompanyV2 expressCompanyV2 = this.getExpressCompanyById(info.getComId());
                if (expressCompanyV2 != null) {
                    info.setCompanyLogo(expressCompanyV2.getComLogoUrl());
                }
                mWaitingCloseExpressInfo = info;
                CloseDoorPlayer.getInstance().play();
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                        if (mWaitingCloseExpressInfo != null) {
                            view.resetInputWhenBatchScanSuccess();
                            view.updateBatchTaskList();
                            view.updateWaitCloseExpressInfo();
                            view.updateTaskInfoDialog(mBatchTask);
                        }
                    }
                });

                autoFinishBatchTimeout();
            }
        }
    }

    /**
     * openCount is read before the new count is applied, so the prompt to open more boxes appears
     * only when this bind takes the batch from some open boxes to none; for example 1 then 0
     * prompts, 0 then 0 does not.
     */
    @Override
    public void handleBatchBind(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投格口绑定回调：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                final int openBoxCount = data.optInt("openBoxCount");
                final String expressNo = data.optString("expressNo");
                final String phone = data.optString("phone");
                final int comId = data.optInt("comId");
                final int msgType = data.optInt("msgType");
                final int status = data.optInt("status");

                final int boxIndex = data.optInt("bindBoxIndex");
                final int gridIndex = data.optInt("bindGridIndex");
                final String gridName = data.optString("bindGridName");

                final long autoConfirmTime = data.optLong("autoConfirmTime");
                final long scanTime = data.optLong("scanTime");
                final long bindTime = data.optLong("bindTime");

                final String orderId = data.optString("orderId");
                final int openCount = mBatchTask.getOpenBoxCount();

                mBatchTask.setOpenBoxCount(openBoxCount);
                mBatchTask.updateBoxes(data.optString("boxInfo"));
                // Binds can arrive for parcels this screen never scanned, so a missing item is
                // created from the reply before the box is attached.
                BatchExpressInfo info = mBatchTask.getExpressInfo(expressNo);
                if (info == null) {
                    info = mBatchTask.addExpressInfo(expressNo, phone, comId, msgType, status);
                }
                if (info != null) {
                    // The bind time is set twice: the local clock first, then the bindTime from
                    // the reply, which is the value that stays.
                    info.setBindBox(new BatchBox(boxIndex, gridIndex, gridName));
                    info.setBindTime(System.currentTimeMillis());
                    info.setStatus(status);

                    info.setAutoConfirmTime(autoConfirmTime);
                    info.setScanTime(scanTime);
                    info.setBindTime(bindTime);
                    // The order id is stored and passed to the photo upload helper only when the
                    // reply carries one, so an empty field never overwrites an earlier id.
                    if (!TextUtils.isEmpty(orderId)) {
                        info.setOrderId(orderId);
                        UploadInStorePhotoHelper.INSTANCE.updateOrderId(info);
                    }
                    ExpressCompanyV2 expressCompanyV2 = this.getExpressCompanyById(info.getComId());
                    if (expressCompanyV2 != null) {
                        info.setCompanyLogo(expressCompanyV2.getComLogoUrl());
                    }
                }
                final boolean updateTaskList = info != null;
                if (mWaitingCloseExpressInfo != null
                        && mWaitingCloseExpressInfo.getExpressNo().equals(info.getExpressNo())) {
                    mWaitingCloseExpressInfo = null;
                    CloseDoorPlayer.getInstance().stop();
                }
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {

                        view.updateOpenBoxCount(openBoxCount);
                        if (updateTaskList) {
                            view.updateBatchTaskList();
                        }
                        view.updateWaitCloseExpressInfo();
                        view.updateTaskInfoDialog(mBatchTask);

                        if (openCount > 0 && mBatchTask.getOpenBoxCount() <= 0) {
                            checkToShowContinueStartBatch(view);
                        }
                    }
                });
                autoFinishBatchTimeout();
            }
        }
    }

    /**
     * Answers the sync poll sent from MSG_SYNC_DATA, so no timeout is cancelled and failures other
     * than task-not-found are silent. After merging the reply, an item still in STATUS_BIND whose
     * auto-confirm time has passed is confirmed by the presenter itself; a missing autoConfirmTime
     * reads as 0, which is always in the past.
     */
    @Override
    public void handleBatchExpressInfo(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投运单信息回调：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                int code = data.optInt("code");
                final String message = data.optString("message");
                if (code != BatchClientError.SUCCESS.getCode()) {
                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {

                            if (code == BatchClientError.BATCH_NOT_FOUND_ERROR.getCode()) {
                                XLogger.error(TAG, "盲投运单信息，反馈当前任务已结束");
                                view.executeOnBatchDone();
                            }
                        }
                    });
                    return;
                }
                final int openBoxCount = data.optInt("openBoxCount");
                final String expressNo = data.optString("expressNo");
                final String phone = data.optString("phone");
                final int comId = data.optInt("comId");
                final int msgType = data.optInt("msgType");
                final int status = data.optInt("status");


                final int boxIndex = data.optInt("bindBoxIndex");
                final int gridIndex = data.optInt("bindGridIndex");
                final String gridName = data.optString("bindGridName");

                final long autoConfirmTime = data.optLong("autoConfirmTime");
                final long scanTime = data.optLong("scanTime");
                final long bindTime = data.optLong("bindTime");
                final String orderId = data.optString("orderId");


                final int openCount = mBatchTask.getOpenBoxCount();
                mBatchTask.setOpenBoxCount(openBoxCount);
                mBatchTask.updateBoxes(data.optString("boxInfo"));
                BatchExpressInfo info = mBatchTask.getExpressInfo(expressNo);
                if (info == null) {
                    info = mBatchTask.addExpressInfo(expressNo, phone, comId, msgType, status);
                }
                if (info != null) {
                    info.setBindBox(new BatchBox(boxIndex, gridIndex, gridName));
                    info.setBindTime(System.currentTimeMillis());
                    info.setStatus(status);

                    info.setAutoConfirmTime(autoConfirmTime);
                    info.setScanTime(scanTime);
                    info.setBindTime(bindTime);
                    if (!TextUtils.isEmpty(orderId)) {
                        info.setOrderId(orderId);
                        UploadInStorePhotoHelper.INSTANCE.updateOrderId(info);
                    }

                    ExpressCompanyV2 expressCompanyV2 = this.getExpressCompanyById(info.getComId());
                    if (expressCompanyV2 != null) {
                        info.setCompanyLogo(expressCompanyV2.getComLogoUrl());
                    }
                }
                final boolean updateTaskList = info != null;
                final BatchExpressInfo autoForeConfirmItem = info;
                final boolean needAutoForceConfirm = info.getAutoConfirmTime() < System.currentTimeMillis()
                        && info.getStatus() == BatchExpressInfo.STATUS_BIND;
                // The waiting item is released only once the reply shows it past STATUS_WAIT_BIND,
                // so a poll that still reports it waiting keeps the close-door sound going.
                if (mWaitingCloseExpressInfo != null
                        && mWaitingCloseExpressInfo.getExpressNo().equals(info.getExpressNo())
                        && info.getStatus() != BatchExpressInfo.STATUS_WAIT_BIND) {
                    mWaitingCloseExpressInfo = null;
                    CloseDoorPlayer.getInstance().stop();
                }
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {

                        view.updateOpenBoxCount(openBoxCount);
                        if (updateTaskList) {
                            view.updateBatchTaskList();
                        }
                        view.updateWaitCloseExpressInfo();
                        view.updateTaskInfoDialog(mBatchTask);
                        if (needAutoForceConfirm) {
                            confirmBatchExpress(autoForeConfirmItem);
                        }

                        if (openCount > 0 && mBatchTask.getOpenBoxCount() <= 0) {
                            checkToShowContinueStartBatch(view);
                        }
                    }
                });
                autoFinishBatchTimeout();
            }
        }
    }

    /**
     * The open-empty-box timeout is cancelled as soon as a matching reply arrives, success or not;
     * a success only confirms the command was sent, so box counts are not touched here.
     */
    @Override
    public void handleBatchOpenEmptyBox(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投误关重开格口回调：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_OPEN_EMPTY_BOX);
                int code = data.optInt("code");
                final String message = data.optString("message");
                if (code != BatchClientError.SUCCESS.getCode()) {

                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {

                            view.hideWaitDialog();
                            if (code == BatchClientError.BATCH_NOT_FOUND_ERROR.getCode()) {
                                XLogger.error(TAG, "盲投误关重开格口，反馈当前任务已结束");
                                view.executeOnBatchDone();
                            } else {
                                view.showToast(message);
                            }
                        }
                    });

                    return;
                }
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                        view.showToast("误关重开指令已发出");
                    }
                });
                autoFinishBatchTimeout();
            }
        }
    }


    /**
     * A cancel marks the item STATUS_CANCELED and removes its box; unlike bind and confirm it
     * never adds a missing item, and scanTime is updated only when the reply gives a positive
     * value.
     */
    @Override
    public void handleBatchCancel(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投取消回调：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_CANCEL);
                int code = data.optInt("code");
                final String message = data.optString("message");
                if (code != BatchClientError.SUCCESS.getCode()) {

                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {
                            view.hideWaitDialog();
                            view.showToast(message);
                            if (code == BatchClientError.BATCH_NOT_FOUND_ERROR.getCode()) {
                                XLogger.error(TAG, "盲投取消运单，反馈当前任务已结束");
                                view.executeOnBatchDone();
                            }
                        }
                    });

                    return;
                }
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                    }
                });

                final int openBoxCount = data.optInt("openBoxCount");
                final String expressNo = data.optString("expressNo");
                final long scanTime = data.optLong("scanTime");
                final long bindTime = data.optLong("bindTime");
                final long cancelTime = data.optLong("cancelTime");

                mBatchTask.setOpenBoxCount(openBoxCount);
                mBatchTask.updateBoxes(data.optString("boxInfo"));
                BatchExpressInfo info = mBatchTask.getExpressInfo(expressNo);
                if (info != null) {
                    info.setStatus(BatchExpressInfo.STATUS_CANCELED);
                    info.setBindBox(null);
                    if (scanTime > 0) {
                        info.setScanTime(scanTime);
                    }
                }
                final boolean updateTaskList = info != null;
                if (mWaitingCloseExpressInfo != null
                        && info != null
                        && mWaitingCloseExpressInfo.getExpressNo().equals(info.getExpressNo())) {
                    mWaitingCloseExpressInfo = null;
                    CloseDoorPlayer.getInstance().stop();
                }
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {

                        view.updateOpenBoxCount(openBoxCount);
                        if (updateTaskList) {
                            view.updateBatchTaskList();
                        }
                        view.updateWaitCloseExpressInfo();
                        view.updateTaskInfoDialog(mBatchTask);

                    }
                });
                autoFinishBatchTimeout();
            }
        }
    }

    /**
     * The -1 default for status is used only when the item is new to this screen, since the status
     * is then forced to STATUS_DELIVERY; an existing bound box is kept and the reply's box fills
     * in only a missing one.
     */
    @Override
    public void handleBatchConfirm(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投确认投递回调：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_CONFIRM);
                int code = data.optInt("code");
                final String message = data.optString("message");
                if (code != BatchClientError.SUCCESS.getCode()) {

                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {
                            view.hideWaitDialog();
                            view.showToast(message);
                            if (code == BatchClientError.BATCH_NOT_FOUND_ERROR.getCode()) {
                                XLogger.error(TAG, "盲投确认投递，反馈当前任务已结束");
                                view.executeOnBatchDone();
                            }
                        }
                    });

                    return;
                }
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                    }
                });

                final int openBoxCount = data.optInt("openBoxCount");
                final String expressNo = data.optString("expressNo");
                final String phone = data.optString("phone");
                final int comId = data.optInt("comId");
                final int msgType = data.optInt("msgType");
                final int status = data.optInt("status", -1);
                final int boxIndex = data.optInt("boxIndex");
                final int gridIndex = data.optInt("gridIndex");
                final String gridName = data.optString("gridName");
                final long scanTime = data.optLong("scanTime");
                final String orderId = data.optString("orderId");


                final int openCount = mBatchTask.getOpenBoxCount();
                mBatchTask.setOpenBoxCount(openBoxCount);
                mBatchTask.updateBoxes(data.optString("boxInfo"));
                BatchExpressInfo info = mBatchTask.getExpressInfo(expressNo);
                if (info == null) {
                    info = mBatchTask.addExpressInfo(expressNo, phone, comId, msgType, status);
                }
                if (info != null) {
                    if (info.getBindBox() == null) {
                        info.setBindBox(new BatchBox(boxIndex, gridIndex, gridName));
                    }
                    info.setStatus(BatchExpressInfo.STATUS_DELIVERY);
                    if (scanTime > 0) {
                        info.setScanTime(scanTime);
                    }
                    ExpressCompanyV2 expressCompanyV2 = this.getExpressCompanyById(info.getComId());
                    if (expressCompanyV2 != null) {
                        info.setCompanyLogo(expressCompanyV2.getComLogoUrl());
                    }
                    if (!TextUtils.isEmpty(orderId)) {
                        info.setOrderId(orderId);
                        UploadInStorePhotoHelper.INSTANCE.updateOrderId(info);
                    }
                }
                final boolean updateTaskList = info != null;
                if (mWaitingCloseExpressInfo != null
                        && info != null
                        && mWaitingCloseExpressInfo.getExpressNo().equals(info.getExpressNo())) {
                    mWaitingCloseExpressInfo = null;
                    CloseDoorPlayer.getInstance().stop();
                }
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {

                        view.updateOpenBoxCount(openBoxCount);
                        if (updateTaskList) {
                            view.updateBatchTaskList();
                        }
                        view.updateWaitCloseExpressInfo();
                        view.updateTaskInfoDialog(mBatchTask);
                        if (openCount > 0 && mBatchTask.getOpenBoxCount() <= 0) {
                            checkToShowContinueStartBatch(view);
                        }
                    }
                });
                autoFinishBatchTimeout();
            }
        }
    }

    /**
     * A success with continueBatch true leaves the session and its poll running. Otherwise, and on
     * task-not-found, all handler messages are removed, which also stops the 5 s poll and the idle
     * deadline before the view ends the batch.
     */
    @Override
    public void handleBatchDone(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投结束指令：" + result.toString());
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_FINISH);
                int code = data.optInt("code");
                final String message = data.optString("message");
                final boolean continueBatch = data.optBoolean("continueBatch");
                if (code != BatchClientError.SUCCESS.getCode()) {

                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {

                            view.hideWaitDialog();
                            view.showToast(message);
                            if (code == BatchClientError.BATCH_NOT_FOUND_ERROR.getCode()) {
                                XLogger.error(TAG, "盲投任务结束，反馈当前任务已结束");
                                mTimeoutHandler.removeCallbacksAndMessages(null);
                                view.executeOnBatchDone();
                            }
                        }
                    });

                    return;
                }
                if (!continueBatch) {
                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {
                            view.hideWaitDialog();
                            XLogger.error(TAG, "盲投任务结束x");
                            mTimeoutHandler.removeCallbacksAndMessages(null);
                            view.executeOnBatchDone();
                        }
                    });
                }
            }
        }
    }

    /**
     * The reply is parsed inside the view action, so nothing is applied to the task when the view
     * is detached; the view receives bcdList, which sendGetBatchInfo makes sure is loaded first.
     */
    @Override
    public void handleBatchInfo(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投信息回调：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_GET_TASK_INFO);
                int code = data.optInt("code");
                final String message = data.optString("message");
                if (code != BatchClientError.SUCCESS.getCode()) {

                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {

                            view.hideWaitDialog();
                            view.showToast(message);
                            if (code == BatchClientError.BATCH_NOT_FOUND_ERROR.getCode()) {
                                XLogger.error(TAG, "盲投信息反馈，反馈当前任务已结束");
                                view.executeOnBatchDone();
                            }
                        }
                    });

                    return;
                }
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                        int targetCabinet = data.optInt("targetCabinet");
                        int boxCount = data.optInt("boxCount");
                        int openBoxCount = data.optInt("openBoxCount");
                        int openCount = mBatchTask.getOpenBoxCount();
                        mBatchTask.setBoxCount(boxCount);
                        mBatchTask.setOpenBoxCount(openBoxCount);
                        mBatchTask.updateBoxes(data.optString("boxInfo"));
                        view.updateOpenBoxCount(openBoxCount);
                        view.executeOnGetBatchTaskInfo(mBatchTask, bcdList);
                        view.updateTaskInfoDialog(mBatchTask);
                        if (openCount > 0 && mBatchTask.getOpenBoxCount() <= 0) {
                            checkToShowContinueStartBatch(view);
                        }
                    }
                });
                autoFinishBatchTimeout();
            }
        }
    }

    /**
     * Replies are ignored when no item is waiting. Every item with the reported express number
     * gets the new phone and message type, but the timeout is cancelled and the success shown only
     * when that number is the waiting item's.
     */
    @Override
    public void handleBatchModifyPhone(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投修改手机号回调：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                if (mWaitingCloseExpressInfo == null) {
                    return;
                }
                final int code = data.optInt("code");
                final String message = data.optString("message");
                if (code != BatchClientError.SUCCESS.getCode()) {

                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {
                            view.hideWaitDialog();
                            view.showToast(message);
                            if (code == BatchClientError.BATCH_NOT_FOUND_ERROR.getCode()) {
                                XLogger.error(TAG, "盲投修改手机号，反馈当前任务已结束");
                                view.executeOnBatchDone();
                            }
                        }
                    });

                    return;
                }


                String expressNo = data.optString("expressNo");
                int msgType = data.optInt("msgType");
                final String phone = data.optString("phone");
                for (BatchExpressInfo info : mBatchTask.getExpressInfoList()) {
                    if (info.getExpressNo().equals(expressNo)) {
                        info.setPhone(phone);
                        info.setMsgType(msgType);
                    }
                }
                if (mWaitingCloseExpressInfo.getExpressNo().equals(expressNo)) {
                    mTimeoutHandler.removeMessages(MSG_TIMEOUT_MODIFY_PHONE);
                    mWaitingCloseExpressInfo.setPhone(phone);
                    mWaitingCloseExpressInfo.setMsgType(msgType);
                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {
                            view.hideWaitDialog();
                            view.showToast("手机号修改成功");
                            view.updateWaitCloseExpressInfo();
                            view.updateBatchTaskList();
                            view.updateTaskInfoDialog(mBatchTask);
                        }
                    });
                }
                autoFinishBatchTimeout();
            }
        }
    }

    /**
     * Heartbeats update counts and boxes but do not call autoFinishBatchTimeout, so an idle
     * session still reaches its two-minute countdown while the cabinet keeps sending heartbeats.
     */
    @Override
    public void handleBatchHeart(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投心跳：" + result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");

            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                final int boxCount = data.optInt("boxCount");
                final int openBoxCount = data.optInt("openBoxCount");
                final int openCount = mBatchTask.getOpenBoxCount();
                mBatchTask.setOpenBoxCount(openBoxCount);
                mBatchTask.updateBoxes(data.optString("boxInfo"));


                mBatchTask.setBoxCount(boxCount);
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.updateOpenBoxCount(openBoxCount);
                        view.updateTaskInfoDialog(mBatchTask);
                        if (openCount > 0 && mBatchTask.getOpenBoxCount() <= 0) {
                            checkToShowContinueStartBatch(view);
                        }
                    }
                });
            }
        }
    }

    /**
     * A success replaces the task's box range from the reply, then announces it by voice;
     * targetCabinet is zero-based in the reply and shown one-based, so 0 produces the first
     * cabinet. NO_BOX goes to the view's no-box handler instead of a toast.
     */
    @Override
    public void handleContinueBatch(JSONObject result) {
        if (mBatchTask == null) {
            return;
        }
        XLogger.error(TAG, "当前盲投任务：" + (mBatchTask == null ? "无" : mBatchTask.getTaskId() + "/" + mBatchTask.getSessionKey()));
        XLogger.error(TAG, "收到盲投继续投递回调：" + result);
        final JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            long taskId = data.optLong("taskId");
            if (sessionKey.equals(mBatchTask.getSessionKey()) && mBatchTask.getTaskId() == taskId) {
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_CONTINUE);
                int code = data.optInt("code");
                final String message = data.optString("message");
                if (code != BatchClientError.SUCCESS.getCode()) {

                    ifViewAttached(new ViewAction<OCRScannerView>() {
                        @Override
                        public void run(OCRScannerView view) {

                            view.hideWaitDialog();
                            if (code == BatchClientError.BATCH_NOT_FOUND_ERROR.getCode()) {
                                XLogger.error(TAG, "盲投继续投递，反馈当前任务已结束");
                                view.showToast(message);
                                view.executeOnBatchDone();
                            } else if (code == BatchClientError.NO_BOX.getCode()) {
                                XLogger.error(TAG, "盲投继续投递，无可用格口，提醒结束投递");
                                view.executeNoBoxToContinue();
                            } else {
                                view.showToast(message);
                            }
                        }
                    });

                    return;
                }
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {

                        view.hideWaitDialog();
                        int code = data.optInt("code");
                        if (code > 0) {
                            String message = data.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                view.showToast(message + "/[Code = " + code + "]");
                            } else {
                                view.showToast("盲投请求失败[Code = " + code + "]");
                            }
                        } else {
                            int boxCount = data.optInt("boxCount");
                            int openCount = data.optInt("openCount");
                            int targetCabinet = data.optInt("targetCabinet");
                            int startColumn = data.optInt("startColumn");
                            int endColumn = data.optInt("endColumn");
                            int columnSize = data.optInt("columnSize");
                            String startBoxNo = data.optString("startBoxNo");
                            String endBoxNo = data.optString("endBoxNo");
                            mBatchTask.setBoxCount(boxCount);
                            mBatchTask.setOpenBoxCount(openCount);
                            mBatchTask.setTargetCabinet(targetCabinet);
                            mBatchTask.setStartColumn(startColumn);
                            mBatchTask.setEndColumn(endColumn);
                            mBatchTask.setStartBoxNo(startBoxNo);
                            mBatchTask.setEndBoxNo(endBoxNo);
                            mBatchTask.setColumnSize(columnSize);
                            mBatchTask.updateBoxes(data.optString("boxInfo"));
                            view.showToast((targetCabinet + 1) + "号柜新的格口已打开，请继续投递");
                            view.updateOpenBoxCount(openCount);
                            view.updateTaskInfoDialog(mBatchTask);
                            playBatchColumn();
                        }
                    }
                });
                autoFinishBatchTimeout();
            }
        }
    }

    @Override
    public BatchTask getBatchTask() {
        return mBatchTask;
    }

    /**
     * The batch info view needs the V2 box layout, so when bcdList is empty the layout is loaded
     * first with type 1, whose success calls requestGetBatchInfo.
     */
    @Override
    public void sendGetBatchInfo() {
        if (mBatchTask == null) {
            return;
        }
        if (bcdList == null || bcdList.isEmpty()) {
            getCabinetBoxListByType(1, null, false);
        } else {
            requestGetBatchInfo();
        }

    }

    /**
     * Shows a non-cancelable wait dialog and arms a 10 s timeout tagged with the current task,
     * which handleBatchInfo removes on a matching reply.
     */
    private void requestGetBatchInfo() {
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog("正在获取盲投信息...", false);
                DeliveryHelper.getInstance().sendBatchGetTaskInfoMessage(mCabinet.getCabinetId(),
                        mBatchTask.getSessionKey(),
                        mBatchTask.getTaskId());
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_GET_TASK_INFO);
                Message msg = mTimeoutHandler.obtainMessage(MSG_TIMEOUT_GET_TASK_INFO, mBatchTask);
                mTimeoutHandler.sendMessageDelayed(msg, 10 * 1000);

                autoFinishBatchTimeout();
            }
        });
    }

    /**
     * expressCompany must already be chosen, since its id is read without a null check; the reply
     * arrives in handleBatchScan, which cancels the 10 s timeout armed here.
     */
    @Override
    public void sendBatchScan(final String expressNo, final String phone, final int msgType) {
        if (mBatchTask == null) {
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog("同步运单中...", false);
                DeliveryHelper.getInstance().sendBatchStartExpressMessage(mCabinet.getCabinetId(),
                        mBatchTask.getSessionKey(),
                        mBatchTask.getTaskId(),
                        expressNo,
                        phone,
                        expressCompany.getComId(),
                        msgType);
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_SEND_SCAN);
                Message msg = mTimeoutHandler.obtainMessage(MSG_TIMEOUT_SEND_SCAN, mBatchTask);
                mTimeoutHandler.sendMessageDelayed(msg, 10 * 1000);

                autoFinishBatchTimeout();
            }
        });

    }

    /**
     * The timeout carries the express item, but the handler does not compare it; the answer
     * arrives in handleBatchCancel.
     */
    @Override
    public void cancelBatchExpress(final BatchExpressInfo info,
                                   final boolean isForceCancel,
                                   final int boxIndex,
                                   final int gridIndex) {
        if (mBatchTask == null) {
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog("正在取消...", false);
                DeliveryHelper.getInstance().sendBatchCancel(mCabinet.getCabinetId(),
                        mBatchTask.getSessionKey(),
                        mBatchTask.getTaskId(),
                        info.getExpressNo(),
                        isForceCancel,
                        boxIndex,
                        gridIndex);
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_CANCEL);
                Message msg = mTimeoutHandler.obtainMessage(MSG_TIMEOUT_CANCEL, info);
                mTimeoutHandler.sendMessageDelayed(msg, 10 * 1000);

                autoFinishBatchTimeout();
            }
        });
    }

    /**
     * Also called by handleBatchExpressInfo when an item's auto-confirm time has passed, so a wait
     * dialog can appear without a user action.
     */
    @Override
    public void confirmBatchExpress(final BatchExpressInfo info) {
        if (mBatchTask == null) {
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog("正在确认投递...", false);
                DeliveryHelper.getInstance().sendBatchConfirm(mCabinet.getCabinetId(),
                        mBatchTask.getSessionKey(),
                        mBatchTask.getTaskId(),
                        info.getExpressNo());
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_CONFIRM);
                Message msg = mTimeoutHandler.obtainMessage(MSG_TIMEOUT_CONFIRM, info);
                mTimeoutHandler.sendMessageDelayed(msg, 10 * 1000);

                autoFinishBatchTimeout();
            }
        });
    }

    @Override
    public BatchExpressInfo getWaitCloseExpressInfo() {
        return mWaitingCloseExpressInfo;
    }

    /**
     * Matches on either the company id or the record id and returns the first hit, so a company
     * whose id equals another's comId can shadow it; it returns null before the list has loaded.
     */
    @Override
    public ExpressCompanyV2 getExpressCompanyById(int comId) {
        if (companyList != null) {
            for (ExpressCompanyV2 company : companyList) {
                if (company.getComId() == comId || company.getId() == comId) {
                    return company;
                }
            }
        }
        return null;
    }

    /**
     * The reply is handled by handleContinueBatch, which cancels the 10 s timeout armed here.
     */
    @Override
    public void continueStartBatch() {
        if (mBatchTask == null) {
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog("继续盲投...", false);
                DeliveryHelper.getInstance().sendContinueStartBatch(mCabinet.getCabinetId(),
                        mBatchTask.getSessionKey(),
                        mBatchTask.getTaskId());

                mTimeoutHandler.removeMessages(MSG_TIMEOUT_CONTINUE);
                Message msg = mTimeoutHandler.obtainMessage(MSG_TIMEOUT_CONTINUE, mBatchTask);
                mTimeoutHandler.sendMessageDelayed(msg, 10 * 1000);
                autoFinishBatchTimeout();
            }
        });
    }

    /**
     * A manual finish shows a wait dialog, arms a 10 s timeout and keeps the idle deadline alive
     * until handleBatchDone answers. An automatic finish sends done and then clears every handler
     * message, including the sync poll, without waiting for a reply.
     */
    @Override
    public void finishBatch(boolean manual) {
        if (mBatchTask == null) {
            return;
        }
        mTimeoutHandler.removeMessages(MSG_TIMEOUT_FINISH);
        if (manual) {
            Message msg = mTimeoutHandler.obtainMessage(MSG_TIMEOUT_FINISH, mBatchTask);
            mTimeoutHandler.sendMessageDelayed(msg, 10 * 1000);
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.showWaitDialog();
                }
            });

        }
        DeliveryHelper.getInstance().sendBatchDone(mCabinet.getCabinetId(),
                mBatchTask.getSessionKey(),
                mBatchTask.getTaskId());

        if (manual) {
            autoFinishBatchTimeout();
        } else {
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Acts only on the item waiting for its door to close; the 0 argument is passed through to
     * DeliveryHelper as given.
     */
    @Override
    public void modifyBatchPhone(final String phone) {
        if (mBatchTask == null) {
            return;
        }
        if (mWaitingCloseExpressInfo == null) {
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.showToast("当前没有可修改的运单信息");
                }
            });
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog("修改手机号...", false);
                DeliveryHelper.getInstance().sendBatchModifyPhone(mCabinet.getCabinetId(),
                        mBatchTask.getSessionKey(),
                        mBatchTask.getTaskId(),
                        mWaitingCloseExpressInfo.getExpressNo(),
                        0,
                        phone);
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_MODIFY_PHONE);
                Message msg = mTimeoutHandler.obtainMessage(MSG_TIMEOUT_MODIFY_PHONE, mBatchTask);
                mTimeoutHandler.sendMessageDelayed(msg, 10 * 1000);

                autoFinishBatchTimeout();
            }
        });
    }

    @Override
    public void openEmptyBox(final GridBean box) {
        if (mBatchTask == null) {
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog("正在请求...", false);
                DeliveryHelper.getInstance().sendOpenEmptyBox(mCabinet.getCabinetId(),
                        mBatchTask.getSessionKey(),
                        mBatchTask.getTaskId(),
                        box);
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_OPEN_EMPTY_BOX);

                Message msg = mTimeoutHandler.obtainMessage(MSG_TIMEOUT_OPEN_EMPTY_BOX, mBatchTask);
                mTimeoutHandler.sendMessageDelayed(msg, 10 * 1000);

                autoFinishBatchTimeout();
            }
        });
    }

    /**
     * Reuses bcdList when present; otherwise loads the layout with type 2, and the load's success
     * opens the same picker.
     */
    @Override
    public void getCabinetBoxListForOpenErrorBox(final BatchExpressInfo item, final boolean forCancel) {
        if (mBatchTask == null) {
            return;
        }
        if (bcdList == null || bcdList.isEmpty()) {
            getCabinetBoxListByType(2, item, forCancel);
        } else {
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.showPickBatchErrorBox(item, bcdList, forCancel);
                }
            });
        }
    }

    /**
     * Sent without a wait dialog or timeout; the view only learns that the request left, and the
     * result comes back through the box callbacks.
     */
    @Override
    public void openErrorBox(BatchExpressInfo info, int boxIndex, int gridIndex, boolean isLock) {
        if (mBatchTask == null) {
            return;
        }
        DeliveryHelper.getInstance().sendBatchOpenErrorBox(mCabinet.getCabinetId(),
                mBatchTask.getSessionKey(),
                mBatchTask.getTaskId(),
                info.getExpressNo(),
                boxIndex,
                gridIndex,
                isLock);
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showToast("已发送开门请求");
            }
        });
        autoFinishBatchTimeout();
    }

    /**
     * Remote delivery is offered only on cabinets reporting version 1 or higher; all fast-delivery
     * requests and timeout toasts check this first.
     */
    @Override
    public boolean isSupportFastDeliver() {
        return mCabinet != null && mCabinet.getRemoteDeliverVersion() >= 1;
    }

    /**
     * Inputs of the last fast-delivery start request; the send timeout compares its express code
     * with the timed-out inputs.
     */
    private DeliverInputs mPendingFastDeliverInputs;
    /**
     * Created on the first fast-delivery request and reused for the rest of the presenter's life;
     * replies with any other session key are ignored by the fast-delivery handlers.
     */
    private String mFastDeliverSessionKey;

    /**
     * expressCompany must be set, as its id is read without a null check; the call to
     * autoFinishBatchTimeout only matters in batch mode, since the idle message does nothing
     * without a batch task.
     */
    @Override
    public void requestFastDelivery(final DeliverInputs inputs) {
        if (!isSupportFastDeliver() || inputs == null) {
            return;
        }
        if (mFastDeliverSessionKey == null) {
            mFastDeliverSessionKey = UUID.randomUUID().toString();
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog("同步运单中...", false);
                mPendingFastDeliverInputs = inputs;
                DeliveryHelper.getInstance().sendStartFastDeliverExpressMessage(mCabinet.getCabinetId(),
                        mFastDeliverSessionKey,
                        expressCompany.getComId(),
                        isInBookingWhiteList(),
                        inputs);
                mTimeoutHandler.removeMessages(MSG_TIMEOUT_SEND_FAST_DELIVERY);

                Message msg = mTimeoutHandler.obtainMessage(MSG_TIMEOUT_SEND_FAST_DELIVERY,
                        inputs);
                mTimeoutHandler.sendMessageDelayed(msg, 10 * 1000);

                autoFinishBatchTimeout();
            }
        });
    }

    /**
     * A success reply must carry an express number, positive box and grid indexes and an order id
     * before anything is recorded. The box is announced by number or by column and row, the parcel
     * goes to the front of the list, and the box data is reloaded because the cabinet state has
     * changed.
     */
    @Override
    public void handleStartFastDelivery(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            if (sessionKey == null || !sessionKey.equals(mFastDeliverSessionKey)) {
                return;
            }
            mTimeoutHandler.removeMessages(MSG_TIMEOUT_SEND_FAST_DELIVERY);
            int code = data.optInt("code");
            final String message = data.optString("message");
            if (code != BatchClientError.SUCCESS.getCode()) {
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                        view.showToast(TextUtils.isEmpty(message) ? "投递失败:Code=" + code : message);
                    }
                });
                return;
            }
            final String expressNo = data.optString("expressNo");
            final String phone = data.optString("phone");
            final int comId = data.optInt("expressCompanyCode");
            final int msgType = data.optInt("msgType");
            final int boxIndex = data.optInt("boxIndex");
            final int gridIndex = data.optInt("gridIndex");
            final int boxType = data.optInt("boxType");
            final String boxNo = data.optString("gridNo");
            final String boxName = data.optString("gridName");
            final String orderId = data.optString("orderId");

            final long responseTime = data.optLong("responseTime");
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.hideWaitDialog();
                    if (!TextUtils.isEmpty(expressNo) &&
                            boxIndex > 0 &&
                            gridIndex > 0 && !TextUtils.isEmpty(orderId)) {
                        Cabinet cabinet = getCabinet();
                        GridBean box = getBoxInfo(boxIndex, gridIndex);
                        if (box != null) {
                            // Box numbers are announced only when the cabinet's show flag is 1 and
                            // the box has a number; otherwise the column and row are spoken.
                            if (cabinet != null && cabinet.getBoxShowFlag() == 1 && box.getBoxNo() != null) {
                                VoiceHelper.playDeliveryToBoxNo(box.getBoxNo());
                            } else {
                                VoiceHelper.playDeliveryTo(box.getColumnNo(), box.getRowNo());
                            }
                        }
                        ExpressCompanyV2 expressCompanyV2 = getExpressCompanyById(comId);

                        FastDeliverExpress express = new FastDeliverExpress(boxType,
                                boxIndex,
                                gridIndex,
                                msgType,
                                boxNo,
                                expressNo,
                                boxName,
                                orderId,
                                phone,
                                comId,
                                expressCompanyV2 != null ? expressCompanyV2.getComLogoUrl() : null,
                                responseTime,
                                0);

                        express.setStartWaitConfirmTime(System.currentTimeMillis());
                        // Breaking right after remove keeps the for-each loop from touching the
                        // list again, which would throw ConcurrentModificationException.
                        for (FastDeliverExpress fastDeliverExpress : fastDeliverExpresses) {
                            if (express.getExpressNo().equals(fastDeliverExpress.getExpressNo())) {
                                fastDeliverExpresses.remove(fastDeliverExpress);
                                break;
                            }
                        }
                        fastDeliverExpresses.add(0, express);
                        view.executeOnFastDeliverSuccess(express);
                        loadBoxList();
                    } else {
                        view.showToast("同步运单响应数据异常");
                    }
                }
            });
        }

    }

    /**
     * Pages are scanned in order and, within a page, columns one to four; the first match wins,
     * and null is returned when the layout is not loaded or has no such box.
     */
    private GridBean getBoxInfo(int boxIndex, int gridIndex) {
        if (mAllColumnList != null) {
            for (BoxColumnData columnData : mAllColumnList) {
                //尽量不计算，直接遍历查找格口信息
                GridBean bean = findBoxInColumns(boxIndex, gridIndex, columnData.getOneColumn());
                if (bean != null) {
                    return bean;
                }
                bean = findBoxInColumns(boxIndex, gridIndex, columnData.getTwoColumn());
                if (bean != null) {
                    return bean;
                }
                bean = findBoxInColumns(boxIndex, gridIndex, columnData.getThreeColumn());
                if (bean != null) {
                    return bean;
                }
                bean = findBoxInColumns(boxIndex, gridIndex, columnData.getFourColumn());
                if (bean != null) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * For a container the container bean is returned, not the matching child, so callers receive
     * the outer box whose column and row describe where it sits.
     */
    private static GridBean findBoxInColumns(int boxIndex, int gridIndex, List<GridBean> columns) {
        if (columns != null) {
            for (GridBean bean : columns) {
                if (bean.isBoxContainer()) {// 如果是容器，获取后面的格口列表进行遍历
                    List<List<GridBean>> childItems = bean.getChildItems();
                    if (childItems != null) {
                        for (List<GridBean> child : childItems) {
                            for (GridBean childBoxInfo : child) {
                                if (childBoxInfo.getBoxIndex() == boxIndex
                                        && childBoxInfo.getGridIndex() == gridIndex) {
                                    return bean;
                                }
                            }
                        }
                    }

                } else {
                    if (bean.getBoxIndex() == boxIndex &&
                            bean.getGridIndex() == gridIndex) {

                        return bean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * A cancelled parcel stays in the list with STATUS_CANCEL and the reply's response time; when
     * no entry matches the express number, the dialog is hidden and nothing else changes.
     */
    @Override
    public void handleCancelFastDelivery(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            if (sessionKey == null || !sessionKey.equals(mFastDeliverSessionKey)) {
                return;
            }
            mTimeoutHandler.removeMessages(MSG_TIMEOUT_CANCEL_FAST_DELIVER);
            int code = data.optInt("code");
            final String message = data.optString("message");
            if (code != BatchClientError.SUCCESS.getCode()) {
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                        view.showToast(TextUtils.isEmpty(message) ? "取消投递失败:Code=" + code : message);
                    }
                });
                return;
            }
            final String expressNo = data.optString("expressNo");
            final long responseTime = data.optLong("responseTime");
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.hideWaitDialog();
                    if (!TextUtils.isEmpty(expressNo)) {
                        for (FastDeliverExpress fastDeliverExpress : fastDeliverExpresses) {
                            if (expressNo.equals(fastDeliverExpress.getExpressNo())) {
                                fastDeliverExpress.setStatus(FastDeliverExpress.STATUS_CANCEL);
                                fastDeliverExpress.setResponseTime(responseTime);

                                view.executeOnFastDeliverExpressChanged();
                                loadBoxList();
                                return;
                            }
                        }
                    } else {
                        view.showToast("取消投递响应数据异常");
                    }
                }
            });
        }
    }

    /**
     * A success only reports that the reopen was requested; the parcel's list entry and the box
     * data are left as they are.
     */
    @Override
    public void handleReopenFastDelivery(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            if (sessionKey == null || !sessionKey.equals(mFastDeliverSessionKey)) {
                return;
            }
            mTimeoutHandler.removeMessages(MSG_TIMEOUT_REOPEN_FAST_DELIVER);
            final int code = data.optInt("code");
            final String message = data.optString("message");
            if (code != BatchClientError.SUCCESS.getCode()) {
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                        view.showToast(TextUtils.isEmpty(message) ? "重开格口失败:Code=" + code : message);
                    }
                });
                return;
            }
            final String expressNo = data.optString("expressNo");
            final String orderId = data.optString("orderId");
            final long responseTime = data.optLong("responseTime");
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.hideWaitDialog();
                    if (!TextUtils.isEmpty(expressNo)) {

                        view.showToast("已请求重开格口.");
                    } else {
                        view.showToast("重开格口响应数据异常");
                    }
                }
            });
        }
    }

    /**
     * A parcel reported as a box fault ends with the same STATUS_CANCEL as a plain cancel and
     * triggers the same box reload.
     */
    @Override
    public void handleSetExceptionFastDelivery(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            if (sessionKey == null || !sessionKey.equals(mFastDeliverSessionKey)) {
                return;
            }
            mTimeoutHandler.removeMessages(MSG_TIMEOUT_SET_EXCEPTION_FAST_DELIVER);
            final int code = data.optInt("code");
            final String message = data.optString("message");
            if (code != BatchClientError.SUCCESS.getCode()) {
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                        view.showToast(TextUtils.isEmpty(message) ? "取消并上报格口异常失败:Code=" + code : message);
                    }
                });
                return;
            }
            final String expressNo = data.optString("expressNo");
            final String orderId = data.optString("orderId");
            final long responseTime = data.optLong("responseTime");
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.hideWaitDialog();
                    if (!TextUtils.isEmpty(expressNo)) {
                        for (FastDeliverExpress fastDeliverExpress : fastDeliverExpresses) {
                            if (expressNo.equals(fastDeliverExpress.getExpressNo())) {
                                fastDeliverExpress.setStatus(FastDeliverExpress.STATUS_CANCEL);
                                fastDeliverExpress.setResponseTime(responseTime);

                                view.executeOnFastDeliverExpressChanged();
                                loadBoxList();
                                return;
                            }
                        }
                    } else {
                        view.showToast("取消并上报格口异常响应数据异常");
                    }
                }
            });
        }
    }

    /**
     * Unlike cancel, a confirm needs both an express number and an order id in the reply before
     * the parcel is marked STATUS_SUCCESS.
     */
    @Override
    public void handleConfirmFastDelivery(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            String sessionKey = data.optString("sessionKey");
            if (sessionKey == null || !sessionKey.equals(mFastDeliverSessionKey)) {
                return;
            }
            mTimeoutHandler.removeMessages(MSG_TIMEOUT_CONFIRM_FAST_DELIVER);
            final int code = data.optInt("code");
            final String message = data.optString("message");
            if (code != BatchClientError.SUCCESS.getCode()) {
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        view.hideWaitDialog();
                        view.showToast(TextUtils.isEmpty(message) ? "确认投递失败:Code=" + code : message);
                    }
                });
                return;
            }
            final String expressNo = data.optString("expressNo");
            final String orderId = data.optString("orderId");
            final long responseTime = data.optLong("responseTime");
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.hideWaitDialog();
                    if (!TextUtils.isEmpty(expressNo) && !TextUtils.isEmpty(orderId)) {
                        for (FastDeliverExpress fastDeliverExpress : fastDeliverExpresses) {
                            if (expressNo.equals(fastDeliverExpress.getExpressNo())) {
                                fastDeliverExpress.setStatus(FastDeliverExpress.STATUS_SUCCESS);
                                fastDeliverExpress.setResponseTime(responseTime);

                                view.executeOnFastDeliverExpressChanged();
                                loadBoxList();
                                return;
                            }
                        }
                    } else {
                        view.showToast("确认投递响应数据异常");
                    }
                }

            });
        }
    }

    /**
     * Returns the live list, so the view sees later changes made by the handlers without another
     * call.
     */
    @Override
    public List<FastDeliverExpress> getFastDeliverExpressList() {
        return fastDeliverExpresses;
    }

    /**
     * The timeout is armed before the message is sent, and handleCancelFastDelivery removes it
     * when a reply with this session key arrives.
     */
    @Override
    public void cancelFastDeliverExpress(FastDeliverExpress express) {
        if (!isSupportFastDeliver()) {
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog();
            }
        });
        mTimeoutHandler.removeMessages(MSG_TIMEOUT_CANCEL_FAST_DELIVER);
        mTimeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_CANCEL_FAST_DELIVER, 10 * 1000);
        DeliveryHelper.getInstance()
                .sendCancelFastDeliverExpressMessage(mCabinet.getCabinetId(), mFastDeliverSessionKey, express.getExpressNo(), express.getBoxIndex(), express.getGridIndex());
    }

    @Override
    public void reopenFastDeliverExpress(FastDeliverExpress express) {
        if (!isSupportFastDeliver()) {
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog();
            }
        });
        mTimeoutHandler.removeMessages(MSG_TIMEOUT_REOPEN_FAST_DELIVER);
        mTimeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_REOPEN_FAST_DELIVER, 10 * 1000);
        DeliveryHelper.getInstance()
                .sendReopenFastDeliverExpressMessage(mCabinet.getCabinetId(),
                        mFastDeliverSessionKey,
                        express.getExpressNo(),
                        express.getBoxIndex(),
                        express.getGridIndex());
    }

    /**
     * The reply is matched in handleConfirmFastDelivery by session key, then by express number in
     * the list.
     */
    @Override
    public void confirmFastDelivery(FastDeliverExpress express) {
        if (!isSupportFastDeliver()) {
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog();
            }
        });
        mTimeoutHandler.removeMessages(MSG_TIMEOUT_CONFIRM_FAST_DELIVER);
        mTimeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_CONFIRM_FAST_DELIVER, 10 * 1000);
        DeliveryHelper.getInstance()
                .sendConfirmFastDeliverExpressMessage(mCabinet.getCabinetId(),
                        mFastDeliverSessionKey,
                        express.getExpressNo());
    }

    @Override
    public void setExceptionFastDeliverExpress(FastDeliverExpress express) {
        if (!isSupportFastDeliver()) {
            return;
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showWaitDialog();
            }
        });
        mTimeoutHandler.removeMessages(MSG_TIMEOUT_SET_EXCEPTION_FAST_DELIVER);
        mTimeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_SET_EXCEPTION_FAST_DELIVER, 10 * 1000);
        DeliveryHelper.getInstance()
                .sendSetExceptionFastDeliverExpressMessage(mCabinet.getCabinetId(),
                        mFastDeliverSessionKey,
                        express.getExpressNo(),
                        express.getBoxIndex(),
                        express.getGridIndex());
    }

    @Override
    public void openBatchBox(GridBean box) {
        if (mBatchTask == null) {
            return;
        }
        DeliveryHelper.getInstance().sendOpenBatchBox(mCabinet.getCabinetId(),
                mBatchTask.getSessionKey(),
                mBatchTask.getTaskId(),
                box);
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showToast("已发送开门请求");
            }
        });
        autoFinishBatchTimeout();
    }

    /**
     * Passes null in place of a single box; the reply comes through the batch box callbacks rather
     * than a timeout.
     */
    @Override
    public void openBatchAllBox() {
        if (mBatchTask == null) {
            return;
        }
        DeliveryHelper.getInstance().sendOpenBatchBox(mCabinet.getCabinetId(),
                mBatchTask.getSessionKey(),
                mBatchTask.getTaskId(),
                null);
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                view.showToast("已发送请求");
            }
        });
        autoFinishBatchTimeout();
    }

    /**
     * Needs a running batch, since the task's key and id are read without a null check; the local
     * deadline is moved before the cabinet is told.
     */
    @Override
    public void resetCountDownFinish() {
        autoFinishBatchTimeout();
        DeliveryHelper.getInstance().resetCountDownFinish(mCabinet.getCabinetId(),
                mBatchTask.getSessionKey(),
                mBatchTask.getTaskId());
    }

    /**
     * Restarts the close-door sound on return to the screen only while a scanned parcel is still
     * waiting for its door; onPause stops it under the same condition.
     */
    @Override
    public void onResume() {
        if (mBatchTask != null && mWaitingCloseExpressInfo != null) {
            CloseDoorPlayer.getInstance().play();
        }
    }

    @Override
    public void onPause() {
        if (mBatchTask != null && mWaitingCloseExpressInfo != null) {
            CloseDoorPlayer.getInstance().stop();
        }
    }

    /**
     * Box numbers that are empty parse as 0, and a range is spoken only when the cabinet shows
     * numbers and both ends are positive. Otherwise columns are spoken one-based; for example
     * start 2 and end 4 speak 3 and 5, while start 3 and end 3 speak 4 and 0 because a same-column
     * end becomes 0.
     */
    @Override
    public void playBatchColumn() {
        if (mBatchTask != null) {
            int startBoxNo = TextUtils.isEmpty(mBatchTask.getStartBoxNo()) ? 0 : StringUtil.getSafeInt(mBatchTask.getStartBoxNo());
            int endBoxNo = TextUtils.isEmpty(mBatchTask.getEndBoxNo()) ? 0 : StringUtil.getSafeInt(mBatchTask.getEndBoxNo());
            boolean showBoxNo = mCabinet.getBoxShowFlag() == 1;
            if (showBoxNo && startBoxNo > 0 && endBoxNo > 0) {
                VoiceHelper.playBatchDeliveryToNo(startBoxNo, endBoxNo);
            } else {
                int startColumn = mBatchTask.getStartColumn() + 1;
                int nextColumn = mBatchTask.getEndColumn() > 0 ? (mBatchTask.getEndColumn() + 1) : 0;
                VoiceHelper.playBatchDeliveryTo(startColumn, startColumn == nextColumn ? 0 : nextColumn);
            }
        }
    }

    /**
     * The close-door reminder is spoken and shown only when boxes are still open at the end of the
     * batch.
     */
    @Override
    public void playFinishBatchVoice() {
        if (mBatchTask != null && mBatchTask.getOpenBoxCount() > 0) {
            VoiceHelper.playFinishBatchCloseDoor();
        }
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                if (mBatchTask != null && mBatchTask.getOpenBoxCount() > 0) {
                    view.showToast("盲投结束,请随手关闭未用格口");
                } else {
                    view.showToast("盲投结束");
                }
            }
        });
    }

    @Override
    public void getCabinetBoxList() {
        getCabinetBoxListByType(0, null, false);
    }

    /**
     * type picks the follow-up after the V2 layout load: 0 shows the batch box list, 1 continues
     * to the batch info request, 2 opens the error-box picker for info. bcdList is replaced on
     * every successful load.
     */
    private void getCabinetBoxListByType(int type, BatchExpressInfo info, boolean isForceCancel) {
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(final OCRScannerView view) {
                view.showWaitDialog();
                mRepo.loadCabinetBoxV2(mCabinet.getCabinetId(), new BaseCallback<GetCabinetBoxResultV2>() {
                    @Override
                    protected void onSuccess(final GetCabinetBoxResultV2 result) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideWaitDialog();
                                bcdList = formatCabinetBoxList(result);;
                                if (type == 0) {
                                    view.showBatchBoxListDialog(bcdList);
                                } else if (type == 2) {
                                    ifViewAttached(new ViewAction<OCRScannerView>() {
                                        @Override
                                        public void run(OCRScannerView view) {
                                            view.showPickBatchErrorBox(info, bcdList, isForceCancel);
                                        }
                                    });
                                } else if (type == 1) {
                                    requestGetBatchInfo();
                                }


                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {

                                view.hideWaitDialog();

                                view.showToast(error.getMsg());
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * Layout from the V2 box load, used by the batch screens; it is separate from mAllColumnList,
     * which comes from the other load and serves single deliveries.
     */
    private List<BoxColumnData> bcdList = new ArrayList<>();

    /**
     * Builds pages of up to four columns per cabinet device, numbering pages within a device by
     * fromColumnNo and across devices by totalColumnNo. For example a first device with 6 columns
     * yields pages starting at columns 1 and 5, and the next device's first page gets
     * totalColumnNo 7.
     */
    private List<BoxColumnData> formatCabinetBoxList(GetCabinetBoxResultV2 result) {
        List<BoxColumnData> bcdList = new ArrayList<>();
        int columnCount = 0;
        String no = "";
        for (GetCabinetBoxResultV2.DeviceItem deviceItem : result.getDeviceItems()) {
            no = deviceItem.getCabNo() + "";
            List<List<GridBean>> boxItems = deviceItem.getBoxItems();
            List<Integer> withSquareList = new ArrayList<>();
            int maxHeight = 0;
            int bigBoxHeight = 0;
            for (int i = 0; i < boxItems.size(); i++) {
                List<GridBean> boxSubItems = boxItems.get(i);
                int totalHeight = 0;
                boolean withBigBox = false;
                boolean withAllSquare = false;
                boolean withOther = false;
                boolean withSquare = false;
                for (int j = 0; j < boxSubItems.size(); j++) {
                    GridBean boxInfo = boxSubItems.get(j);
                    // 如果是格口容器，累加第一组子格口的高度
                    if (boxInfo.isBoxContainer()) {
                        // A container counts only the heights of its first child group, as the
                        // stacks beside it share the same height range.
                        int containerHeight = 0;
                        for (GridBean childBoxInfo : boxInfo.getChildItems().get(0)) {
                            containerHeight += childBoxInfo.getBoxHigh();
                        }
                        totalHeight += containerHeight;
                    } else {
                        totalHeight += boxInfo.getBoxHigh();
                        // Types -1 and 9 mark the column as holding the large box; on a device
                        // with one column that column's height gets one extra unit.
                        if (boxInfo.getType() == -1 || boxInfo.getType() == 9) {
                            if (boxItems.size() <= 1) {
                                totalHeight += 1;
                            }
                            withBigBox = true;
                        }
                        if (boxInfo.getType() == 3) {
                            withSquare = true;
                        }
                        if (boxInfo.getType() == 5) {
                            withAllSquare = true;
                        }
                        if (boxInfo.getType() != 3 && boxInfo.getType() != 5) {
                            withOther = true;
                        }
                    }
                }
                if (withBigBox) {
                    bigBoxHeight = totalHeight;
                }
                if (maxHeight < totalHeight) {
                    maxHeight = totalHeight;
                }
                // A column is flagged 1 only when it has a type 3 or type 5 box and no box of
                // another type; for example types 3 and 5 give 1, types 3 and 0 give 0, and a
                // column of only containers gives 0.
                withSquareList.add((withAllSquare || withSquare) && !withOther ? 1 : 0);
            }
            // displayHeight is the tallest column minus the last column holding a -1 or 9 box; for
            // example 10 and 8 give 2. A one-column device with 0 is raised to 1, and when the
            // tallest column is that box's column, for example 8 and 8, maxHeight becomes 9 and
            // displayHeight 1.
            int displayHeight = maxHeight - bigBoxHeight;
            if (boxItems.size() <= 1 && displayHeight == 0) {
                displayHeight = 1;
            }
            if (maxHeight > 0 && maxHeight == bigBoxHeight) {
                maxHeight += 1;
                displayHeight = 1;
            }
            BoxColumnData bcd = null;
            for (int i = 0; i < boxItems.size(); i++) {
                List<GridBean> boxSubItems = boxItems.get(i);
                int boxSelectColumnS = withSquareList.get(i);
                // A new page starts at columns 0, 4, 8 and so on; the following columns fill its
                // first empty slot, so each page holds at most four.
                if (i % 4 == 0) {
                    bcd = new BoxColumnData();
                    bcd.setInBookingWhiteList(false);
                    bcd.setFromColumnNo(i + 1);
                    bcd.setTotalColumnNo(columnCount + 1);
                    bcd.setDisplayHeight(displayHeight);
                    bcd.setMaxHeight(maxHeight);
                    bcd.setNo(no);
                    bcdList.add(bcd);
                }
                if (bcd != null) {
                    if (bcd.getOneColumn() == null) {
                        bcd.setOneColumn(boxSubItems);
                        bcd.setWithTypeOne(boxSelectColumnS);
                    } else if (bcd.getTwoColumn() == null) {
                        bcd.setTwoColumn(boxSubItems);
                        bcd.setWithTypeTwo(boxSelectColumnS);
                    } else if (bcd.getThreeColumn() == null) {
                        bcd.setThreeColumn(boxSubItems);
                        bcd.setWithTypeThree(boxSelectColumnS);
                    } else if (bcd.getFourColumn() == null) {
                        bcd.setFourColumn(boxSubItems);
                        bcd.setWithTypeFour(boxSelectColumnS);
                    }
                }
                columnCount++;
            }
        }
        return bcdList;
    }


    /**
     * Calls made while a lookup is running are dropped, not queued; the flag is cleared in both
     * callbacks before the view check, so a detached view cannot leave it stuck.
     */
    @Override
    public void requestInfoByExpressNo(final String expressNo) {
        if (isLoadingInfo) {
            return;
        }
        isLoadingInfo = true;
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(final OCRScannerView view) {
                view.showLoadingInfo();
                BaseCallbackV2<GetPhoneByBarCodeResult> observer = new BaseCallbackV2<GetPhoneByBarCodeResult>() {

                    @Override
                    protected void onSuccess(final GetPhoneByBarCodeResult result) {
                        isLoadingInfo = false;
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideLoadingInfo();
                                view.executeOnLoadInfo(expressNo, result);
                            }
                        });

                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        isLoadingInfo = false;
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.hideLoadingInfo();
                            }
                        });

                    }
                };

                // The company id rule is the same as in checkExpressNo: 0 unless auto-detect is
                // off and a company with a positive id is chosen.
                mRepo.loadInfoByBarCode(expressNo, mCabinet.getCabinetId(), (
                        !autoCompany &&
                                expressCompany != null && expressCompany.getComId() > 0
                        ) ? expressCompany.getComId() : 0, observer);
                addDisposable(observer);
            }
        });
    }

    @Override
    public BoxColumnData getBoxColumn() {
        return mColumn;
    }

    @Override
    public Cabinet getCabinet() {
        return mCabinet;
    }

    @Override
    public DeliveryTask getTask() {
        return mTask;
    }

    @Override
    public GridBean getSelectedBox() {
        return mSelectedBox;
    }

    @Override
    public boolean isInWhiteList() {
        return mInWhiteList;
    }

    @Override
    public boolean isAutoCompany() {
        return autoCompany;
    }

    @Override
    public void setAutoCompany(boolean auto) {
        autoCompany = auto;
        ShareManager.setAutoCompany(auto);
    }

    /**
     * The price load and the layout load start together; each one ends through checkAndSyncBox,
     * which sends the box sync only after both flags are clear.
     */
    @Override
    public void loadBoxList() {
        loadBoxPrice();
        loadBoxInfo();
    }

    /**
     * Returns early while a price load is in flight. The reply sets the prices and a fresh
     * CountInfo, where types missing from the reply stay at -1 and totalEmptyCount sums the usable
     * counts of all six listed types, flat included; for example 3 small and 2 medium give a total
     * of 5.
     */
    private void loadBoxPrice() {
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(final OCRScannerView view) {
                if (mLoadingBoxPrice) {
                    return;
                }
                mLoadingBoxPrice = true;
                mLoadingBoxPriceError = false;
                view.startLoadBoxList();
                Log.d(TAG, "loadBoxPrice start");
                mRepo.loadBoxPriceInfoV2(mCabinet.getCabinetId(), CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetBoxPriceInfoResultV2>() {
                    @Override
                    protected void onSuccess(final GetBoxPriceInfoResultV2 result) {
                        mLoadingBoxPrice = false;
                        mLoadingBoxPriceError = false;
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                mBoxPriceInfo = result;
                                CountInfo countObj = new CountInfo();
                                Log.d(TAG, "loadBoxPrice end start1");
                                List<BoxInfo> boxItems = result.getBoxItems();
                                if (boxItems != null) {
                                    for (BoxInfo boxInfo : boxItems) {
                                        switch (boxInfo.getType()) {
                                            case 0://小箱
                                                countObj.smallEmptyCount = boxInfo.getUsableCount();
                                                smallPrice = boxInfo.getPrice();
                                                countObj.totalEmptyCount += countObj.smallEmptyCount;
                                                break;
                                            case 1://中箱
                                                countObj.mediumEmptyCount = boxInfo.getUsableCount();
                                                mediumPrice = boxInfo.getPrice();
                                                countObj.totalEmptyCount += countObj.mediumEmptyCount;
                                                break;
                                            case 2://大箱
                                                countObj.bigEmptyCount = boxInfo.getUsableCount();
                                                bigPrice = boxInfo.getPrice();
                                                countObj.totalEmptyCount += countObj.bigEmptyCount;
                                                break;
                                            case 3://微箱
                                                countObj.tinyEmptyCount = boxInfo.getUsableCount();
                                                tinyPrice = boxInfo.getPrice();
                                                countObj.totalEmptyCount += countObj.tinyEmptyCount;
                                                break;
                                            case 4://平板
                                                countObj.flatEmptyCount = boxInfo.getUsableCount();
                                                flatPrice = boxInfo.getPrice();
                                                countObj.totalEmptyCount += countObj.flatEmptyCount;
                                                break;
                                            case 5://正方形
                                                countObj.squareEmptyCount = boxInfo.getUsableCount();
                                                squarePrice = boxInfo.getPrice();
                                                countObj.totalEmptyCount += countObj.squareEmptyCount;
                                                break;
                                        }
                                    }
                                }
                                Log.d(TAG, "loadBoxPrice end end2");
                                // Counts go through mUIHandler instead of straight into the
                                // fields, so every count update, from this load or from a cabinet
                                // status update, is applied in message order on the main thread.
                                if (mUIHandler != null) {
                                    Message msg = mUIHandler.obtainMessage(MSG_UPDATE_COUNT, countObj);
                                    msg.arg1 = 1;
                                    mUIHandler.sendMessage(msg);
                                }
                                checkAndSyncBox();
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {

                        mLoadingBoxPrice = false;
                        mLoadingBoxPriceError = true;
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                view.executeOnLoadBoxListError(error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Skipped while a layout request or either worker task from a previous reply is still running,
     * so at most one reply is processed at a time.
     */
    private void loadBoxInfo() {
        Log.d(TAG, "load box info start");
        ifViewAttached(new ViewAction<OCRScannerView>() {
            @Override
            public void run(OCRScannerView view) {
                if (mLoadingBoxList || isHandingBoxResult() || isMappingBoxResult()) {
                    return;
                }
                mLoadingBoxList = true;
                mLoadingBoxListError = false;
                mRepo.loadCabinetBox(mCabinet.getCabinetId(), new BaseCallback<GetCabinetBoxResult>() {
                    @Override
                    protected void onSuccess(final GetCabinetBoxResult result) {
                        // Both steps read the same reply on different single-thread executors: one
                        // builds the box-code map and the other the paged layout, and neither
                        // changes the reply.
                        toMapColumnAndRow(result);
                        handleBoxResult(result);
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<OCRScannerView>() {
                            @Override
                            public void run(OCRScannerView view) {
                                mLoadingBoxList = false;
                                mLoadingBoxListError = true;
                                view.showToast("获取格口信息失败~");
                                // A failure retries at once while fewer than two retries have been
                                // made; for example failures at counts 0 and 1 retry, and a third
                                // failure stops until a later success resets the count.
                                if (mLoadBoxErrorCount < 2) {
                                    mLoadBoxErrorCount++;
                                    loadBoxInfo();
                                }
                                checkAndSyncBox();
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Single-thread executor plus its last Future; isMappingBoxResult treats a not-yet-done Future
     * as busy.
     */
    private ExecutorService mapEs = Executors.newSingleThreadExecutor();
    private Future mapFuture;

    private boolean isMappingBoxResult() {
        return mapFuture != null && !mapFuture.isDone();
    }

    /**
     * A reply that arrives while the previous map is still being built is skipped, and the map is
     * built in a local HashMap and then assigned, so readers see either the old map or the
     * complete new one.
     */
    private void toMapColumnAndRow(final GetCabinetBoxResult result) {
        if (isMappingBoxResult() || mapEs.isShutdown()) {
            return;
        }
        mapFuture = mapEs.submit(new Runnable() {
            @Override
            public void run() {
                Iterator<String> columnListIt = result.keySet().iterator();
                Map<String, GridBean> _tmpMap = new HashMap<>();
                while (columnListIt.hasNext()) {
                    String columnNo = columnListIt.next();
                    List<List<GridBean>> columnList = result.get(columnNo);
                    for (List<GridBean> rowList : columnList) {
                        for (GridBean box : rowList) {
                            String key = box.getBoxCode();
                            _tmpMap.put(key, box);
                        }
                    }

                }
                mAllBeansMap = _tmpMap;
            }
        });
    }

    private ExecutorService handleBoxListRespEs = Executors.newSingleThreadExecutor();
    private Future handleBoxListRespFuture;

    private boolean isHandingBoxResult() {
        return handleBoxListRespFuture != null && !handleBoxListRespFuture.isDone();
    }

    /**
     * Column keys are sorted as integers, so they must parse with Integer.parseInt; like the map
     * step, a reply that arrives while this runs is skipped.
     */
    private void handleBoxResult(final GetCabinetBoxResult result) {
        if (isHandingBoxResult() || handleBoxListRespEs.isShutdown()) {
            return;
        }
        handleBoxListRespFuture = handleBoxListRespEs.submit(new Runnable() {
            @Override
            public void run() {
                Iterator<String> columnListIt = result.keySet().iterator();
                List<BoxColumnData> _columnList = new ArrayList<>();
                List<WrapBox> wrapList = new ArrayList<>();
                while (columnListIt.hasNext()) {
                    String columnNo = columnListIt.next();
                    List<List<GridBean>> columnList = result.get(columnNo);
                    wrapList.add(new WrapBox(columnNo, columnList));
                }
                Collections.sort(wrapList, new Comparator<WrapBox>() {
                    @Override
                    public int compare(WrapBox wb1, WrapBox wb2) {
                        // Numeric order puts "10" after "9", where string order would put it
                        // before "2".
                        return Integer.parseInt(wb1.no) < Integer.parseInt(wb2.no) ? -1 : 1;
                    }
                });

                int columnIndex = 0;

                for (WrapBox box : wrapList) {
                    String columnNo = box.getNo();
                    List<List<GridBean>> columnList = box.getList();
                    int max = 0;
                    // notMaxHeight takes the height of the last row list containing a -1 or 9 box,
                    // and displayHeight is the tallest row list minus it; for example lists of
                    // height 6 and 10 with the marker in the first give 10 - 6 = 4.
                    int notMaxHeight = 0;
                    for (int i = 0; i < columnList.size(); i++) {
                        List<GridBean> rowList = columnList.get(i);
                        int totalHeight = 0;
                        boolean hasMax = false;
                        for (int j = 0; j < rowList.size(); j++) {
                            GridBean gridBean = rowList.get(j);
                            totalHeight += gridBean.getBoxHigh();
                            if (gridBean.getType() == -1 || gridBean.getType() == 9) {
                                hasMax = true;
                            }
                            boolean isUsed = "noUsed".equals(gridBean.getStatus());
                        }
                        if (hasMax) {
                            notMaxHeight = totalHeight;
                        }
                        if (max < totalHeight) {
                            max = totalHeight;
                        }
                    }
                    int displayHeight = max - notMaxHeight;

                    BoxColumnData columnData = null;
                    for (int i = 0; i < columnList.size(); i++) {
                        List<GridBean> rowList = columnList.get(i);
                        // Pages of four, as in formatCabinetBoxList, but columnIndex keeps
                        // counting across column keys, so totalColumnNo is unique over the whole
                        // cabinet.
                        if (i % 4 == 0) {
                            columnData = new BoxColumnData();
                            columnData.setFromColumnNo(i + 1);
                            columnData.setTotalColumnNo(columnIndex + 1);
                            columnData.setDisplayHeight(displayHeight);
                            columnData.setMaxHeight(max);
                            columnData.setNo(columnNo);
                            _columnList.add(columnData);
                        }
                        if (columnData != null) {
                            if (columnData.getOneColumn() == null) {
                                columnData.setOneColumn(rowList);
                            } else if (columnData.getTwoColumn() == null) {
                                columnData.setTwoColumn(rowList);
                            } else if (columnData.getThreeColumn() == null) {
                                columnData.setThreeColumn(rowList);
                            } else if (columnData.getFourColumn() == null) {
                                columnData.setFourColumn(rowList);
                            }

                        }
                        columnIndex++;
                    }
                }
                // The new list is published by replacing the reference, so code walking the old
                // list keeps a consistent snapshot.
                mAllColumnList = _columnList;
                // The flags are cleared and checked on the main thread, where the price load also
                // ends. The box sync is sent from here only if the price load has already finished.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingBoxList = false;
                        mLoadingBoxListError = false;
                        mLoadBoxErrorCount = 0;
                        checkAndSyncBox();
                    }
                });
            }
        });

    }

    /**
     * Called at the end of both loads and from the layout error path; whichever finishes last
     * sends the sync, and a still-running load makes the earlier call a no-op.
     */
    private void checkAndSyncBox() {
        if (mLoadingBoxList || mLoadingBoxPrice) {
            return;
        }
        sendSyncBox();
    }

    /**
     * Executor for cabinet status updates; fu is the last submitted task, and updates arriving
     * while it runs are dropped.
     */
    private ExecutorService es = Executors.newSingleThreadExecutor();

    private Future<?> fu;

    /**
     * sendSync is only logged; the computed counts reach the fields through mUIHandler tagged with
     * arg1 2.
     */
    @Override
    public void updateBoxStatusFromCabinet(final List<List<Integer>> arry, final boolean sendSync) {
        if ((fu != null && !fu.isDone()) || es.isShutdown()) {
            return;
        }
        fu = es.submit(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "更新格口数据 sendSync:" + sendSync);
                CountInfo info = updateBoxStatusWithJSONArrayNew(arry);
                if (info != null) {
                    if (mUIHandler != null) {
                        Message msg = mUIHandler.obtainMessage(MSG_UPDATE_COUNT, info);
                        msg.arg1 = 2;
                        mUIHandler.sendMessage(msg);
                    }
                }

            }
        });
    }

    /**
     * Changes the status of GridBean objects inside mAllColumnList in place on the worker thread,
     * then totals the counts. Returns null when no layout has loaded, so no count message is sent.
     */
    private CountInfo updateBoxStatusWithJSONArrayNew(List<List<Integer>> arry) {
        CountInfo info = new CountInfo();
        List<BoxColumnData> columnList = mAllColumnList;
        if (columnList != null && columnList.size() > 0) {
            Logger.d(TAG, "updateBoxStatus:smallEmptyCount=" + smallEmptyCount);
            for (int i = 0; i < columnList.size(); i++) {
                BoxColumnData columnData = columnList.get(i);
                if (columnData.getOneColumn() != null) {
                    info = updateBoxList(info, arry, columnData.getOneColumn());
                }
                if (columnData.getTwoColumn() != null) {
                    info = updateBoxList(info, arry, columnData.getTwoColumn());
                }
                if (columnData.getThreeColumn() != null) {
                    info = updateBoxList(info, arry, columnData.getThreeColumn());
                }
                if (columnData.getFourColumn() != null) {
                    info = updateBoxList(info, arry, columnData.getFourColumn());
                }
            }
            Logger.d(TAG, "updateBoxStatus smallEmptyCount end：" + smallEmptyCount);
            info.updateTotalEmptyCount();
            return info;
        }

        return null;
    }

    /**
     * Each status entry is read as [gridIndex, boxIndex, status, booking, lock], and entries that
     * are null or shorter than five are skipped. Boxes of type 9 or -1 are neither updated nor
     * counted, and a box not found in the entries keeps its previous status but still counts.
     */
    private CountInfo updateBoxList(CountInfo info, List<List<Integer>> arry, List<GridBean> boxList) {
        for (GridBean boxInfo : boxList) {
            int type = boxInfo.getType();
            if (type != 9 && type != -1) {
                for (List<Integer> subArry : arry) {
                    if (subArry == null) {
                        continue;
                    }
                    if (subArry.size() < 5) {
                        continue;
                    }
                    int gridIndex = subArry.get(0);
                    int boxIndex = subArry.get(1);
                    int status = subArry.get(2);
                    int booking = subArry.get(3);
                    int lock = subArry.get(4);
                    if (boxInfo.getBoxIndex() == boxIndex && boxInfo.getGridIndex() == gridIndex) {
                        // status: 1 已用, 2 锁定, 4 故障
                        if (lock == 1 || status == 2) {
                            // Lock wins over every other state, then status 1 and 4, then a
                            // booking flag of 1, which reads as used unless the courier is in the
                            // booking white list; for example [3, 1, 0, 1, 0] without the white
                            // list becomes used.
                            boxInfo.setStatus("locked");

                        } else if (status == 1) {
                            boxInfo.setStatus("used");
                        } else if (status == 4) {
                            boxInfo.setStatus("broken");
                        } else if (booking == 1 && !isInBookingWhiteList()) {
                            boxInfo.setStatus("used");
                        } else {
                            boxInfo.setStatus("noUsed");
                        }
                        // The booking flag is stored even when another rule set the status, so
                        // pickBox can still apply its own booking check.
                        boxInfo.setBookingFlag(booking);
                        Log.i("OCR", "找到格口: 状态:" + boxInfo.getStatus());
                        break;
                    }
                }

                // Counters start at -1 and jump to 0 at the first box of their type, then count
                // free ones; two free square boxes go -1, 0, 1, then 2. A type with no boxes stays
                // at -1.
                if (5 == boxInfo.getType()) {
                    if (info.squareEmptyCount <= 0) {
                        info.squareEmptyCount = 0;
                    }
                    if ("noUsed".equals(boxInfo.getStatus())) {
                        info.squareEmptyCount++;
                    }
                }

                // Types 4 and 0 both count toward small here, while the price load keeps type 4
                // apart in flatEmptyCount; this path never sets the flat count, so it stays -1.
                if (4 == boxInfo.getType() || boxInfo.getType() == 0) {
                    if (info.smallEmptyCount <= 0) {
                        info.smallEmptyCount = 0;
                    }
                    if ("noUsed".equals(boxInfo.getStatus())) {
                        info.smallEmptyCount++;
                    }
                }

                if (1 == boxInfo.getType()) {
                    if (info.mediumEmptyCount <= 0) {
                        info.mediumEmptyCount = 0;
                    }
                    if ("noUsed".equals(boxInfo.getStatus())) {
                        info.mediumEmptyCount++;
                    }
                }
                if (2 == boxInfo.getType()) {
                    if (info.bigEmptyCount <= 0) {
                        info.bigEmptyCount = 0;
                    }
                    if ("noUsed".equals(boxInfo.getStatus())) {
                        info.bigEmptyCount++;
                    }
                }
                if (3 == boxInfo.getType()) {
                    if (info.tinyEmptyCount <= 0) {
                        info.tinyEmptyCount = 0;
                    }
                    if ("noUsed".equals(boxInfo.getStatus())) {
                        info.tinyEmptyCount++;
                    }
                }
            }

        }
        return info;
    }

    @Override
    public int getPickBoxMethod() {
        return pickBoxMethod;
    }

    @Override
    public void setPickBoxMethod(int pickBoxMethod) {
        this.pickBoxMethod = pickBoxMethod;
        ShareManager.setLastPickBoxMethod(pickBoxMethod);
    }

    /**
     * The first pass only takes boxes numbered at or after the last picked box for this cabinet;
     * if none fit, a second pass starts from the beginning. For example a last pick of 12 first
     * looks at boxes 12 and up, then at all boxes.
     */
    @Override
    public void pickEmptyBoxByType(final int type) {
        if (mBoxPriceInfo == null) {
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.showToast("请稍候...");
                }
            });
            return;
        }
        if (mTask != null) {
            mTask.getTimes().setStartPickBoxTime(System.currentTimeMillis());
        }
        // The white-list flag and the layout are read once into locals so both passes see the same
        // snapshot even if a load replaces the fields meanwhile.
        final boolean whiteList = mBoxPriceInfo.getIsInBookingWhiteList();
        final List<BoxColumnData> allColumnList = mAllColumnList;
        final int lastPickBoxNo = CTSMApplication.getInstance().getLastPickBoxNo(mCabinet.getCabinetId());
        WrapPickBox result = pickBox(type, whiteList, allColumnList, lastPickBoxNo);
        if (result == null && lastPickBoxNo > 0) {//第一次没找到，清除lastPickBoxNo再次尝试拿取格口。
            result = pickBox(type, whiteList, allColumnList, 0);
        }
        if (result != null) {
            final BoxColumnData pageData = result.page;
            final GridBean pickedBox = result.picked;

            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    mColumn = pageData;
                    mSelectedBox = pickedBox;
                    // The task receives a copy of the picked box, so later status changes to the
                    // layout bean do not alter the task's box.
                    mTask.setBox(mSelectedBox.copy());
                    mTask.setPickBoxByType(true);
                    mTask.getTimes().setEndPickBoxTime(System.currentTimeMillis());
                    final DeliverInputs inputs = new DeliverInputs();
                    inputs.setTypeBox(pickedBox);
                    view.executeOnPickBoxSuccess(inputs);
                }
            });
        } else {
            ifViewAttached(new ViewAction<OCRScannerView>() {
                @Override
                public void run(OCRScannerView view) {
                    view.showToast("没有找到可用的格口");
                }
            });
        }
    }

    /**
     * Returns the price of the first entry with the box's type as a string, or "0" when prices are
     * not loaded or no type matches; unlike the price getters it ignores the price white list.
     */
    @Override
    public String getBoxPrice(GridBean box) {
        if (mBoxPriceInfo != null) {
            List<BoxInfo> boxList = mBoxPriceInfo.getBoxItems();
            if (boxList != null) {
                for (BoxInfo info : boxList) {
                    if (info.getType() == box.getType()) {
                        return "" + info.getPrice();
                    }
                }
            }
        }
        return "0";
    }

    /**
     * Scans pages in order and, within a page, columns one to four top to bottom, taking the first
     * box that matches the type, is free, is not booked unless the white list allows, and passes
     * the number filter. A lastPickBoxNo of 0 or 1 turns the filter off.
     */
    private WrapPickBox pickBox(int type, boolean whiteList, List<BoxColumnData> allColumnList, int lastPickBoxNo) {
        int pickColumnIndex = 0;
        GridBean pickedBox = null;
        BoxColumnData pickedPage = null;
        WrapPickBox result = null;
        if (allColumnList != null && allColumnList.size() > 0) {
            for (int i = 0; i < allColumnList.size(); i++) {
                BoxColumnData columnData = allColumnList.get(i);
                if (columnData.getOneColumn() != null) {
                    for (GridBean boxInfo : columnData.getOneColumn()) {
                        if (boxInfo.isSameType(type) &&
                                "noUsed".equals(boxInfo.getStatus()) &&
                                (boxInfo.getBookingFlag() != 1 || (boxInfo.getBookingFlag() == 1 && whiteList)) &&
                                (lastPickBoxNo <= 1 || (lastPickBoxNo > 1 && boxInfo.getBoxNo() >= lastPickBoxNo))) {
                            pickedBox = boxInfo;
                            pickColumnIndex = i;
                            pickedPage = columnData;
                            break;
                        }
                    }
                    if (pickedBox != null) {
                        break;
                    }
                }
                if (columnData.getTwoColumn() != null) {
                    for (GridBean boxInfo : columnData.getTwoColumn()) {
                        if (boxInfo.isSameType(type) &&
                                "noUsed".equals(boxInfo.getStatus()) &&
                                (boxInfo.getBookingFlag() != 1 || (boxInfo.getBookingFlag() == 1 && whiteList)) &&
                                (lastPickBoxNo <= 1 || (lastPickBoxNo > 1 && boxInfo.getBoxNo() >= lastPickBoxNo))) {
                            pickedBox = boxInfo;
                            pickColumnIndex = i;
                            pickedPage = columnData;
                            break;
                        }
                    }
                    if (pickedBox != null) {
                        break;
                    }
                }
                if (columnData.getThreeColumn() != null) {
                    for (GridBean boxInfo : columnData.getThreeColumn()) {
                        if (boxInfo.isSameType(type) &&
                                "noUsed".equals(boxInfo.getStatus()) &&
                                (boxInfo.getBookingFlag() != 1 || (boxInfo.getBookingFlag() == 1 && whiteList)) &&
                                (lastPickBoxNo <= 1 || (lastPickBoxNo > 1 && boxInfo.getBoxNo() >= lastPickBoxNo))) {
                            pickedBox = boxInfo;
                            pickColumnIndex = i;
                            pickedPage = columnData;
                            break;
                        }
                    }
                    if (pickedBox != null) {
                        break;
                    }
                }
                if (columnData.getFourColumn() != null) {
                    for (GridBean boxInfo : columnData.getFourColumn()) {
                        if (boxInfo.isSameType(type) &&
                                "noUsed".equals(boxInfo.getStatus()) &&
                                (boxInfo.getBookingFlag() != 1 || (boxInfo.getBookingFlag() == 1 && whiteList)) &&
                                (lastPickBoxNo <= 1 || (lastPickBoxNo > 1 && boxInfo.getBoxNo() >= lastPickBoxNo))) {
                            pickedBox = boxInfo;
                            pickColumnIndex = i;
                            pickedPage = columnData;
                            break;
                        }
                    }
                    if (pickedBox != null) {
                        break;
                    }
                }
            }
        }

        if (pickedBox != null) {
            result = new WrapPickBox();
            result.picked = pickedBox;
            result.index = pickColumnIndex;
            result.page = pickedPage;
        }

        return result;
    }

    /**
     * For a box chosen by hand: the task gets a copy and the pick-by-type flag is cleared, while
     * mSelectedBox keeps the layout bean itself; the passed result has its box type set to -1.
     */
    @Override
    public void setBoxInfos(GridBean box, BoxColumnData columnData, boolean isInBookingWhiteList, GetBoxInfoResult result) {
        mSelectedBox = box;
        result.setBoxType(-1);
        GridBean selectedCopy = mSelectedBox.copy();
        mTask.setBox(selectedCopy);
        mTask.setPickBoxByType(false);
        mColumn = columnData;
        mInWhiteList = isInBookingWhiteList;
    }

    @Override
    public int getTinyCount() {
        return tinyEmptyCount;
    }

    @Override
    public int getSmallCount() {
        return smallEmptyCount;
    }

    @Override
    public int getMediumCount() {
        return mediumEmptyCount;
    }

    @Override
    public int getBigCount() {
        return bigEmptyCount;
    }

    @Override
    public int getTotalEmptyCount() {
        return totalEmptyCount;
    }

    @Override
    public int getSquareCount() {
        return squareEmptyCount;
    }

    /**
     * The price getters return 0 until prices load and for couriers in the price white list;
     * otherwise they return the last loaded price for the type.
     */
    @Override
    public int getBigPrice() {
        if (mBoxPriceInfo != null && !mBoxPriceInfo.getIsInPriceWhiteList()) {
            return bigPrice;
        }
        return 0;
    }

    @Override
    public int getMediumPrice() {
        if (mBoxPriceInfo != null && !mBoxPriceInfo.getIsInPriceWhiteList()) {
            return mediumPrice;
        }
        return 0;
    }

    @Override
    public int getSmallPrice() {
        if (mBoxPriceInfo != null && !mBoxPriceInfo.getIsInPriceWhiteList()) {
            return smallPrice;
        }
        return 0;
    }

    @Override
    public int getTinyPrice() {
        if (mBoxPriceInfo != null && !mBoxPriceInfo.getIsInPriceWhiteList()) {
            return tinyPrice;
        }
        return 0;
    }

    @Override
    public int getSquarePrice() {
        if (mBoxPriceInfo != null && !mBoxPriceInfo.getIsInPriceWhiteList()) {
            return squarePrice;
        }
        return 0;
    }

    /**
     * False until the price info loads, which makes status updates treat booked boxes as used
     * until then.
     */
    @Override
    public boolean isInBookingWhiteList() {
        return mBoxPriceInfo != null && mBoxPriceInfo.getIsInBookingWhiteList();
    }

    /**
     * A non-empty Bluetooth MAC on the cabinet is the only condition checked.
     */
    @Override
    public boolean isSupportBluetoothDelivery() {
        return mCabinet != null && !TextUtils.isEmpty(mCabinet.getBluetoothMac());
    }

    @Override
    public void sendSyncBox() {
        SyncBoxManager.getInstance().sendSyncBox(getCabinet());
    }

    /**
     * True only during a layout load when no earlier layout exists, so a reload after the first
     * success shows no loading tip.
     */
    @Override
    public boolean isNeedTipLoadingBoxList() {
        return isLoadingBoxList() && (mAllColumnList == null || mAllColumnList.size() <= 0);
    }

    /**
     * Saves the box number per cabinet for pickEmptyBoxByType, which starts its first pass from it
     * next time.
     */
    @Override
    public void updateLastPickBox() {
        if (mSelectedBox != null) {
            if (mCabinet == null) {
                return;
            }
            CTSMApplication.getInstance().setLastPickBoxNo(mCabinet.getCabinetId(), mSelectedBox.getBoxNo());
        }
    }

    /**
     * Looks the box up in the box-code map first, then scans the top level of each page's columns
     * without opening containers. On a hit the selected box, last pick and task box are updated to
     * the layout bean itself; otherwise the task's current box is returned unchanged.
     */
    @Override
    public GridBean updateTaskBoxByType(DeliveryTask task, int boxIndex, int gridIndex) {
        GridBean box = task.getBox();
        GridBean bean = mAllBeansMap.get(boxIndex + "-" + gridIndex);
        if (bean == null) {
            List<BoxColumnData> allColumnList = mAllColumnList;
            if (allColumnList != null && allColumnList.size() > 0) {
                for (int i = 0; i < allColumnList.size(); i++) {
                    BoxColumnData columnData = allColumnList.get(i);
                    if (columnData.getOneColumn() != null) {
                        for (GridBean boxInfo : columnData.getOneColumn()) {
                            if (boxInfo.getBoxIndex() == boxIndex && boxInfo.getGridIndex() == gridIndex) {
                                bean = boxInfo;
                                break;
                            }
                        }
                        if (bean != null) {
                            break;
                        }
                    }
                    if (columnData.getTwoColumn() != null) {
                        for (GridBean boxInfo : columnData.getTwoColumn()) {
                            if (boxInfo.getBoxIndex() == boxIndex && boxInfo.getGridIndex() == gridIndex) {
                                bean = boxInfo;
                                break;
                            }
                        }
                        if (bean != null) {
                            break;
                        }
                    }
                    if (columnData.getThreeColumn() != null) {
                        for (GridBean boxInfo : columnData.getThreeColumn()) {
                            if (boxInfo.getBoxIndex() == boxIndex && boxInfo.getGridIndex() == gridIndex) {
                                bean = boxInfo;
                                break;
                            }
                        }
                        if (bean != null) {
                            break;
                        }
                    }
                    if (columnData.getFourColumn() != null) {
                        for (GridBean boxInfo : columnData.getFourColumn()) {
                            if (boxInfo.getBoxIndex() == boxIndex && boxInfo.getGridIndex() == gridIndex) {
                                bean = boxInfo;
                                break;
                            }
                        }
                        if (bean != null) {
                            break;
                        }
                    }
                }
            }

        } else {
            Log.i(TAG, "找到了实际的格口信息:" + new Gson().toJson(bean));
        }
        if (bean != null) {
            mSelectedBox = bean;
            updateLastPickBox();
            task.setBox(bean);
            box = bean;
        }
        return box;
    }

    /**
     * Finishing resets the task and the chosen company, reopening resets the task and the selected
     * box, and cancelling resets only the task.
     */
    @Override
    public void clearForFinishDelivery() {
        mTask = new DeliveryTask();
        expressCompany = null;
    }

    @Override
    public void clearForReopen() {
        mSelectedBox = null;
        mTask = new DeliveryTask();
    }

    @Override
    public void clearForCancel() {
        mTask = new DeliveryTask();
    }

    @Override
    public boolean isLoadingBoxList() {
        return mLoadingBoxList;
    }

    @Override
    public boolean isLoadingBoxListError() {
        return mLoadingBoxListError;
    }

    /**
     * Result of pickBox: the picked box, the index of its page in the layout list, and the page
     * itself, which becomes mColumn.
     */
    static class WrapPickBox {
        GridBean picked = null;
        int index = 0;
        BoxColumnData page = null;
    }

    /**
     * Keeps a column key together with its row lists so the sort in handleBoxResult can reorder
     * both at once.
     */
    static class WrapBox {
        private String no;
        private List<List<GridBean>> list;

        public WrapBox(String no, List<List<GridBean>> list) {
            this.no = no;
            this.list = list;
        }

        public List<List<GridBean>> getList() {
            return list;
        }

        public void setList(List<List<GridBean>> list) {
            this.list = list;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }
    }

    /**
     * Copies every count from the CountInfo, including -1 for types the sender did not see, so the
     * count getters can return -1; the view is refreshed only while attached.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_COUNT) {
                CountInfo countInfo = (CountInfo) msg.obj;
                bigEmptyCount = countInfo.bigEmptyCount;
                mediumEmptyCount = countInfo.mediumEmptyCount;
                smallEmptyCount = countInfo.smallEmptyCount;
                tinyEmptyCount = countInfo.tinyEmptyCount;
                squareEmptyCount = countInfo.squareEmptyCount;
                flatEmptyCount = countInfo.flatEmptyCount;
                totalEmptyCount = countInfo.totalEmptyCount;
                ifViewAttached(new ViewAction<OCRScannerView>() {
                    @Override
                    public void run(OCRScannerView view) {
                        Logger.e(TAG, "executeOnLoadBoxList 大:"
                                + bigEmptyCount +
                                " 中:" + mediumEmptyCount +
                                " 小:" + smallEmptyCount
                                + " 微:" + tinyEmptyCount + " from:" + msg.arg1);

                        view.executeOnLoadBoxList();
                    }
                });
            }
        }
    };

    /**
     * -1 marks a type with no boxes seen, set apart from a real count of 0; updateTotalEmptyCount
     * adds only positive counts and leaves flat boxes out, so big -1, small 3 and tiny 2 give a
     * total of 5.
     */
    static class CountInfo {
        public int smallEmptyCount = -1;
        public int tinyEmptyCount = -1;
        public int squareEmptyCount = -1;
        public int mediumEmptyCount = -1;
        public int bigEmptyCount = -1;
        public int flatEmptyCount = -1;
        public int totalEmptyCount = 0;

        public void updateTotalEmptyCount() {
            totalEmptyCount = 0;
            if (bigEmptyCount > 0) {
                totalEmptyCount += bigEmptyCount;
            }
            if (mediumEmptyCount > 0) {
                totalEmptyCount += mediumEmptyCount;
            }
            if (smallEmptyCount > 0) {
                totalEmptyCount += smallEmptyCount;
            }
            if (tinyEmptyCount > 0) {
                totalEmptyCount += tinyEmptyCount;
            }
            if (squareEmptyCount > 0) {
                totalEmptyCount += squareEmptyCount;
            }
        }
    }

}
