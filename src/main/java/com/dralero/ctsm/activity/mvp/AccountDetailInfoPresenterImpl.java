/*
 * Loads the detail of one account-journal entry, and the unified message fee, and pushes the
 * results into an AccountDetailInfoView. init stores the entry, and loadDetail then reads it to
 * pick one backend request based on change type, business type and whether an event id or event
 * group id is present. Each request goes through UserRepo or CabinetRepo with a BaseCallback,
 * which hands the success response or the ErrorResult to a matching view method. Both load methods
 * wrap their work in ifViewAttached, so the request is started from inside that view action.
 */
package com.dralero.ctsm.activity.mvp;

import android.text.TextUtils;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.AccountJourInfoBean;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetAccountJourBatchResponse;
import com.dralero.ctsm.network.response.GetAccountJourOrderDetailResponse;
import com.dralero.ctsm.network.response.GetAccountJourSiteOrderDetailResponse;
import com.dralero.ctsm.network.response.GetDistributeExpressListResponse;
import com.dralero.ctsm.network.response.GetMessagePriceResponse;
import com.dralero.ctsm.network.response.GetStoreExpressDetailResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.repo.impl.UserRepoImpl;

/**
 * 描述：提供的操作实现类
 */
public class AccountDetailInfoPresenterImpl extends BaseMvpPresenter<AccountDetailInfoView>
        implements AccountDetailInfoPresenter {

    /**
     * Supplies the cabinet order, site order, site batch and store express detail requests that
     * loadDetail chooses between.
     */
    private UserRepo repo = new UserRepoImpl();
    /**
     * Supplies the distributed express list request used for distribution fee entries, and the
     * message price request.
     */
    private CabinetRepo cabinetRepo = new CabinetRepoImpl();
    private String eventId;
    private String eventGroupId;
    /**
     * The entry whose detail is loaded; it is set by init and read again on every loadDetail call.
     */
    private AccountJourInfoBean item;

    /**
     * Only stores its arguments and starts no request. loadDetail dereferences item, so init must
     * run first with a non-null entry.
     */
    @Override
    public void init(AccountJourInfoBean item, String eventId, String eventGroupId) {
        this.eventId = eventId;
        this.eventGroupId = eventGroupId;
        this.item = item;
    }

    /**
     * Picks exactly one request from the entry's fields, or none, and routes the success or error
     * to the view; repeated calls issue the request again.
     */
    @Override
    public void loadDetail() {
        ifViewAttached(new ViewAction<AccountDetailInfoView>() {
            @Override
            public void run(final AccountDetailInfoView view) {
                // Entries with change type 7 take the first group of branches; every other change
                // type goes to the site and cabinet branches below.
                if (item.getChangeType() == 7) {
                    // A distribution fee entry that has an event group id lists the distributed
                    // express items for that group; the null first argument and the fixed numeric
                    // arguments are passed unchanged on every call.
                    if ("SMS_DISTRIBUTION_ARR_FEE".equals(item.getBusinessType())
                            && !TextUtils.isEmpty(item.getEventGroupId())) {
                        cabinetRepo.getDistributeExpressList(null,
                            item.getEventGroupId(), 4, 0, 4, 1, 100,
                            new BaseCallback<GetDistributeExpressListResponse>() {
                                @Override
                                protected void onSuccess(final GetDistributeExpressListResponse result) {
                                    // The response arrives after the request returns, so the view
                                    // is fetched again through ifViewAttached rather than reusing
                                    // the view captured when the request started.
                                    ifViewAttached(new ViewAction<AccountDetailInfoView>() {
                                        @Override
                                        public void run(AccountDetailInfoView view) {
                                            view.executeOnLoadDetail(result);
                                        }
                                    });
                                }

                                @Override
                                protected void onError(final ErrorResult error) {
                                    // Failures here are reported through executeOnLoadDetailError,
                                    // the same error method the store express path below uses.
                                    ifViewAttached(new ViewAction<AccountDetailInfoView>() {
                                        @Override
                                        public void run(AccountDetailInfoView view) {
                                            view.executeOnLoadDetailError(error);
                                        }
                                    });
                                }
                            });
                    } else if ("CABINET_EXPRESS_ORDER".equals(item.getBusinessType())
                            && !TextUtils.isEmpty(item.getEventId())) {
                        // A cabinet express order that has an event id loads the order detail
                        // through UserRepo instead of the distribution list.
                        repo.loadCabinetOrderInfo(item.getEventId(),
                            new BaseCallback<GetAccountJourOrderDetailResponse>() {
                                @Override
                                protected void onSuccess(GetAccountJourOrderDetailResponse response) {
                                    view.executeOnLoadOrderDetail(response);
                                    // hideLoading is called only after a successful result is
                                    // shown; the error path calls executeOnLoadError alone.
                                    view.hideLoading();
                                }

                                @Override
                                protected void onError(ErrorResult result) {
                                    view.executeOnLoadError(result);
                                }
                            });
                    } else {
                        // Every other change-type-7 entry ends here and loads the store express
                        // detail by the entry's event id.
                        repo.loadExpressDetailById(item.getEventId(),
                                new BaseCallback<GetStoreExpressDetailResponse>() {
                                    @Override
                                    protected void onSuccess(final GetStoreExpressDetailResponse result) {
                                        ifViewAttached(new ViewAction<AccountDetailInfoView>() {
                                            @Override
                                            public void run(AccountDetailInfoView view) {
                                                // Only result.getData() is passed on, which selects
                                                // the StoreExpressDetail overload of
                                                // executeOnLoadDetail rather than the distribution
                                                // list one.
                                                view.executeOnLoadDetail(result.getData());
                                            }
                                        });
                                    }

                                    @Override
                                    protected void onError(final ErrorResult error) {
                                        ifViewAttached(new ViewAction<AccountDetailInfoView>() {
                                            @Override
                                            public void run(AccountDetailInfoView view) {
                                                view.executeOnLoadDetailError(error);
                                            }
                                        });
                                    }
                                });
                    }

                } else {
                    // Site business types prefer the event id: with one, the single site order is
                    // loaded and shown through executeOnLoadSiteOrderDetail.
                    if (AccountJourInfoBean.isSiteBusinessType(item.getBusinessType())
                            && !TextUtils.isEmpty(item.getEventId())) {
                        repo.loadSiteOrderInfo(item.getEventId(),
                            new BaseCallback<GetAccountJourSiteOrderDetailResponse>() {
                                @Override
                                protected void onSuccess(GetAccountJourSiteOrderDetailResponse response) {
                                    view.executeOnLoadSiteOrderDetail(response);
                                    view.hideLoading();
                                }

                                @Override
                                protected void onError(ErrorResult result) {
                                    view.executeOnLoadError(result);
                                }
                            });
                    } else if (AccountJourInfoBean.isSiteBusinessType(item.getBusinessType())
                            && !TextUtils.isEmpty(item.getEventGroupId())) {
                        // Reached for a site type only when the event id is empty and an event
                        // group id exists; the batch response goes to executeOnLoadBatchDetail.
                        repo.loadSiteBatchInfo(item.getEventGroupId(),
                            new BaseCallback<GetAccountJourBatchResponse>() {
                                @Override
                                protected void onSuccess(GetAccountJourBatchResponse response) {
                                    view.executeOnLoadBatchDetail(response);
                                    view.hideLoading();
                                }

                                @Override
                                protected void onError(ErrorResult result) {
                                    view.executeOnLoadError(result);
                                }
                            });
                    } else if (AccountJourInfoBean.isSiteBusinessType(item.getBusinessType())
                            && !TextUtils.isEmpty(item.getEventId())) {
                        repo.loadSiteOrderInfo(item.getEventId(),
                            new BaseCallback<GetAccountJourSiteOrderDetailResponse>() {
                                @Override
                                protected void onSuccess(GetAccountJourSiteOrderDetailResponse response) {
                                    view.executeOnLoadSiteOrderDetail(response);
                                    view.hideLoading();
                                }

                                @Override
                                protected void onError(ErrorResult result) {
                                    view.executeOnLoadError(result);
                                }
                            });
                    } else if (AccountJourInfoBean.isSiteBusinessType(item.getBusinessType())
                            && !TextUtils.isEmpty(item.getEventGroupId())) {
                        repo.loadSiteBatchInfo(item.getEventGroupId(),
                            new BaseCallback<GetAccountJourBatchResponse>() {
                                @Override
                                protected void onSuccess(GetAccountJourBatchResponse response) {
                                    view.executeOnLoadBatchDetail(response);
                                    view.hideLoading();
                                }

                                @Override
                                protected void onError(ErrorResult result) {
                                    view.executeOnLoadError(result);
                                }
                            });
                    } else if ("CABINET_EXPRESS_ORDER".equals(item.getBusinessType())
                            && !TextUtils.isEmpty(item.getEventId())) {
                        // Outside change type 7, a cabinet express order with an event id is
                        // loaded as in the first group. Any other combination of type and ids
                        // matches no branch, so no request is made and the view receives no
                        // callback.
                        repo.loadCabinetOrderInfo(item.getEventId(),
                            new BaseCallback<GetAccountJourOrderDetailResponse>() {
                                @Override
                                protected void onSuccess(GetAccountJourOrderDetailResponse response) {
                                    view.executeOnLoadOrderDetail(response);
                                    view.hideLoading();
                                }

                                @Override
                                protected void onError(ErrorResult result) {
                                    view.executeOnLoadError(result);
                                }
                            });
                    }
                }

            }
        });
    }

    /**
     * Fetches the unified message fee. It does not read item, so it can run before or after init
     * and loadDetail.
     */
    @Override
    public void loadMsgPrice() {
        ifViewAttached(new ViewAction<AccountDetailInfoView>() {
            @Override
            public void run(final AccountDetailInfoView view) {
                cabinetRepo.getMsgPrice(new BaseCallback<GetMessagePriceResponse>() {
                    @Override
                    protected void onSuccess(final GetMessagePriceResponse result) {
                        ifViewAttached(new ViewAction<AccountDetailInfoView>() {
                            @Override
                            public void run(AccountDetailInfoView view) {
                                // Only getMsgUnifiedFee() reaches the view, as a string; the rest
                                // of the response is not passed on.
                                view.executeOnLoadMsgPrice(result.getMsgUnifiedFee());
                            }
                        });
                    }

                    // The body is empty, so when the price request fails the view receives no call
                    // at all.
                    @Override
                    protected void onError(ErrorResult result) {

                    }
                });
            }
        });
    }

    /**
     * Returns false in every case for this implementation.
     */
    @Override
    public boolean isForCabinet() {
        return false;
    }
}
