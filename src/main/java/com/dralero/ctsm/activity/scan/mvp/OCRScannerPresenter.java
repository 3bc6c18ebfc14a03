/*
 * Declares the presenter contract behind the OCR scanning delivery screen, which works with an
 * OCRScannerView. Its methods cover box list loading and empty-box picking with per-size counts
 * and prices, single fast delivery of FastDeliverExpress items, batch delivery built on BatchTask
 * and BatchExpressInfo, and express number, carrier and phone lookups. Many operations are a void
 * request method paired with a handle method taking an org.json JSONObject, so their results
 * arrive as a later call rather than as a return value. init takes the cabinet, task, batch task,
 * chosen box and box column data in one call.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.activity.scan.DeliverInputs;
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.activity.scan.fastdeliver.FastDeliverExpress;
import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.http.BaseCallbackV2;
import com.dralero.ctsm.network.response.GetBoxInfoResult;
import com.dralero.ctsm.network.response.GetPhoneByBarCodeResult;

import java.util.List;

import org.json.JSONObject;

public interface OCRScannerPresenter extends IMvpPresenter<OCRScannerView> {
    /**
     * Interface fields are public, static and final by the language itself; the two values 0 and 1
     * are distinct ints.
     */
    public static final int PICK_BY_TYPE = 0;
    public static final int PICK_BY_HAND = 1;
    /**
     * 直接传入外部依赖数据
     * @param cabinet
     * @param task
     */
    void init(Cabinet cabinet, DeliveryTask task, BatchTask batchTask, GridBean box, BoxColumnData boxColumn, boolean onlyInit);


    void    release();

    void onResume();
    void onPause();

    /**
     * loadBoxList returns nothing, so callers learn its progress and failure through the boolean
     * queries that follow.
     */
    void loadBoxList();

    boolean isLoadingBoxList();

    boolean isLoadingBoxListError();

    boolean isNeedTipLoadingBoxList();

    void updateLastPickBox();

    void sendGetBatchInfo();



    Cabinet getCabinet();

    DeliveryTask getTask();

    BoxColumnData getBoxColumn();

    GridBean getSelectedBox();

    //更新箱子状态
    GridBean updateTaskBoxByType(DeliveryTask task, int type, int count);

    //获取箱子价格
    String getBoxPrice(GridBean box);


    /**
     * The pick method travels as a plain int, so nothing in the type limits it to PICK_BY_TYPE or
     * PICK_BY_HAND.
     */
    int getPickBoxMethod();

    void setPickBoxMethod( int method);


    void pickEmptyBoxByType(int type);

    //开空箱子，开格口
    void openEmptyBox(GridBean box);

    /**
     * Each FastDeliverExpress in this list reports through isCancelable and isConfirmAble whether
     * it is still in STATUS_WAIT_CONFIRM.
     */
    List<FastDeliverExpress> getFastDeliverExpressList();

    void handleStartFastDelivery(JSONObject jsonObject);

    /**
     * Reopen, exception, confirm and cancel each take a FastDeliverExpress, and each has its own
     * handle method that takes the JSONObject reply.
     */
    void reopenFastDeliverExpress(FastDeliverExpress fastDeliverExpress);

    void setExceptionFastDeliverExpress(FastDeliverExpress fastDeliverExpress);

    void handleReopenFastDelivery(JSONObject jsonObject);

    void handleConfirmFastDelivery(JSONObject jsonObject);

    void confirmFastDelivery(FastDeliverExpress fastDeliverExpress);

    void cancelFastDeliverExpress(FastDeliverExpress fastDeliverExpress);

    void handleCancelFastDelivery(JSONObject jsonObject);

    void handleSetExceptionFastDelivery(JSONObject jsonObject);

    /**
     * Five box sizes, square, big, medium, small and tiny, each expose a count and a price as
     * ints, with getTotalEmptyCount as a separate total.
     */
    int getSquareCount();

    int getSquarePrice();

    int getBigCount();

    int getBigPrice();

    int getMediumCount();

    int getMediumPrice();

    int getSmallCount();

    int getSmallPrice();

    int getTinyCount();

    int getTinyPrice();

    int getTotalEmptyCount();





    /**
     * Batch info is requested by sendGetBatchInfo and its JSONObject reply is fed into
     * handleBatchInfo.
     */
    void handleBatchInfo(JSONObject jsonObject);

    void handleBatchHeart(JSONObject jsonObject);

