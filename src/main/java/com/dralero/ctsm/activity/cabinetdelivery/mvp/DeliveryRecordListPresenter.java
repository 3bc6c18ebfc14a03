/*
 * List presenter contract for delivery records. Beyond paging, it takes the filter keyword,
 * express company and cabinet, and it loads companies for an exception record. It also offers
 * single and batch redelivery, single and batch resend, phone editing and withdrawal of exception
 * deliveries; the redelivery calls take a code.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;

import java.util.List;

public interface DeliveryRecordListPresenter extends IMvpBaseListPresenter<DeliveryRecordListView> {

  void init(int fragId);

  void loadCompanyList(ExceptionDelivery exception);

  void setKeyword(String keyword);

  void setExpress(ExpressCompanyV2 express);

  void setCabinet(Cabinet cabinet);

  void getCodeForRedelivery();

  /**
   * 补发单个
   */
  void redelivery(ExceptionDelivery exception, String code);

  /**
   * 补发多个
   */
  void redeliveryBatch(List<String> ids, String code);

  /**
   * 重发单个
   */
  void resend(ExceptionDelivery exception);

  /**
   * 重发多个
   */
  void resendBatch(List<String> deliveryIds, boolean isByCarrier);

  /**
   * 编辑手机号
   */
  void editPhone(ExceptionDelivery exception, String phone);

  /**
   * 撤回单个
   */
  void withdraw(ExceptionDelivery exception);
}
