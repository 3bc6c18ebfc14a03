/*
 * Loads the log entries of one express order into an ExpressOrderLogView. init stores the order
 * id. loadLogs shows the loading state and asks CabinetRepo for the logs. When the callback
 * returns, it hands the list to the view and then either shows the empty state or hides the
 * loading state; on failure it shows the error code and message.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetExpressLogListResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class ExpressOrderLogPresenterImpl extends BaseMvpPresenter<ExpressOrderLogView> implements
        ExpressOrderLogPresenter {
    /**
     * Set only by init and read by loadLogs, so init must run first or the repo receives null as
     * the order id.
     */
    private String expressOrderId;

    CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void init(String expressOrderId) {
        this.expressOrderId = expressOrderId;
    }

    @Override
    public void loadLogs() {
        ifViewAttached(new ViewAction<ExpressOrderLogView>() {
            @Override
            public void run(ExpressOrderLogView view) {
                view.showLoading();
                // The request runs asynchronously. Each callback goes through ifViewAttached again
                // and acts on the view it supplies at that time, not on the outer view captured
                // above.
                repo.loadExpressLogs(expressOrderId, new BaseCallback<GetExpressLogListResponse>() {
                    @Override
                    protected void onSuccess(final GetExpressLogListResponse response) {
                        ifViewAttached(new ViewAction<ExpressOrderLogView>() {
                            @Override
                            public void run(ExpressOrderLogView view) {
                                // The list is handed over even when it is null or empty, before
                                // the empty check below decides between showEmpty and hideLoading.
                                view.executeLoadLogs(response.getInfoItems());
                                if ((response.getInfoItems() == null || response.getInfoItems().size() <= 0)) {
                                    view.showEmpty(0, "暂无相关记录");
                                } else {
                                    view.hideLoading();
                                }
                            }
                        });

                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<ExpressOrderLogView>() {
                            @Override
                            public void run(ExpressOrderLogView view) {
                                view.showError(error.getCode(), error.getMsg());
                            }
                        });
                    }
                });

            }
        });
    }
}
