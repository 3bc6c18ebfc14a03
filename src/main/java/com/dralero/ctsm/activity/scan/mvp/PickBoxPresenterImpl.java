/*
 * Drives a box-picking screen for one cabinet: it fetches the courier's white-list status, then
 * the cabinet's box list, and fetches details for one chosen box, handing each result to an
 * attached PickBoxView. Every repository call starts inside an attached-view check, and each
 * callback checks again because the view may detach while the request runs. init must come first,
 * since every request reads the cabinet's id. The task and the booking white-list value are only
 * held here for the view to read back.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.activity.scan.SyncBoxManager;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetBoxInfoResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResultV2;
import com.dralero.ctsm.network.response.GetWhiteListInfoResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class PickBoxPresenterImpl extends BaseMvpPresenter<PickBoxView> implements PickBoxPresenter {

    /**
     * One repository per presenter; every network call below goes through it and reports back
     * through a BaseCallback.
     */
    private CabinetRepo mRepo = new CabinetRepoImpl();
    /**
     * Set by init; every request method reads its id, so calling one before init fails on a null
     * cabinet.
     */
    private Cabinet mCabinet;

    /**
     * Held for the view through updateTask and getTask; no request in this class reads it.
     */
    private DeliveryTask task;

    /**
     * 是否在预约取件白名单
     */
    private boolean inBookingWhiteList;

    /**
     * True while a white-list request is in flight, so repeated calls to requestWhiteListInfo
     * return early instead of sending duplicates.
     */
    private boolean loadWhiteList;

    /**
     * Last server answer on white-list membership; it starts false and keeps its old value when
     * the request fails.
     */
    private boolean mInWhiteList;

    @Override
    public void init(Cabinet cabinet, boolean inBookWhiteList) {
        mCabinet = cabinet;
        this.inBookingWhiteList = inBookWhiteList;
    }

    @Override
    public Cabinet getCabinet() {
        return mCabinet;
    }

    @Override
    public void requestBoxInfo(final GridBean box, final BoxColumnData column, final int tabIndex) {
        ifViewAttached(new ViewAction<PickBoxView>() {
            @Override
            public void run(PickBoxView view) {
                // The wait dialog is hidden in both callbacks below, so each outcome must keep its
                // hideWaitDialog call.
                view.showWaitDialog();
                mRepo.getBoxInfoByCode(mCabinet.getCabinetId(), box.getBoxCode(), null, new BaseCallback<GetBoxInfoResult>() {
                    @Override
                    protected void onSuccess(final GetBoxInfoResult result) {
                        ifViewAttached(new ViewAction<PickBoxView>() {
                            @Override
                            public void run(PickBoxView view) {
                                view.hideWaitDialog();
                                // box, column and tabIndex pass through unchanged so the view can
                                // tie the result to the cell it asked about.
                                view.executeOnLoadBoxInfo(box, column, tabIndex, result);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<PickBoxView>() {
                            @Override
                            public void run(PickBoxView view) {
                                view.hideWaitDialog();
                                view.showToast(error.getMsg());
                                view.executeOnLoadBoxInfoError();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void getBoxList() {
        ifViewAttached(new ViewAction<PickBoxView>() {
            @Override
            public void run(PickBoxView view) {
                // Unlike requestBoxInfo, no wait dialog is shown, and on failure the message goes
                // to the view instead of a toast.
                mRepo.loadCabinetBoxV2(mCabinet.getCabinetId(), new BaseCallback<GetCabinetBoxResultV2>() {
                    @Override
                    protected void onSuccess(final GetCabinetBoxResultV2 result) {
                        ifViewAttached(new ViewAction<PickBoxView>() {
                            @Override
                            public void run(PickBoxView view) {
                                view.executeOnLoadBoxList(result);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<PickBoxView>() {
                            @Override
                            public void run(PickBoxView view) {
                                view.executeOnLoadBoxListError(error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestWhiteListInfo() {
        if (loadWhiteList) {
            return;
        }
        // Raised before the request so a second call made while it runs returns at the guard
        // above.
        loadWhiteList = true;
        ifViewAttached(new ViewAction<PickBoxView>() {
            @Override
            public void run(PickBoxView view) {
                mRepo.getWhiteListInfo(mCabinet.getCabinetId(), CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetWhiteListInfoResult>() {
                    @Override
                    protected void onSuccess(final GetWhiteListInfoResult result) {
                        // Cleared before the attached-view check, so a new request is allowed even
                        // if the view has gone.
                        loadWhiteList = false;
                        ifViewAttached(new ViewAction<PickBoxView>() {
                            @Override
                            public void run(PickBoxView view) {
                                // The membership flag is stored only while a view is attached;
                                // otherwise this answer is dropped.
                                mInWhiteList = result.isInWhiteList();
                                // Loading the box list after the lookup means isInWhiteList
                                // already holds this answer when the list reaches the view.
                                getBoxList();
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        loadWhiteList = false;
                        ifViewAttached(new ViewAction<PickBoxView>() {
                            @Override
                            public void run(PickBoxView view) {
                                // A failed lookup still loads the box list, leaving the membership
                                // flag unchanged.
                                getBoxList();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public boolean isInWhiteList() {
        return mInWhiteList;
    }

    @Override
    public void updateTask(DeliveryTask mTask) {
        this.task = mTask;
    }

    @Override
    public DeliveryTask getTask() {
        return task;
    }

    @Override
    public boolean isInBookingWhiteList() {
        return inBookingWhiteList;
    }

    @Override
    public void sendSyncBox() {
        // Hands the current cabinet to the shared SyncBoxManager instance; nothing here waits for
        // a result.
        SyncBoxManager.getInstance().sendSyncBox(getCabinet());
    }
}
