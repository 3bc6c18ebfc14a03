/*
 * Declares the callbacks an OCR scanning delivery screen offers its presenter: box list loading,
 * fast delivery results, batch task progress and its finish countdown, and express number, message
 * type, phone and carrier lookups. It extends MvpLceView, so that base contract comes with it.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.activity.scan.DeliverInputs;
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.activity.scan.fastdeliver.FastDeliverExpress;
import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import com.dralero.ctsm.bean.MsgType;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.response.CheckSpecialExpressCodeResponse;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetPhoneByBarCodeResult;

import java.util.List;

public interface OCRScannerView extends MvpLceView {
    void startLoadBoxList();

    void executeOnLoadBoxList();

    void executeOnLoadBoxListError(ErrorResult errorResult);

    void updateTaskInfoDialog(BatchTask batchTask);

    void onMsgSendError(String msg);

    void executeOnPickBoxSuccess(DeliverInputs deliverInputs);

    void executeOnFastDeliverSuccess(FastDeliverExpress fastDeliverExpress);

    void executeOnFastDeliverExpressChanged();

    void updateOpenBoxCount(int count);

    /**
     * Receives the batch task together with a List of BoxColumnData, the same list type passed to
     * showBatchBoxListDialog and showPickBatchErrorBox.
     */
    void executeOnGetBatchTaskInfo(BatchTask batchTask, List<BoxColumnData> list);

    void updateBatchTaskList();

    void showBatchBoxListDialog(List<BoxColumnData> boxColumnList);

    void showPickBatchErrorBox(BatchExpressInfo errorExpressInfo, List<BoxColumnData> boxColumnList, boolean playVoice);//要开有问题的箱子


    void resetInputWhenBatchScanSuccess();


    void executeOnFinishBatchTimeout();

    void executeStartCountDownFinishBatch();

    void hideCountDownFinishBatchDialog();

    void executeOnBatchDone();

    void executeNoBoxToContinue();

    void showContinueStartBatch();

    void showLoadingInfo();

    void hideLoadingInfo();

    void executeOnLoadInfo(String expressNo, GetPhoneByBarCodeResult result);

    void executeOnLoadMsgType(String expressNo, MsgType msgType);

    /**
     * Both phone lookup callbacks carry the express number and a long spend value, so the view
     * gets that value whether the request succeeds or fails.
     */
    void executeOnLoadPhoneByExpressCodeError(String expressNo, ErrorResult errorResult, long spend);

    void executeOnLoadPhoneByExpressCode(String expressNo, GetCustomerPhoneByCodeResponseV2.Data data, long spend);

    void executeOnLoadExpressCompany(List<ExpressCompanyV2> list, int expressCompanyCode);

    void updateWaitCloseExpressInfo();

    /**
     * Passes the DeliverInputs back with the check result, so the view can carry on with the
     * inputs it submitted.
     */
    void executeOnCheckExpressCodeSuccess(CheckSpecialExpressCodeResponse result, DeliverInputs deliverInputs);
}
