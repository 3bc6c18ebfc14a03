/*
 * Drives a paged list of exception deliveries and the actions a user can take on them. The filters
 * set through setCabinet, setExpress and setKeyword, and the list type chosen by init, are stored
 * in fields. They are read only when getListObservable builds the next page request, so each one
 * applies from the next load onward. Every action method has the same shape. If a view is
 * attached, it shows a wait dialog and calls one CabinetRepo method with a callback. On the result
 * it checks the view again, hides the dialog, and either reports success through an executeOn
 * method and a toast or shows the error message.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import android.text.TextUtils;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter.ViewAction;
import com.dralero.ctsm.base.core.mvp.list.MvpBaseListPresenterImpl;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetExceptionDeliveryListResult;
import com.dralero.ctsm.network.response.GetExpressCompanyResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryExceptionListPresenterImpl extends MvpBaseListPresenterImpl<DeliveryExceptionListView> implements DeliveryExceptionListPresenter {

    /**
     * Used by the list query and every action except loadCompanyList, which builds its own
     * repository instance.
     */
    CabinetRepo repo = new CabinetRepoImpl();

    /**
     * List category passed to getExceptionList; the constructor and init only ever store 1, 2 or
     * 3.
     */
    private int type;
    /**
     * A null company, or one whose id is not above zero, means no company filter.
     */
    private ExpressCompanyV2 company;//过滤的快递公司
    private Cabinet cabinet;//过滤的智柜
    /**
     * Sent as the vague parameter; null or empty means no keyword filter.
     */
    private String keyword;//任意关键词

    @Override
    public boolean isRefreshWhenInit() {
        return true;
    }

    /**
     * Starts with type 1, the same value init gives menu index 0, so the first load has a category
     * even if init is never called.
     */
    public DeliveryExceptionListPresenterImpl(int type) {
        this.type = 1;
    }

    /**
     * Maps a zero-based menu index to the one-based list type: 0 gives 1, 1 gives 2 and 2 gives 3;
     * any other index leaves the current type unchanged.
     */
    @Override
    public void init(int menuId) {
        switch (menuId) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
        }
    }

    /**
     * Builds the query map from the stored filters, adding a key only when its filter is set, then
     * passes it to the repository with the type and the paging values. For example, a cabinet with
     * id 12, no company and the keyword "abc" give {cabinetId="12", vague="abc"}. Ids of zero or
     * below count as unset and are left out.
     */
    @Override
    public Observable<GetExceptionDeliveryListResult> getListObservable(PageRequestParam param) {
        Map<String, String> params = new HashMap<>();
        if (cabinet != null && cabinet.getCabinetId()>0) {
            // The id is concatenated onto an empty string because the map holds only string
            // values.
            params.put("cabinetId", "" + cabinet.getCabinetId());
        }
        if (company != null && company.getComId()>0) {
            params.put("comId", "" + company.getComId());
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("vague", keyword);
        }
        return repo.getExceptionList(params, type, param.getPageIndex(), param.getPageSize());
    }

    /**
     * Only stores the filter; the list is not reloaded here, so the change shows on the next
     * getListObservable call.
     */
    @Override
    public void setExpress(ExpressCompanyV2 company) {
        this.company = company;
    }

    @Override
    public void setCabinet(Cabinet cabinet) {
        this.cabinet = cabinet;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Sends the new phone for one delivery. Only after the server accepts it does the method write
     * the phone into the item, so the view can redraw that row without reloading the list.
     */
    @Override
    public void editPhone(final ExceptionDelivery item, final String phone) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                // The dialog is shown before the request and hidden in both callbacks, so each
                // request that starts also closes it while the view stays attached.
                view.showWaitDialog();
                repo.editDeliveryPhone(item.getExpressOrderId(), phone, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        // The view is checked again because it may have been detached while the
                        // request ran; if it is gone, neither the item nor the screen is changed.
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                item.setPhone(phone);
                                view.executeOnUpdatePhoneSuccess(item);
                                view.showToast("修改成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * Changes the company and tracking code for one delivery. After success the company id is
     * copied back into the item as text, using +"", because the item's setter takes a string.
     */
    @Override
    public void editDelivery(final ExceptionDelivery item, final ExpressCompanyV2 express, final String expressCode) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                // express must be non-null, since its id is read before the request is sent.
                repo.editDelivery(item.getExpressOrderId(), express.getComId(), expressCode, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                item.setComId(express.getComId()+"");
                                item.setComName(express.getComName());
                                item.setExpressId(expressCode);
                                view.executeOnUpdateSuccess(item);
                                view.showToast("修改成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * Resends one delivery by wrapping its order id in a one-element array, using the same
     * repository call that resendBatch uses for many ids.
     */
    @Override
    public void resend(final ExceptionDelivery item) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                repo.resendDelivery(new String[]{item.getExpressOrderId()}, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                view.executeOnResendSuccess(item);
                                view.showToast("重发成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * Uses the same single-id wrapping as resend, through the repository call shared with
     * repushBatch.
     */
    @Override
    public void repush(final ExceptionDelivery item) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                repo.repushDelivery(new String[]{item.getExpressOrderId()}, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                view.executeOnRepushSuccess(item);
                                view.showToast("重推成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * Unlike the other single actions, this passes the item's cabinet id along with its order id,
     * and sends a plain id rather than an array.
     */
    @Override
    public void withdraw(final ExceptionDelivery item) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                repo.withdrawDelivery(item.getExpressOrderId(), item.getCabinetId(), new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                view.executeOnWithdrawSuccess(item);
                                view.showToast("操作成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * Ignores one delivery through the same repository call as ignoreBatch, reporting back with
     * the item itself.
     */
    @Override
    public void ignore(final ExceptionDelivery item) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                repo.ignoreDelivery(new String[]{item.getExpressOrderId()}, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                view.executeOnIgnoreSuccess(item);
                                view.showToast("忽略成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * Ignores notices for several orders at once. On success the view gets executeOnIgnoreSuccess
     * with null instead of an item, so that view method must accept null.
     */
    @Override
    public void ignoreNotice(final List<String> expressOrderIds) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                // toArray with a presized array copies the ids in list order; an empty list gives
                // an empty array, and the request is still sent.
                repo.ignoreNotice(expressOrderIds.toArray(new String[expressOrderIds.size()]), new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                view.executeOnIgnoreSuccess(null);
                                view.showToast("忽略成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * The caller's own list is handed back to executeOnIgnoreBatchSuccess, so the view receives
     * exactly the ids that were sent. Changing the list before the callback runs would change what
     * the view receives.
     */
    @Override
    public void ignoreBatch(final List<String> expressOrderIds) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                repo.ignoreDelivery(expressOrderIds.toArray(new String[expressOrderIds.size()]), new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                view.executeOnIgnoreBatchSuccess(expressOrderIds);
                                view.showToast("忽略成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * Batch repush, using the same list-to-array conversion and hand-back of the caller's list as
     * ignoreBatch.
     */
    @Override
    public void repushBatch(final List<String> expressOrderIds) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                repo.repushDelivery(expressOrderIds.toArray(new String[expressOrderIds.size()]), new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                view.executeOnRepushBatchSuccess(expressOrderIds);
                                view.showToast("重推成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * Batch resend, following the ignoreBatch pattern but calling the resend method on the
     * repository.
     */
    @Override
    public void resendBatch(final List<String> expressOrderIds) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                repo.resendDelivery(expressOrderIds.toArray(new String[expressOrderIds.size()]), new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                view.executeOnResendBatchSuccess(expressOrderIds);
                                view.showToast("重发成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
     * Fetches the express company choices and passes them to the view together with the item they
     * were requested for. Success shows no toast, and this uses a fresh CabinetRepoImpl rather
     * than the repo field.
     */
    @Override
    public void loadCompanyList(final ExceptionDelivery item) {
        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
            @Override
            public void run(DeliveryExceptionListView view) {
                view.showWaitDialog();
                new CabinetRepoImpl().loadExpressCompany(new BaseCallback<GetExpressCompanyResult>() {
                    @Override
                    protected void onSuccess(GetExpressCompanyResult result) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
                                view.hideWaitDialog();
                                view.executeOnLoadCompany(result.getInfoItems(), item);
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryExceptionListView>() {
                            @Override
                            public void run(DeliveryExceptionListView view) {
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
