/*
 * Serves the pager that lists delivery exceptions. It loads the cabinet list and the courier
 * company list through the repository and caches each list in memory, so a repeat request is
 * answered from the cache without a network call. It also holds the currently chosen cabinet,
 * courier company and keyword for its callers. Each load runs only while a view is attached: it
 * shows a wait dialog, and the callback checks again that a view is attached before it hides the
 * dialog and delivers the result or a toast.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetExceptionCabinetListResult;
import com.dralero.ctsm.network.response.GetExpressCompanyResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

import java.util.List;

public class DeliveryExceptionListPagerPresenterImpl extends BaseMvpPresenter<DeliveryExceptionListPagerView>
    implements DeliveryExceptionListPagerPresenter {

    /**
     * Each presenter creates its own repository instance, and both list loads go through it.
     */
    CabinetRepo repo = new CabinetRepoImpl();
    private Cabinet cabinet;
    private ExpressCompanyV2 express;
    private String keyword;
    /**
     * Set only from a successful, non-empty response. While it is null or empty, the next load
     * call goes to the network again.
     */
    private List<Cabinet> mCabinetList;
    private List<ExpressCompanyV2> mExpressList;

    @Override
    public void loadCabinetList() {
        ifViewAttached(new ViewAction<DeliveryExceptionListPagerView>() {
            @Override public void run(final DeliveryExceptionListPagerView view) {
                // A cached, non-empty list is handed straight to the view, with no wait dialog and
                // no request.
                if (mCabinetList != null && mCabinetList.size() > 0)
                    view.executeOnLoadCabinet(mCabinetList);
                else {
                    // The dialog is hidden again in both the success and the error callback, but
                    // only if a view is still attached when the response arrives.
                    view.showWaitDialog();
                    repo.loadExceptionCabinet(new BaseCallback<GetExceptionCabinetListResult>() {
                        @Override protected void onSuccess(final GetExceptionCabinetListResult result) {
                            // The view may have detached during the request. In that case nothing
                            // runs, and the result is not cached either, because the assignment to
                            // the cache sits inside this action.
                            ifViewAttached(new ViewAction<DeliveryExceptionListPagerView>() {
                                @Override public void run(DeliveryExceptionListPagerView view) {
                                    view.hideWaitDialog();
                                    // A null or empty list is neither cached nor passed to the
                                    // view; the user gets a toast saying no cabinet is available,
                                    // and the next call retries the request.
                                    if (result.getData() != null && result.getData().size() > 0) {
                                        mCabinetList = result.getData();
                                        view.executeOnLoadCabinet(result.getData());
                                    } else {
                                        view.showToast("没有可用的柜机");
                                    }
                                }
                            });
                        }

                        @Override protected void onError(final ErrorResult error) {
                            ifViewAttached(new ViewAction<DeliveryExceptionListPagerView>() {
                                @Override public void run(DeliveryExceptionListPagerView view) {
                                    view.hideWaitDialog();
                                    // The error text from the failed call is shown unchanged.
                                    view.showToast(error.getMsg());
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    @Override
    public void refreshKeyword(String keyword) {
        // The keyword is only stored here; no load is started.
        this.keyword = keyword;
    }

    @Override
    public void loadExpressList() {
        ifViewAttached(new ViewAction<DeliveryExceptionListPagerView>() {
            @Override public void run(final DeliveryExceptionListPagerView view) {
                // Follows the same cache-or-fetch rule as the cabinet list, using a separate
                // cache.
                if (mExpressList != null && mExpressList.size() > 0)
                    view.executeOnLoadCompany(mExpressList);
                else {
                    view.showWaitDialog();
                    repo.loadExpressCompany(new BaseCallback<GetExpressCompanyResult>() {
                        @Override protected void onSuccess(final GetExpressCompanyResult result) {
                            ifViewAttached(new ViewAction<DeliveryExceptionListPagerView>() {
                                @Override public void run(DeliveryExceptionListPagerView view) {
                                    view.hideWaitDialog();
                                    if (result.getInfoItems() != null && result.getInfoItems().size() > 0) {
                                        // The list is cached only when non-empty, so a toast
                                        // saying no courier company is available leaves the next
                                        // call free to fetch again.
                                        mExpressList = result.getInfoItems();
                                        view.executeOnLoadCompany(result.getInfoItems());
                                    } else {
                                        view.showToast("没有可用的快递公司");
                                    }
                                }
                            });
                        }

                        @Override protected void onError(final ErrorResult error) {
                            ifViewAttached(new ViewAction<DeliveryExceptionListPagerView>() {
                                @Override public void run(DeliveryExceptionListPagerView view) {
                                    view.hideWaitDialog();
                                    view.showToast(error.getMsg());
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public ExpressCompanyV2 getExpress() {
        return express;
    }

    /**
     * The selection accessors store and return the value as given, with no check, so null is
     * accepted.
     */
    @Override
    public void setExpress(ExpressCompanyV2 express) {
        this.express = express;
    }

    @Override
    public void setCabinet(Cabinet cabinet) {
        this.cabinet = cabinet;
    }

    @Override
    public Cabinet getCabinet() {
        return cabinet;
    }
}
