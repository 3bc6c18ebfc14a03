/*
 * Loads one delivery order's detail for display. init stores the order id, and loadDetail must be
 * called after it. loadDetail asks the repository for that order while the view shows its loading
 * state. If the view is still attached when the result arrives, it passes the view the data or the
 * error.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDeliveryExpressDetailResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DeliveryExpressOrderDetailPresenterImpl extends BaseMvpPresenter<DeliveryExpressOrderDetailView> implements DeliveryExpressOrderDetailPresenter {

    CabinetRepo repo = new CabinetRepoImpl();
    private String expressOrderId;

    @Override
    public void init(String expressId) {
        // Kept until the next init, and each loadDetail call reads it afresh.
        this.expressOrderId = expressId;
    }

    @Override
    public void loadDetail() {
        ifViewAttached(new ViewAction<DeliveryExpressOrderDetailView>() {
            @Override
            public void run(DeliveryExpressOrderDetailView view) {
                view.showLoading();
                repo.loadExpressDetail(expressOrderId, new BaseCallback<GetDeliveryExpressDetailResponse>() {
                    @Override
                    protected void onSuccess(GetDeliveryExpressDetailResponse response) {
                        ifViewAttached(new ViewAction<DeliveryExpressOrderDetailView>() {
                            @Override
                            public void run(DeliveryExpressOrderDetailView view) {
                                // Null data is not treated as an error: the loading state is
                                // cleared and no detail is passed on.
                                if (response.getData() != null) {
                                    view.executeOnLoadDetail(response.getData());
                                }
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExpressOrderDetailView>() {
                            @Override
                            public void run(DeliveryExpressOrderDetailView view) {
                                view.hideLoading();
                                // Both the error code and the message go to the view, whereas the
                                // list presenter only toasts the message.
                                view.showError(error.getCode(), error.getMsg());
                            }
                        });
                    }
                });
            }
        });

    }
}
