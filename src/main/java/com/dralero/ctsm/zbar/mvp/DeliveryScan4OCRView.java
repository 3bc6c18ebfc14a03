/*
 * Callbacks that the OCR delivery scan presenter invokes on the screen, each carrying the result
 * of one request; the scan-related calls pass back the express code or first-scan flag that
 * started them.
 */
package com.dralero.ctsm.zbar.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import com.dralero.ctsm.bean.MsgType;
import com.dralero.ctsm.network.response.CheckSpecialExpressCodeResponse;
import com.dralero.ctsm.network.response.ErrorResult;

import java.util.List;

public interface DeliveryScan4OCRView extends MvpLceView {
    void executeOnLoadExpressCompany(List<ExpressCompany> result);

    /**
     * Invoked both when the message type request fails and when it succeeds but returns no
     * customer phone.
     */
    void onMsgSendError();

    void executeOnLoadMsgType(MsgType msgType, boolean isFirstScan);

    void executeOnCheckExpressCodeSuccess(CheckSpecialExpressCodeResponse result, String expressCode, boolean isFirstScan);

    void executeOnLoadPhoneByExpressCode(String expressCode, GetCustomerPhoneByCodeResponseV2.Data data);

    void executeOnLoadPhoneByExpressCodeError(ErrorResult error);
}
