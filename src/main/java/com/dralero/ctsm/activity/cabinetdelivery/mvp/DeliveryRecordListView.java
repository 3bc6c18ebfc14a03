/*
 * Callbacks through which the delivery record presenter reports finished actions, on top of the
 * dialog and toast methods this view inherits. Single-record results carry the changed
 * ExceptionDelivery; batch results carry the list of order ids that was sent.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListView;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;

import java.util.List;

public interface DeliveryRecordListView extends IMvpBaseListView {

	void executeOnUpdatePhoneSuccess(ExceptionDelivery record);

    void executeOnResendSuccess(ExceptionDelivery record);

    void executeOnResendBatchSuccess(List<String> success);

    void executeOnLoadCompany(List<ExpressCompanyV2> companyNames, ExceptionDelivery record);

    void executeOnGetCodeSuccess();

    void executeOnWithdrawSuccess(ExceptionDelivery item);

    void executeOnRedeliveryBatchSuccess(List<String> expressOrderIds);
}
