/*
 * Runs a paged express search for the attached view. It shows a wait dialog, asks the cabinet
 * repository for matching records and, when the asynchronous callback returns, hides the dialog
 * and hands either the result or the error message to the view. Each step is wrapped in
 * ifViewAttached, which the callbacks check again because the view may detach while the request is
 * in flight.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDeliveryRecordListResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DeliveryExpressSearchPresenterImpl extends BaseMvpPresenter<DeliveryExpressSearchView>
    implements DeliveryExpressSearchPresenter {


  /**
   * One repository per presenter; every search goes through it.
   */
  private CabinetRepo repo = new CabinetRepoImpl();

  @Override
  public void searchOrderList(String searchKey, int pageNum, int pageSize) {
    // If no view is attached, no dialog is shown and no request is sent.
    ifViewAttached(new ViewAction<DeliveryExpressSearchView>() {
      @Override
      public void run(DeliveryExpressSearchView view) {
        view.showWaitDialog();
        repo.searchAllExpress(searchKey, pageNum, pageSize,
            new BaseCallback<GetDeliveryRecordListResult>() {
              @Override
              protected void onSuccess(GetDeliveryRecordListResult result) {
                // Checked again because the response arrives later. The dialog is hidden before
                // the result is delivered.
                ifViewAttached(new ViewAction<DeliveryExpressSearchView>() {
                  @Override
                  public void run(DeliveryExpressSearchView view) {
                    view.hideWaitDialog();
                    view.executeOnSearchAllListSuccess(result);
                  }
                });
              }

              @Override
              protected void onError(ErrorResult error) {
                // On failure only the error's message is shown as a toast;
                // executeOnSearchAllListError is not called from here.
                ifViewAttached(new ViewAction<DeliveryExpressSearchView>() {
                  @Override
                  public void run(DeliveryExpressSearchView view) {
                    view.hideWaitDialog();
                    view.showToast(error.getMsg());
                  }
                });
              }
            });
      }
    });
  }
}
