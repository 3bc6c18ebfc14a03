/*
 * Drives the delivery-center screen by passing each request to a CabinetRepo and returning the
 * results to CabinetDeliveryCenterView. Every method starts its repo call inside ifViewAttached
 * and wraps each callback in a second ifViewAttached, so a view that went away during the request
 * is not touched. The three cabinet-checking methods show the wait dialog before the call and hide
 * it in both success and error. Both scan checks share one rule: delivery goes ahead only when the
 * response is non-null and its online status is 1.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetCabinetHomeCountResponse;
import com.dralero.ctsm.network.response.GetCabinetInfoByCodeResponse;
import com.dralero.ctsm.network.response.GetDeliveryRecordCountResponse;
import com.dralero.ctsm.network.response.GetOverdueOrderCountResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.util.VoiceHelper;

public class CabinetDeliveryCenterPresenterImpl extends BaseMvpPresenter<CabinetDeliveryCenterView> implements
        CabinetDeliveryCenterPresenter {

    /**
     * One repo per presenter, created with it and used by all five requests.
     */
    private CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void loadCounts() {
        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
            @Override
            public void run(CabinetDeliveryCenterView view) {
                // The first argument is passed as null. Results go to executeOnLoadCounts, and a
                // failure leaves the view as it is because onError does nothing.
                repo.getDeliveryRecordCount(null, new BaseCallback<GetDeliveryRecordCountResponse>() {
                    @Override
                    protected void onSuccess(final GetDeliveryRecordCountResponse data) {
                        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                            @Override
                            public void run(CabinetDeliveryCenterView view) {
                                view.executeOnLoadCounts(data);
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult result) {

                    }
                });
            }
        });
    }

    @Override
    public void loadExceptionCounts() {
        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
            @Override
            public void run(CabinetDeliveryCenterView view) {
                // Unlike loadCounts, a failure here reaches the user as a toast with the server's
                // message.
                repo.loadExceptionCounts(new BaseCallback<GetCabinetHomeCountResponse>() {
                    @Override
                    protected void onSuccess(final GetCabinetHomeCountResponse data) {
                        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                            @Override
                            public void run(CabinetDeliveryCenterView view) {
                                view.executeOnLoadExceptionCounts(data);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                            @Override
                            public void run(CabinetDeliveryCenterView view) {
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestCheckCabinetByCode(final int cabinetId, final String code, final boolean batchDelivery) {
        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
            @Override
            public void run(CabinetDeliveryCenterView view) {
                // Shown before the request. Both callbacks below hide it before anything else, so
                // it closes whichever way the call ends.
                view.showWaitDialog();
                // Checks the cabinet by its numeric id plus the code, for the courier id held by
                // the application.
                repo.checkCabinetInfo(cabinetId, code, CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetCabinetInfoByCodeResponse>() {
                    @Override
                    protected void onSuccess(final GetCabinetInfoByCodeResponse result) {
                        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                            @Override
                            public void run(CabinetDeliveryCenterView view) {
                                view.hideWaitDialog();
                                // A null result, or any online status other than 1, blocks
                                // delivery with the message "cabinet offline, cannot deliver". On
                                // status 1 a scan beep plays and the view moves on with the
                                // response and the unchanged batchDelivery flag.
                                if (result != null && result.getOnlineStatus() == 1) {
                                    VoiceHelper.playScanBeep();
                                    view.executeGoDeliveryByScan(result, batchDelivery);
                                } else {
                                    view.showToast("柜机不在线，无法投递");
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                            @Override
                            public void run(CabinetDeliveryCenterView view) {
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
     * Same flow as the id-plus-code overload, but the cabinet is identified only by this one
     * string. Here it is named cabinetIdEnc; the interface calls it code.
     */
    @Override
    public void requestCheckCabinetByCode(final String cabinetIdEnc, final boolean batchDelivery) {
        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
            @Override
            public void run(CabinetDeliveryCenterView view) {
                view.showWaitDialog();

                // This repo overload takes the string and the courier id, with no numeric cabinet
                // id.
                repo.checkCabinetInfo(cabinetIdEnc,CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetCabinetInfoByCodeResponse>() {
                    @Override
                    protected void onSuccess(final GetCabinetInfoByCodeResponse result) {
                        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                            @Override
                            public void run(CabinetDeliveryCenterView view) {
                                view.hideWaitDialog();
                                // Same online rule as the other overload: only a non-null result
                                // with status 1 reaches executeGoDeliveryByScan.
                                if (result != null && result.getOnlineStatus() == 1) {
                                    VoiceHelper.playScanBeep();
                                    view.executeGoDeliveryByScan(result, batchDelivery);
                                } else {
                                    view.showToast("柜机不在线，无法投递");
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                            @Override
                            public void run(CabinetDeliveryCenterView view) {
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
     * Checks the cabinet's overdue orders before delivering to it. cabinet must be non-null,
     * because its id is read when the request is built.
     */
    @Override
    public void requestOverdueOrders(final Cabinet cabinet, final boolean batchDelivery) {
        ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
            @Override
            public void run(CabinetDeliveryCenterView view) {
                ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                    @Override
                    public void run(CabinetDeliveryCenterView view) {
                        view.showWaitDialog();
                        // The overdue count is asked for this cabinet and the application's
                        // courier id.
                        repo.getOverDueOrders(cabinet.getCabinetId(), CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetOverdueOrderCountResult>() {
                            @Override
                            protected void onSuccess(final GetOverdueOrderCountResult result) {
                                ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                                    @Override
                                    public void run(CabinetDeliveryCenterView view) {
                                        view.hideWaitDialog();
                                        // A positive count stops the flow with a dialog showing
                                        // that count. Zero, a negative count or a null result goes
                                        // straight to delivery. For example, count 3 opens the
                                        // dialog with 3, while count 0 calls executeGoDelivery
                                        // with the same cabinet and flag.
                                        if (result != null && result.getCount()>0) {
                                            view.executeOverdueShowDialog(result.getCount());
                                        }else {
                                            view.executeGoDelivery(cabinet, batchDelivery);
                                        }
                                    }
                                });
                            }

                            @Override
                            protected void onError(final ErrorResult error) {
                                ifViewAttached(new ViewAction<CabinetDeliveryCenterView>() {
                                    @Override
                                    public void run(CabinetDeliveryCenterView view) {
                                        // An error hides the dialog and shows the message without
                                        // starting delivery.
                                        view.hideWaitDialog();
                                        view.showToast(error.getMsg());
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }
}
