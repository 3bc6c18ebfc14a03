/*
 * Backs the delivery record pager screen. It loads the express company list behind a wait dialog,
 * holds the selected company, cabinet and keyword for the screen, and fetches record counts for
 * the current keyword. requestCount reads the keyword field at call time, so refreshKeyword must
 * come first for the count to follow the latest search. Company and cabinet are only stored and
 * returned here.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDeliveryRecordCountResponse;
import com.dralero.ctsm.network.response.GetExpressCompanyResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DeliveryRecordListPagerPresenterImpl extends BaseMvpPresenter<DeliveryRecordListPagerView>
    implements DeliveryRecordListPagerPresenter {

  /**
   * Shared by the company and count requests.
   */
  CabinetRepo repo = new CabinetRepoImpl();

  @Override
  public void loadExpressList() {
    ifViewAttached(new ViewAction<DeliveryRecordListPagerView>() {
      @Override
      public void run(DeliveryRecordListPagerView view) {
        view.showWaitDialog();
        repo.loadExpressCompany(new BaseCallback<GetExpressCompanyResult>() {
          @Override
          protected void onSuccess(final GetExpressCompanyResult result) {
            ifViewAttached(new ViewAction<DeliveryRecordListPagerView>() {
              @Override
              public void run(DeliveryRecordListPagerView view) {
                view.hideWaitDialog();
                // Only the item list is passed on, not the whole result.
                view.executeOnLoadCompany(result.getInfoItems());

              }
            });
          }

          @Override
          protected void onError(final ErrorResult error) {
            ifViewAttached(new ViewAction<DeliveryRecordListPagerView>() {
              @Override
              public void run(DeliveryRecordListPagerView view) {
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
   * Selected company. It is null until setExpress is called, and no request in this class uses it.
   */
  private ExpressCompanyV2 express;

  @Override
  public ExpressCompanyV2 getExpress() {
    return express;
  }

  @Override
  public void setExpress(ExpressCompanyV2 express) {
    this.express = express;
  }

  /**
   * Selected cabinet. It is null until setCabinet is called, and it is only stored and returned
   * here.
   */
  private Cabinet cabinet;

  @Override
  public void setCabinet(Cabinet cabinet) {
    this.cabinet = cabinet;
  }

  @Override
  public Cabinet getCabinet() {
    return cabinet;
  }

  @Override
  public void requestCount() {
    ifViewAttached(new ViewAction<DeliveryRecordListPagerView>() {
      @Override
      public void run(DeliveryRecordListPagerView view) {
        // Reads keyword at call time. If refreshKeyword has not been called, the value is null and
        // is sent as null.
        repo.getDeliveryRecordCount(keyword, new BaseCallback<GetDeliveryRecordCountResponse>() {
          @Override
          protected void onSuccess(final GetDeliveryRecordCountResponse response) {
            ifViewAttached(new ViewAction<DeliveryRecordListPagerView>() {
              @Override
              public void run(DeliveryRecordListPagerView view) {
                view.executeOnLoadCount(response);
              }
            });
          }

          @Override
          protected void onError(ErrorResult result) {
            // A failed count request gives the view no call and no toast.
            ifViewAttached(new ViewAction<DeliveryRecordListPagerView>() {
              @Override
              public void run(DeliveryRecordListPagerView view) {

              }
            });
          }
        });
      }
    });
  }

  /**
   * Last keyword from refreshKeyword. Setting it does not start a new count by itself.
   */
  private String keyword;

  @Override
  public void refreshKeyword(String keyword) {
    this.keyword = keyword;
  }
}
