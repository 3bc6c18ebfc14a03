/*
 * Fetches the delivery logistics order counts for the current box courier and passes the response
 * to the attached view, with no dialog or loading state shown.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDeliveryLogisticsOrderCountResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DeliveryLogisticsListPagerPresenterImpl extends BaseMvpPresenter<DeliveryLogisticsListPagerView>
    implements DeliveryLogisticsListPagerPresenter {

  CabinetRepo repo = new CabinetRepoImpl();

  @Override
  public void requestCount() {
    ifViewAttached(new ViewAction<DeliveryLogisticsListPagerView>() {
      @Override
      public void run(DeliveryLogisticsListPagerView view) {
        // The courier id comes from the application singleton at the moment of each call.
        repo.getDeliveryLogisticsOrderCount(CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetDeliveryLogisticsOrderCountResponse>() {
          @Override
          protected void onSuccess(final GetDeliveryLogisticsOrderCountResponse response) {
            // Checked again because the response arrives after the view may have detached.
            ifViewAttached(new ViewAction<DeliveryLogisticsListPagerView>() {
              @Override
              public void run(DeliveryLogisticsListPagerView view) {
                view.executeOnLoadCount(response);
              }
            });
          }

          @Override
          protected void onError(ErrorResult result) {
            // A failed count request gives the view no call and shows no message.
            ifViewAttached(new ViewAction<DeliveryLogisticsListPagerView>() {
              @Override
              public void run(DeliveryLogisticsListPagerView view) {

              }
            });
          }
        });
      }
    });
  }
}
