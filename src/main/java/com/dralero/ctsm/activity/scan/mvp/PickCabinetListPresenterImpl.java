/*
 * Presents the cabinet list a courier picks from before delivering: recent cabinets come from
 * RecentCabinetHelper, and nearby cabinets come from the repository page by page. Scans,
 * overdue-order checks and info lookups also go through the repository, adding the courier id from
 * CTSMApplication where the call takes one. Most requests show a wait dialog and hide it in both
 * callbacks, and every callback checks that the view is still attached before touching it. After a
 * scan, a cabinet moves the view to delivery only when its online status is 1. From an overdue
 * check, only a cabinet with no overdue orders goes straight to delivery.
 */
package com.dralero.ctsm.activity.scan.mvp;

import android.text.TextUtils;

import com.dralero.ctsm.activity.scan.ILoadRecentCabinets;
import com.dralero.ctsm.activity.scan.RecentCabinetHelper;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetCabinetInfoByCodeResponse;
import com.dralero.ctsm.network.response.GetCabinetInfoResult;
import com.dralero.ctsm.network.response.GetCabinetListResult;
import com.dralero.ctsm.network.response.GetOverdueOrderCountResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.util.VoiceHelper;
import com.orhanobut.logger.Logger;

import java.util.List;

public class PickCabinetListPresenterImpl extends BaseMvpPresenter<PickCabinetListView> implements PickCabinetListPresenter {

    private static final String TAG = "PickCabinetImpl";

    // 最近三天
    private static final long RECENTLY = 1000 * 60 * 60 * 24 * 3;

    /**
     * Package-private and created per presenter; every request here goes through it.
     */
    CabinetRepo mRepo = new CabinetRepoImpl();

    /**
     * True from the start of getNearbyCabinetList until either of its callbacks runs; exposed
     * through isLoadingNearby.
     */
    private boolean loadingNearby;

    @Override
    public void getRecentCabinetList(final double lng, final double lat) {
        Logger.d(TAG, "getRecentCabinetList");
        // The list arrives through the helper's callback, with no wait dialog and no error path;
        // it reaches the view only if one is attached when the callback fires.
        RecentCabinetHelper.INSTANCE.loadRecentCabinets(new ILoadRecentCabinets() {
            @Override
            public void onLoadCabinet(final List<Cabinet> list) {
                ifViewAttached(new ViewAction<PickCabinetListView>() {
                    @Override
                    public void run(PickCabinetListView view) {
                        Logger.d(TAG, "最近使用的柜子:" + list.size());
                        view.executeOnLoadRecentCabinetList(list);
                    }
                });
            }
        });
    }


