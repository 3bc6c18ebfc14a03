/*
 * Fetches paged message records from CabinetRepo for a MsgRecordListView in two flows of the same
 * shape. getMsgList takes a long number and delivers a MsgRecordBean; getAgentMsgList takes a
 * string and delivers a MsgAgentRecordBean. Each shows a wait dialog and issues the request. In
 * either callback it hides the dialog, then shows the result or a toast with the error message.
 * The presenter keeps no paging state, so the caller passes page number and size on every call.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.MsgAgentRecordBean;
import com.dralero.ctsm.network.response.MsgRecordBean;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class MsgRecordListPresenterImpl extends BaseMvpPresenter<MsgRecordListView> implements
        MsgRecordListPresenter {

    /**
     * One repository instance per presenter, shared by both queries.
     */
    private CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void getAgentMsgList(final String outSmsNo, final int pageNum, final int pageSize) {
        // The request is issued inside this action, so if ifViewAttached does not run it, no wait
        // dialog is shown and no request is made.
        ifViewAttached(new ViewAction<MsgRecordListView>() {
            @Override
            public void run(final MsgRecordListView view) {
                view.showWaitDialog();
                repo.getAgentMsgRecordList(outSmsNo, pageNum, pageSize, new
                        BaseCallback<MsgAgentRecordBean>() {
                            @Override
                            protected void onSuccess(final MsgAgentRecordBean msgRecordBean) {
                                // The callback re-enters ifViewAttached and uses the view it
                                // supplies then, not the outer view captured above.
                                ifViewAttached(new ViewAction<MsgRecordListView>() {
                                    @Override
                                    public void run(MsgRecordListView view) {
                                        // The wait dialog is hidden on both outcomes, before the
                                        // data or the toast is delivered.
                                        view.hideWaitDialog();
                                        view.executeAgentOnRecordInfoSuccess(msgRecordBean);
                                    }
                                });
                            }

                            @Override
                            protected void onError(final ErrorResult error) {
                                ifViewAttached(new ViewAction<MsgRecordListView>() {
                                    @Override
                                    public void run(MsgRecordListView view) {
                                        view.hideWaitDialog();
                                        // Errors are shown only as a toast of the message; the
                                        // error code is dropped.
                                        view.showToast(error.getMsg());
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void getMsgList(final long outSmsNo, final int pageNum, final int pageSize) {
        // Same flow as getAgentMsgList, but with a numeric number, the non-agent repo call and the
        // MsgRecordBean result type.
        ifViewAttached(new ViewAction<MsgRecordListView>() {
            @Override
            public void run(final MsgRecordListView view) {
                view.showWaitDialog();
                repo.getMsgRecordList(outSmsNo, pageNum, pageSize, new
                        BaseCallback<MsgRecordBean>() {
                            @Override
                            protected void onSuccess(final MsgRecordBean msgRecordBean) {
                                ifViewAttached(new ViewAction<MsgRecordListView>() {
                                    @Override
                                    public void run(MsgRecordListView view) {
                                        view.hideWaitDialog();
                                        view.executeOnRecordInfoSuccess(msgRecordBean);
                                    }
                                });

                            }

                            @Override
                            protected void onError(final ErrorResult error) {
                                ifViewAttached(new ViewAction<MsgRecordListView>() {
                                    @Override
                                    public void run(MsgRecordListView view) {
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
