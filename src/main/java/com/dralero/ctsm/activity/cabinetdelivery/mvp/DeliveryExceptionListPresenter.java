/*
 * Operations the exception delivery list screen asks of its presenter: starting with an initial
 * exception type, filtering by keyword, and acting on exception deliveries. Withdraw, resend,
 * repush and ignore work on a single delivery, and all but withdraw also have a batch form.
 * Waybill and phone can be edited, and a cabinet and courier company can be selected.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;

import java.util.List;

public interface DeliveryExceptionListPresenter
    extends IMvpBaseListPresenter<DeliveryExceptionListView> {

    void init(int initExceptionType);

    void setKeyword(String keyword);

    void loadCompanyList(ExceptionDelivery delivery);

    void withdraw(ExceptionDelivery delivery);

    /**
     * Batch actions take a list of selected delivery ids as strings, while the single-delivery
     * forms take the whole delivery entity.
     */
    void resendBatch(List<String> selectedDeliveryIdList);

    void resend(ExceptionDelivery delivery);

    void repush(ExceptionDelivery delivery);

    void repushBatch(List<String> selectedDeliveryIdList);

    void ignoreNotice(List<String> selectedDeliveryIdList);

    void ignore(ExceptionDelivery delivery);

    void ignoreBatch(List<String> selectedDeliveryIdList);

    /**
     * The delivery is edited together with a courier company and a value string, while the phone
     * edit takes only the new phone number.
     */
    void editDelivery(ExceptionDelivery deliveryEntity, ExpressCompanyV2 expressCompany, String value);

    void editPhone(ExceptionDelivery deliveryEntity, String phone);

    void setExpress(ExpressCompanyV2 express);

    void setCabinet(Cabinet cabinet);
}