//获取小柜的信息,有要开箱的箱子信息
    void getCabinetBoxList();

    void openBatchBox(GridBean box);


    void updateBoxStatusFromCabinet(List<List<Integer>> list, boolean isClose);

    void playBatchColumn();

    void openBatchAllBox();

    void handleBatchBoxOpened(JSONObject jsonObject);

    void handleBatchBoxClosed(JSONObject jsonObject);





    void sendBatchScan(String expressNo, String phone, int companyCode);

    void handleBatchExpressInfo(JSONObject jsonObject);

    void handleBatchScan(JSONObject jsonObject);

    /**
     * Box number and carrier code are passed as separate ints beside the BatchExpressInfo, in the
     * order companyCode then boxNo.
     */
    void openErrorBox(BatchExpressInfo expressInfo, int companyCode, int boxNo, boolean playVoice);

    void cancelBatchExpress(BatchExpressInfo expressInfo, boolean isOrder, int companyCode, int boxNo);

    void confirmBatchExpress(BatchExpressInfo expressInfo);

    void handleBatchConfirm(JSONObject jsonObject);

    void handleBatchCancel(JSONObject jsonObject);

    void handleBatchBind(JSONObject jsonObject);

    BatchTask getBatchTask();

    void modifyBatchPhone(String phone);

    void handleBatchModifyPhone(JSONObject jsonObject);

    /**
     * Takes the same BatchExpressInfo and playVoice flag that OCRScannerView.showPickBatchErrorBox
     * receives, together with its box column list.
     */
    void getCabinetBoxListForOpenErrorBox(BatchExpressInfo expressInfo, boolean playVoice);


    void handleBatchDone(JSONObject jsonObject);

    void handleContinueBatch(JSONObject jsonObject);

    void handleBatchOpenEmptyBox(JSONObject jsonObject);

    BatchExpressInfo getWaitCloseExpressInfo();



    void finishBatch(boolean playVoice);

    void playFinishBatchVoice();

    void resetCountDownFinish();

    void continueStartBatch();

    /**
     * Three separate reset entry points, one each for reopen, cancel and finished delivery.
     */
    void clearForReopen();

    void clearForCancel();

    void clearForFinishDelivery();

    void sendSyncBox();




    boolean isSupportFastDeliver();



    boolean isSupportBluetoothDelivery();

    boolean isInBookingWhiteList();



    ExpressCompanyV2 getExpressCompanyById(int expressCompanyCode);

    /**
     * Hands over the GetBoxInfoResult together with the box, its column and whether the box should
     * be opened.
     */
    void setBoxInfos(GridBean box, BoxColumnData boxColumn, boolean openBox, GetBoxInfoResult result);

    void checkExpressNoV2(DeliverInputs inputs);

    void requestFastDelivery(DeliverInputs inputs);


    boolean isInWhiteList();

    /**
     * Unlike the other void lookups, checkExpressNo delivers its GetPhoneByBarCodeResult to the
     * caller-supplied BaseCallbackV2 listener, so the caller decides where the answer goes.
     */
    void checkExpressNo(String expressNo, BaseCallbackV2<GetPhoneByBarCodeResult> listener);

    void requestCompany();

    List<ExpressCompanyV2> getExpressCompanyList();

    ExpressCompanyV2 getExpressCompany();

    boolean isLoadingExpressCompany();

    /**
     * Automatic carrier choice and the selected carrier are set through two separate methods and
     * read back through isAutoCompany and getExpressCompany.
     */
    void setAutoCompany(boolean isAutoCompany);

    boolean isAutoCompany();

    void setExpressCompany(ExpressCompanyV2 mSelectedCompany);

    boolean isNeedSMSUndertake();

    void requestInfoByExpressNo(String expressNo);

    void requestMsgType(int companyCode, String expressNo, String customerMobile);

    void requestPhoneByExpressCode(int currentBoxNo, String expressNo);
}
