/*
 * Callbacks the exception list presenter uses to report finished actions. Single-item methods get
 * the changed delivery, batch methods get the order ids that were sent, and executeOnLoadCompany
 * gets the fetched companies with their delivery.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListView;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;

import java.util.List;

public interface DeliveryExceptionListView extends IMvpBaseListView {

    public void executeOnUpdatePhoneSuccess(ExceptionDelivery item);


    public void executeOnUpdateSuccess(ExceptionDelivery item);


    public void executeOnResendSuccess(ExceptionDelivery item);


    public void executeOnRepushSuccess(ExceptionDelivery item);

    public void executeOnWithdrawSuccess(ExceptionDelivery item);

    /**
     * Also called with null after notices are ignored in bulk.
     */
    public void executeOnIgnoreSuccess(ExceptionDelivery item);

    public void executeOnIgnoreBatchSuccess(List<String> keys);

    public void executeOnRepushBatchSuccess(List<String> keys);

    public void executeOnResendBatchSuccess(List<String> keys);

    public void executeOnLoadCompany(List<ExpressCompanyV2> companies, ExceptionDelivery item);
}
