/*
 * Loads a cabinet's box grid, the list of express companies, single box details, a delivery batch
 * id and the courier's whitelist status through CabinetRepo, and hands each result to
 * QuickDeliveryView. init must supply the cabinet first, because the box list, box info and
 * whitelist requests read its id. requestWhiteListInfo goes on to getCabinetBoxList whether it
 * succeeds or fails, and the box grid it caches then backs getOnlyBoxDetail. isLoadingExpress is
 * set around a company request, and isLoadingExpressCompany both reports that flag and starts a
 * new request when none is running and no list has arrived. The chosen company, batch id and batch
 * cabinet number are kept as fields for the view to read back.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.CabinetDetail;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetBoxInfoResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResult;
import com.dralero.ctsm.network.response.GetDeliveryBatchIdResult;
import com.dralero.ctsm.network.response.GetExpressCompanyResult;
import com.dralero.ctsm.network.response.GetWhiteListInfoResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.util.ShareManager;

import java.util.List;

public class QuickDeliveryPresenterImpl extends BaseMvpPresenter<QuickDeliveryView> implements QuickDeliveryPresenter {

    private Cabinet cabinet;
    private List<ExpressCompanyV2> companyList;
    private ExpressCompanyV2 expressCompany;
    /**
     * Last box grid from loadCabinetBox; while it is null, getOnlyBoxDetail returns null.
     */
    private GetCabinetBoxResult mBoxListResult;
    /**
     * True only between starting a company request and its success or error callback.
     */
    private boolean isLoadingExpress;
    private CabinetRepo mRepo = new CabinetRepoImpl();
    private long mBatchId;
    private int mBatchCabinetNo;
    /**
     * Stays false until a whitelist request succeeds; a failed request leaves the earlier value.
     */
    private boolean mInWhiteList;

    @Override
    public void init(Cabinet cabinet) {
        this.cabinet = cabinet;
    }

    @Override
    public Cabinet getCabinet() {
        return cabinet;
    }

    @Override
    public void getCabinetBoxList() {
        // Needs init to have set cabinet. The result is cached inside the view action, so
        // mBoxListResult changes only when that action runs.
        mRepo.loadCabinetBox(cabinet.getCabinetId(), new BaseCallback<GetCabinetBoxResult>() {

            @Override
            protected void onSuccess(final GetCabinetBoxResult result) {
                ifViewAttached(new ViewAction<QuickDeliveryView>() {
                    @Override
                    public void run(QuickDeliveryView view) {
                        mBoxListResult = result;
                        view.executeOnLoadBoxList(result);
                    }
                });
            }

            @Override
            protected void onError(final ErrorResult error) {
                ifViewAttached(new ViewAction<QuickDeliveryView>() {
                    @Override
                    public void run(QuickDeliveryView view) {
                        view.showToast(error.getMsg());
                    }
                });
            }
        });
    }

    @Override
    public void requestCompany() {
        ifViewAttached(new ViewAction<QuickDeliveryView>() {
            @Override
            public void run(final QuickDeliveryView view) {
                // The flag and the request both sit inside the view action, so no request starts
                // unless that action runs.
                isLoadingExpress = true;
                mRepo.loadExpressCompany(new BaseCallback<GetExpressCompanyResult>() {

                    @Override
                    protected void onSuccess(GetExpressCompanyResult result) {
                        isLoadingExpress = false;
                        // A null getInfoItems leaves companyList null, so the next
                        // isLoadingExpressCompany call requests the companies again.
                        companyList = result.getInfoItems();
                        if (companyList != null && QuickDeliveryPresenterImpl.this.companyList != null) {
                            ifViewAttached(new ViewAction<QuickDeliveryView>() {
                                @Override
                                public void run(QuickDeliveryView view) {
                                    // Company id saved for this courier, under a key made of the
                                    // courier id plus _express_id.
                                    final long expressId = ShareManager.getLong(CTSMApplication.getInstance(), CTSMApplication.getInstance().getBoxCourierId() + "_express_id");
                                    // selectedIndex holds a company id, not a list position; a
                                    // company that is already chosen keeps its id and is not
                                    // replaced.
                                    int selectedIndex = expressCompany != null ? (int) expressCompany.getComId() : 0;
                                    // With no company chosen yet, default to the first one and
                                    // then prefer the saved id if it is above zero. Example:
                                    // companies with ids 5 and 9 and saved id 9 give
                                    // expressCompany 9 and selectedIndex 9; a saved id of 0 gives
                                    // 5 for both.
                                    if (expressCompany == null && companyList.size() > 0) {
                                        expressCompany = companyList.get(0);
                                        selectedIndex = (int) expressCompany.getComId();
                                        if (expressId > 0) {
                                            selectedIndex = (int) expressId;
                                            for (ExpressCompanyV2 item : companyList) {
                                                if (item.getComId() == expressId) {
                                                    expressCompany = item;
                                                    break;
                                                }
                                            }
                                            view.executeOnLoadExpressCompany(companyList, selectedIndex);
                                            return;
                                        }
                                    }
                                    // Reached when a company was already chosen, when no saved id
                                    // is above zero, or when the list is empty, which sends index
                                    // 0.
                                    view.executeOnLoadExpressCompany(companyList, selectedIndex);
                                }
                            });
                        }
                    }

                    @Override
                    protected void onError(ErrorResult result) {
                        // Clearing the flag while companyList is still null lets
                        // isLoadingExpressCompany retry.
                        isLoadingExpress = false;
                    }
                });
            }
        });
    }

    @Override
    public List<ExpressCompanyV2> getExpressCompanyList() {
        return companyList;
    }

    @Override
    public boolean isLoadingExpressCompany() {
        // Example: flag false and companyList null returns true and starts a request; flag true
        // returns true without starting another, so polling during a load does not pile up
        // requests.
        boolean isLoading = isLoadingExpress || companyList == null;
        if (!isLoadingExpress && companyList == null)
            requestCompany();
        return isLoading;
    }

    @Override
    public void requestBoxInfo(final String boxCode, final String boxMac, final int cabinetNo) {
        ifViewAttached(new ViewAction<QuickDeliveryView>() {
            @Override
            public void run(final QuickDeliveryView view) {
                view.showWaitDialog();
                mRepo.getBoxInfoByCode(cabinet.getCabinetId(), boxCode, boxMac, new BaseCallback<GetBoxInfoResult>() {
                    @Override
                    protected void onSuccess(GetBoxInfoResult result) {
                        // This callback uses the view captured when the request started instead of
                        // going through ifViewAttached again.
                        view.hideWaitDialog();
                        // A negative cabinetNo keeps the cabinet number the server returned; zero
                        // or more overwrites it.
                        if (cabinetNo >= 0)
                            result.setCabinetNo(cabinetNo);
                        view.executeOnLoadBoxInfo(boxCode, boxMac, result);
                    }

                    @Override
                    protected void onError(ErrorResult result) {
                        view.hideWaitDialog();
                        view.showToast(result.getMsg());
                        view.executeOnLoadBoxInfoError();
                    }
                });
            }
        });
    }

    @Override
    public long getBatchId() {
        return mBatchId;
    }

    @Override
    public void requestBatchId() {
        ifViewAttached(new ViewAction<QuickDeliveryView>() {
            @Override
            public void run(final QuickDeliveryView view) {
                view.showWaitDialog();
                mRepo.getDeliveryBatchId(new BaseCallback<GetDeliveryBatchIdResult>() {
                    @Override
                    protected void onSuccess(final GetDeliveryBatchIdResult result) {
                        ifViewAttached(new ViewAction<QuickDeliveryView>() {
                            @Override
                            public void run(QuickDeliveryView view) {
                                view.hideWaitDialog();
                                // Stored before executeOnLoadBatchId so that getBatchId returns
                                // the new id by the time the view is told.
                                mBatchId = result.getBatchId();
                                view.executeOnLoadBatchId();
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<QuickDeliveryView>() {
                            @Override
                            public void run(QuickDeliveryView view) {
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
    public CabinetDetail getOnlyBoxDetail(DeliveryTask task) {
        // Searches the cached grid for the task's box code. Each key maps to a list of rows, and
        // rowOffset counts the rows under the keys scanned before the match. Example: key A with 3
        // rows, then key B with 2 rows, and the box found in B, gives CabinetDetail(B, 3, B's
        // rows).
        if (mBoxListResult != null) {
            int rowOffset = 0;
            for (String key : mBoxListResult.keySet()) {
                List<List<GridBean>> gridBeanList = mBoxListResult.get(key);
                for (List<GridBean> beanList : gridBeanList) {
                    for (GridBean bean : beanList) {
                        if (bean.getBoxCode().equals(task.getBox().getBoxCode())) {
                            return new CabinetDetail(key, rowOffset, gridBeanList);
                        }
                    }
                }
                // Added only after a key has been scanned without a match, so the offset leaves
                // out the rows of the matching key.
                rowOffset += gridBeanList.size();
            }
        }
        return null;
    }



    @Override
    public void requestWhiteListInfo() {
        ifViewAttached(new ViewAction<QuickDeliveryView>() {
            @Override
            public void run(QuickDeliveryView view) {
                mRepo.getWhiteListInfo(cabinet.getCabinetId(), CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetWhiteListInfoResult>() {
                    @Override
                    protected void onSuccess(final GetWhiteListInfoResult result) {
                        ifViewAttached(new ViewAction<QuickDeliveryView>() {
                            @Override
                            public void run(QuickDeliveryView view) {
                                mInWhiteList = result.isInWhiteList();
                                // The box list loads only after the whitelist answer, so on
                                // success mInWhiteList is set before the grid arrives.
                                getCabinetBoxList();
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        // A failed lookup still loads the box list and leaves mInWhiteList
                        // unchanged.
                        getCabinetBoxList();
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
    public int getBatchCabinetNo() {
        return mBatchCabinetNo;
    }

    @Override
    public void setBatchCabinetNo(int batchCabinetNo) {
        mBatchCabinetNo = batchCabinetNo;
    }

    @Override
    public ExpressCompanyV2 getExpressCompany() {
        return expressCompany;
    }

    @Override
    public void setExpressCompany(ExpressCompanyV2 expressCompany) {
        // A company set here takes the place of the first-entry or saved-id choice that
        // requestCompany would make.
        this.expressCompany = expressCompany;
    }
}
