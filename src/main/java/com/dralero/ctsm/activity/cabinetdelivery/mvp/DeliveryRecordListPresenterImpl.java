/*
 * Drives a paged list of delivery records and the actions on a single record or a batch of them.
 * getListObservable returns the request for one page. It builds a query map from the cabinet,
 * company and keyword filters set through the setters, and adds the record type chosen by init and
 * the find time from OnRequestCallback. A filter change therefore applies from the next page
 * request on. Each action shows a wait dialog and calls CabinetRepo with a BaseCallback. When the
 * response arrives, it goes back through ifViewAttached before hiding the dialog and reporting to
 * DeliveryRecordListView.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import android.text.TextUtils;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.base.core.mvp.list.MvpBaseListPresenterImpl;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDeliveryRecordListResult;
import com.dralero.ctsm.network.response.GetExpressCompanyResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryRecordListPresenterImpl extends MvpBaseListPresenterImpl<DeliveryRecordListView>
	implements DeliveryRecordListPresenter {

    /**
     * Record type sent with every list request. It starts at 1, the value init gives for state 1,
     * and only init replaces it.
     */
    private int type = 1;
    /**
     * Cabinet and company filters are read at each list request. A null value, or one whose id is
     * 0 or below, adds no parameter.
     */
    private Cabinet cabinet;
    private ExpressCompanyV2 company;
    private String keyword;
    /**
     * Supplies the find time for list requests. It may be null, in which case 0 is sent.
     */
    private OnRequestCallback callback;

    /**
     * Shared repository for the list query and for every action except loadCompanyList, which
     * builds its own instance.
     */
    CabinetRepo repo = new CabinetRepoImpl();

    /**
     * Stores the callback used to read the find time; the record type comes from the field default
     * or a later init call.
     */
    public DeliveryRecordListPresenterImpl(int type, OnRequestCallback callback) {
    	this.callback = callback;
    }

    @Override
    public void init(int state) {
    	// map the list state to the record type used by the request
    	switch (state) {
		// A state outside 0 to 2 matches no case and leaves the previous type in place. For
		// example, init(5) after init(0) keeps type 3.
		case 0:
			type = 3;
			break;
		case 1:
			type = 1;
			break;
		case 2:
		    type = 2;
			break;
		}
    }

    @Override
    public Observable<GetDeliveryRecordListResult> getListObservable(PageRequestParam param) {
        // Only filters with a usable value are sent. With a cabinet of id 12, no company and
        // keyword "abc", the map is {cabinetId=12, vague=abc}. Ids are sent as decimal strings.
        Map<String, String> params = new HashMap<>();
        if (null != cabinet && 0 < cabinet.getCabinetId()) {
            params.put("cabinetId", cabinet.getCabinetId() + "");
        }
        if (null != company && 0 < company.getComId()) {
            params.put("comId", company.getComId() + "");
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("vague", keyword);
        }
        // Read on every request, so a change in the callback's find time takes effect on the next
        // page.
        int findTime = callback != null ? callback.getFindTime() : 0;
        // Page index and size come from the PageRequestParam passed in; the type is whatever init
        // last set.
        return repo.getExpressRecordList(params, type, findTime, param.getPageIndex(), param.getPageSize());
    }

    /**
     * Setting a filter triggers no request here; the new value is used from the next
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

    @Override
    public void editPhone(final ExceptionDelivery item, final String phone) {
    	// Nothing is sent when no view is attached at the time of the call.
    	ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
			@Override
			public void run(DeliveryRecordListView view) {
				view.showWaitDialog();
				repo.editDeliveryRecordPhone(item.getExpressOrderId(), phone, new BaseCallback<ErrorResult>() {

					@Override
					protected void onSuccess(ErrorResult result) {
						// The view may have detached while the request ran, so the result is
						// applied only through a second ifViewAttached. If it has detached, the
						// item also keeps its old phone.
						ifViewAttached(new ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
								view.hideWaitDialog();
								// The local record takes the new phone only after the server
								// accepts the change, and before the view is told to refresh it.
								item.setPhone(phone);
								view.executeOnUpdatePhoneSuccess(item);
								view.showToast("修改成功");
							}
						});
					}

					@Override
					protected void onError(final ErrorResult error) {
						ifViewAttached(new ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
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
    public void resend(final ExceptionDelivery item) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
			@Override
			public void run(DeliveryRecordListView view) {
				view.showWaitDialog();
				// A single resend goes through the same repository call as resendBatch, using a
				// one-element id array.
				repo.resendDeliveryRecord(new String[] { item.getExpressOrderId() }, new BaseCallback<ErrorResult>() {
					@Override
					protected void onSuccess(ErrorResult result) {
						ifViewAttached(new ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
								view.hideWaitDialog();
								view.executeOnResendSuccess(item);
								view.showToast("重发成功");
							}
						});
					}

					@Override
					protected void onError(final ErrorResult error) {
						ifViewAttached(new ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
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
	public void getCodeForRedelivery() {
    	ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
			@Override
			public void run(final DeliveryRecordListView view) {
				view.showWaitDialog();
				// On success the view is only notified, with no toast; the result body is not read
				// here.
				repo.getCodeForRedelivery(new BaseCallback<ErrorResult>() {
					@Override
					protected void onSuccess(ErrorResult result) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
								view.hideWaitDialog();
								view.executeOnGetCodeSuccess();
							}
						});
					}

					@Override
					protected void onError(final ErrorResult error) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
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
	public void withdraw(final ExceptionDelivery item) {
		ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
			@Override
			public void run(DeliveryRecordListView view) {
				view.showWaitDialog();
				// Withdraw sends the record's cabinet id along with its order id.
				repo.withdrawDeliveryRecord(item.getExpressOrderId(), item.getCabinetId(), new BaseCallback<ErrorResult>() {
					@Override
					protected void onSuccess(ErrorResult result) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
								view.hideWaitDialog();
								view.executeOnWithdrawSuccess(item);
								view.showToast("操作成功");
							}
						});
					}

					@Override
					protected void onError(ErrorResult error) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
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
	public void redeliveryBatch(final List<String> expressOrderIds, final String code) {
    	ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
    		@Override
			public void run(DeliveryRecordListView view) {
    			view.showWaitDialog();
    			// The id list is copied into an array for the repository, while the original list
    			// is handed to the view on success.
    			repo.redeliveryRecord(expressOrderIds.toArray(new String[expressOrderIds.size()]),
				    code, new BaseCallback<ErrorResult>() {

    				@Override
					protected void onSuccess(ErrorResult result) {
    					ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
								view.hideWaitDialog();
								view.executeOnRedeliveryBatchSuccess(expressOrderIds);
								view.showToast("重投成功");
							}
						});
					}

    				@Override
    				protected void onError(final ErrorResult error) {
    					ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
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
    public void redelivery(final ExceptionDelivery item, String code) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
			@Override
			public void run(DeliveryRecordListView view) {
				view.showWaitDialog();
				// Single redelivery shares redeliveryRecord with redeliveryBatch. On success it
				// reports through executeOnResendSuccess, the same hook that resend uses.
				repo.redeliveryRecord(new String[] { item.getExpressOrderId() }, code, new BaseCallback<ErrorResult>() {

					@Override
					protected void onSuccess(ErrorResult result) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
								view.hideWaitDialog();
								view.executeOnResendSuccess(item);
								view.showToast("重投成功");
							}
						});
					}

					@Override
					protected void onError(final ErrorResult error) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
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
    public void resendBatch(final List<String> expressOrderIds, boolean isOnlyByCode) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
			@Override
			public void run(DeliveryRecordListView view) {
				view.showWaitDialog();
				// All ids go in one request, and on success the same list goes to
				// executeOnResendBatchSuccess.
				repo.resendDeliveryRecord(expressOrderIds.toArray(
				        new String[expressOrderIds.size()]), new BaseCallback<ErrorResult>() {

					@Override
					protected void onSuccess(ErrorResult result) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
								view.hideWaitDialog();
								view.executeOnResendBatchSuccess(expressOrderIds);
								view.showToast("重发成功");
							}
						});
					}

					@Override
					protected void onError(final ErrorResult error) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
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
    public void loadCompanyList(final ExceptionDelivery item) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
			@Override
			public void run(DeliveryRecordListView view) {
				view.showWaitDialog();
				// Uses a fresh repository instance rather than the repo field.
				final CabinetRepoImpl repo = new CabinetRepoImpl();
				repo.loadExpressCompany(new BaseCallback<GetExpressCompanyResult>() {

					@Override
					protected void onSuccess(GetExpressCompanyResult result) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
								view.hideWaitDialog();
								// The record is passed back with the company list, so the view can
								// tie the list to the record it was loaded for.
								view.executeOnLoadCompany(result.getInfoItems(), item);
							}
						});
					}

					@Override
					protected void onError(final ErrorResult error) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryRecordListView>() {
							@Override
							public void run(DeliveryRecordListView view) {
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
	public boolean isRefreshWhenInit() {
		return true;
	}

	/**
	 * Lets the owner supply the find time when each request is built, instead of the presenter
	 * storing it.
	 */
	public interface OnRequestCallback {
    	int getFindTime();
    }

}
