/*
 * Loads and acts on a single delivery logistics record for the detail screen. init must be called
 * first, because every request sends the stored id together with the box courier id from the
 * application singleton. requestDetail shows the loading state and delivers the record to the
 * view. requestSend and requestCancel show a wait dialog and call the repository. On success they
 * reload the detail through requestDetail, so the screen reflects the new state; on failure they
 * show a toast.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsDetail;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DeliveryLogisticsDetailPresenterImpl extends BaseMvpPresenter<DeliveryLogisticsDetailView>
        implements DeliveryLogisticsDetailPresenter {

    /**
     * Record id set by init. It is null until then and is passed to the repository as it is.
     */
    private String id;

    @Override
    public void init(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Shared by the detail, send and cancel requests.
     */
    private CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void requestDetail() {
        ifViewAttached(new ViewAction<DeliveryLogisticsDetailView>() {
            @Override
            public void run(DeliveryLogisticsDetailView view) {
                // Uses the LCE loading state rather than the wait dialog that send and cancel use.
                view.showLoading();

                // The courier id is read at call time, so a change in the application singleton
                // takes effect on the next request.
                repo.getDeliveryLogisticsDetailInfo(CTSMApplication.getInstance().getBoxCourierId(), id, new BaseCallback<DeliveryLogisticsDetail>() {
                    @Override
                    protected void onSuccess(final DeliveryLogisticsDetail detail) {
                        ifViewAttached(new ViewAction<DeliveryLogisticsDetailView>() {
                            @Override
                            public void run(DeliveryLogisticsDetailView view) {
                                view.executeOnLoadDetail(detail);

                                // The detail is delivered before the loading state is hidden.
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryLogisticsDetailView>() {
                            @Override
                            public void run(DeliveryLogisticsDetailView view) {
                                // Errors go to the LCE error state with both code and message;
                                // this path calls showError rather than hideLoading.
                                view.showError(error.getCode(), error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestSend() {
        ifViewAttached(new ViewAction<DeliveryLogisticsDetailView>() {
            @Override
            public void run(DeliveryLogisticsDetailView view) {
                view.showWaitDialog();
                // The success payload is an ErrorResult and is not read; only the arrival of the
                // callback matters.
                repo.sendDeliveryLogistics(CTSMApplication.getInstance().getBoxCourierId(), id, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryLogisticsDetailView>() {
                            @Override
                            public void run(DeliveryLogisticsDetailView view) {
                                view.hideWaitDialog();

                                // Reloading after a send swaps the wait dialog for the detail
                                // loading state and refreshes the record the view shows.
                                requestDetail();
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryLogisticsDetailView>() {
                            @Override
                            public void run(DeliveryLogisticsDetailView view) {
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
     * 请求取消寄件
     */
    @Override
    public void requestCancel(final int reason) {
        ifViewAttached(new ViewAction<DeliveryLogisticsDetailView>() {
            @Override
            public void run(DeliveryLogisticsDetailView view) {
                view.showWaitDialog();

                // reason is passed through unchanged; its values are not checked here.
                repo.cancelDeliveryLogistics(CTSMApplication.getInstance().getBoxCourierId(), id, reason, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryLogisticsDetailView>() {
                            @Override
                            public void run(DeliveryLogisticsDetailView view) {
                                view.hideWaitDialog();
                                // Same refresh as after a send, so both actions end with the
                                // screen showing the reloaded record.
                                requestDetail();
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryLogisticsDetailView>() {
                            @Override
                            public void run(DeliveryLogisticsDetailView view) {
                                view.hideWaitDialog();
                                // A failed cancel leaves the shown detail untouched and only
                                // reports the message.
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }
}
