/*
 * Presenter contract for one delivery's logistics detail: init stores the record id that getId
 * returns and that the detail, send and cancel requests use.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DeliveryLogisticsDetailPresenter extends IMvpPresenter<DeliveryLogisticsDetailView> {

  void init(String id);

  String getId();

  void requestDetail();

  /**
   * 请求寄件
   */
  void requestSend();

  /**
   * 请求取消寄件
   */
  void requestCancel(int reason);
}
