/*
 * Resends or withdraws one delivery record through a CabinetRepo and reports the outcome to the
 * view as a toast. Both methods follow the same shape. Inside ifViewAttached they show the wait
 * dialog and call the repo. In either callback they check the view again, hide the dialog, and
 * toast either a fixed success text or the server's error message. The view changes only through
 * the dialog and the toast.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryExpressDetail;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DeliveryDetailBaseInfoPresenterImpl extends BaseMvpPresenter<DeliveryDetailBaseInfoView> implements
        DeliveryDetailBaseInfoPresenter {

    /**
     * One repo instance per presenter, used by both requests.
     */
    private CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void requestResend(final DeliveryExpressDetail data) {
        ifViewAttached(new ViewAction<DeliveryDetailBaseInfoView>() {
            @Override
            public void run(DeliveryDetailBaseInfoView view) {
                view.showWaitDialog();
                // The resend call takes an array of order ids. Here the array holds only this
                // record's id turned into text, so data must be non-null.
                repo.resendDeliveryRecord(new String[]{data.getExpressOrderId() + ""}, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryDetailBaseInfoView>() {
                            @Override
                            public void run(DeliveryDetailBaseInfoView view) {
                                view.hideWaitDialog();
                                // The text means "resent successfully". The response body is not
                                // read.
                                view.showToast("重发成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryDetailBaseInfoView>() {
                            @Override
                            public void run(DeliveryDetailBaseInfoView view) {
                                view.hideWaitDialog();
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestWithdraw(final DeliveryExpressDetail data) {
        ifViewAttached(new ViewAction<DeliveryDetailBaseInfoView>() {
            @Override
            public void run(DeliveryDetailBaseInfoView view) {
                view.showWaitDialog();
                // Withdraw needs both the order id as text and the record's cabinet id.
                repo.withdrawDeliveryRecord(data.getExpressOrderId() + "", data.getCabinetId(), new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryDetailBaseInfoView>() {
                            @Override
                            public void run(DeliveryDetailBaseInfoView view) {
                                view.hideWaitDialog();
                                // A generic "operation succeeded" message. As with resend, the
                                // response is not read.
                                view.showToast("操作成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryDetailBaseInfoView>() {
                            @Override
                            public void run(DeliveryDetailBaseInfoView view) {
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