    @Override
    public void getNearbyCabinetList(double lng, double lat, final int pageNum, final int pageSize, final String cabinetName) {
        // Unlike the other requests, this one is sent even when no view is attached; the flag is
        // raised first so isLoadingNearby reads true until a callback returns.
        loadingNearby = true;
        // Latitude is passed before longitude here, the reverse of this method's own parameter
        // order.
        mRepo.loadCabinetListNearBy(CTSMApplication.getInstance().getBoxCourierId(), 5000, lat, lng, pageNum, pageSize,
                cabinetName, new BaseCallback<GetCabinetListResult>() {
                    @Override
                    protected void onSuccess(final GetCabinetListResult result) {
                        // Cleared before the attached-view check so the flag resets even if the
                        // view has gone.
                        loadingNearby = false;
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
                                Logger.d(TAG, "最近使用的柜子:" + result.getCabinetItems());
                                view.hideLoading();
                                // Page number, page size and name filter are echoed back so the
                                // view knows which page and query the list belongs to; hideLoading
                                // ends the list's loading state, as no wait dialog was shown.
                                view.executeOnLoadNearbyCabinetList(pageNum, pageSize, cabinetName, result.getCabinetItems());
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        loadingNearby = false;
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
                                // Only the page number is echoed with the error, unlike the
                                // success path.
                                view.executeOnLoadNearbyError(pageNum, error);
                            }
                        });
                    }
                });
    }

    @Override
    public void requestCheckCabinetByCode(final int cabinetId, final String cabinetCode) {
        ifViewAttached(new ViewAction<PickCabinetListView>() {
            @Override
            public void run(PickCabinetListView view) {
                view.showWaitDialog();

                // The courier id from the application instance is sent along with the cabinet id
                // and code.
                mRepo.checkCabinetInfo(cabinetId, cabinetCode, CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetCabinetInfoByCodeResponse>() {
                    @Override
                    protected void onSuccess(final GetCabinetInfoByCodeResponse result) {
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
                                view.hideWaitDialog();
                                // A null result is treated like an offline cabinet: status 0 or no
                                // result gives the offline toast and returns with no beep and no
                                // navigation; only status 1 continues.
                                if (result == null || result.getOnlineStatus() != 1) {
                                    view.showToast("柜机不在线，无法投递");
                                    return;
                                }
                                // The beep plays only after the online check passes, just before
                                // the view opens delivery for the scanned cabinet.
                                VoiceHelper.playScanBeep();
                                view.executeGoDeliveryByScan(result);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
                                view.hideWaitDialog();
                                // On failure only the server message is shown; the view is not
                                // navigated.
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestCheckCabinetByCode(final String cabinetCodeEnc) {
        ifViewAttached(new ViewAction<PickCabinetListView>() {
            @Override
            public void run(PickCabinetListView view) {
                view.showWaitDialog();

                // Same flow as the id-and-code overload, but the cabinet is identified by one
                // scanned code string.
                mRepo.checkCabinetInfo(cabinetCodeEnc, CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetCabinetInfoByCodeResponse>() {
                    @Override
                    protected void onSuccess(final GetCabinetInfoByCodeResponse result) {
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
                                view.hideWaitDialog();
                                if (result == null || result.getOnlineStatus() != 1) {
                                    view.showToast("柜机不在线，无法投递");
                                    return;
                                }
                                VoiceHelper.playScanBeep();
                                view.executeGoDeliveryByScan(result);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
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
    public void requestOverdueOrders(final Cabinet cabinet) {
        ifViewAttached(new ViewAction<PickCabinetListView>() {
            @Override
            public void run(PickCabinetListView view) {
                view.showWaitDialog();

                // Counts the courier's overdue orders at this cabinet before delivery may start.
                mRepo.getOverDueOrders(cabinet.getCabinetId(), CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetOverdueOrderCountResult>() {
                    @Override
                    protected void onSuccess(final GetOverdueOrderCountResult result) {
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
                                view.hideWaitDialog();
                                // Worked cases: a count of 3 opens the overdue dialog with 3; a
                                // count of 0 or a null result goes straight to delivery with the
                                // cabinet passed in.
                                if (result != null && result.getCount() > 0) {
                                    view.executeOverdueShowDialog(result.getCount());
                                } else {
                                    view.executeGoDelivery(cabinet);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
                                view.hideWaitDialog();
                                // On failure neither the overdue dialog nor delivery is reached;
                                // only a toast shows.
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                });

            }
        });
    }

    @Override
    public void requestCabinetInfo(final int cabinetId) {
        ifViewAttached(new ViewAction<PickCabinetListView>() {
            @Override
            public void run(PickCabinetListView view) {
                view.showWaitDialog();
                mRepo.getCabinetInfo(cabinetId, new BaseCallback<GetCabinetInfoResult>() {
                    @Override
                    protected void onSuccess(final GetCabinetInfoResult result) {
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
                                view.hideWaitDialog();
                                // A result without data only hides the dialog; the view gets no
                                // callback and no message.
                                if (result.getData() != null) {
                                    view.onGetCabinetInfo(result.getData());
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<PickCabinetListView>() {
                            @Override
                            public void run(PickCabinetListView view) {
                                view.hideWaitDialog();
                                // An empty or null server message falls back to a fixed
                                // request-failed text, so the toast is never blank.
                                view.showToast(TextUtils.isEmpty(error.getMsg()) ? "请求失败" : error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public boolean isLoadingNearby() {
        // Read by the view; true only between a getNearbyCabinetList call and one of its
        // callbacks.
        return loadingNearby;
    }
}
