/*
 * Loads pages of distribution records and confirms single records through a cabinet repository,
 * and reports each outcome to the attached view. Each public method starts work only if a view is
 * attached when it is called. Each repository callback checks again before it touches the view,
 * because the view can detach while the request is in flight. The page loader passes startNo back
 * unchanged with both the result and the error.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDistributeRecordListResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DistributeRecordListPresenterImpl extends BaseMvpPresenter<DistributeRecordListView>
        implements DistributeRecordListPresenter {


    /**
     * One repository instance per presenter, created with the presenter; every request in this
     * class goes through it.
     */
    CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void getDistributeList(final int seqType, final int orderType,
                                  final String searchKey, final int startNo, final int count) {
        // If no view is attached at call time, no request is sent and neither callback ever runs.
        ifViewAttached(new ViewAction<DistributeRecordListView>() {
            @Override
            public void run(DistributeRecordListView view) {
                repo.getDistributeList(seqType, orderType, searchKey, startNo, count,
                        new BaseCallback<GetDistributeRecordListResponse>() {
                            @Override
                            protected void onSuccess(final GetDistributeRecordListResponse result) {
                                // The response arrives later than the request, so the view is
                                // looked up again here; if it has detached, the page result is
                                // dropped without any notice.
                                ifViewAttached(new ViewAction<DistributeRecordListView>() {
                                    @Override
                                    public void run(DistributeRecordListView view) {
                                        view.executeOnLoadPage(startNo, result);
                                    }
                                });
                            }

                            @Override
                            protected void onError(final ErrorResult result) {
                                ifViewAttached(new ViewAction<DistributeRecordListView>() {
                                    @Override
                                    public void run(DistributeRecordListView view) {
                                        view.executeOnLoadError(startNo, result);
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void requestConfirmDistribute(final DistributeRecord express) {
        ifViewAttached(new ViewAction<DistributeRecordListView>() {
            @Override
            public void run(DistributeRecordListView view) {
                // The wait dialog opens before the request, and both callbacks below close it, so
                // any new outcome path must also call hideWaitDialog or the dialog stays open.
                view.showWaitDialog();
                repo.confirmDistributeRecord(express, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {

                        ifViewAttached(new ViewAction<DistributeRecordListView>() {
                            @Override
                            public void run(DistributeRecordListView view) {
                                view.hideWaitDialog();
                                view.showToast("确认成功!");
                                // The view receives the same record object that was passed to
                                // requestConfirmDistribute, not data from the response, which is
                                // ignored.
                                view.executeOnConfirmSuccess(express);
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DistributeRecordListView>() {
                            @Override
                            public void run(DistributeRecordListView view) {
                                view.hideWaitDialog();
                                // On failure the toast shows the message carried in the
                                // ErrorResult, and the record is not reported as confirmed.
                                view.showToast(error.getMsg());

                            }
                        });
                    }
                });
            }
        });
    }
}
