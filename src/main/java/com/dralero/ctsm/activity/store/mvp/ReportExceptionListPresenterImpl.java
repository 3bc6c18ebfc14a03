/*
 * Paged presenter for report exceptions. The type code chosen by init is sent with every list
 * request and with each batch ignore and resend, and init is the only place it changes. The
 * keyword filter is built the same way as in the notify-exception presenter, but the type is
 * passed separately so it applies with or without a keyword. Batch actions show a wait dialog and
 * re-check that the view is attached before reporting the outcome.
 */
package com.dralero.ctsm.activity.store.mvp;

import android.text.TextUtils;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.base.core.mvp.list.MvpBaseListPresenterImpl;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetReportExceptionListResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportExceptionListPresenterImpl extends MvpBaseListPresenterImpl<ReportExceptionListView>
        implements ReportExceptionListPresenter {

    CabinetRepo repo = new CabinetRepoImpl();

    /**
     * Starts at 1, the value init assigns for page index 0, so page 0 gets the right type even
     * before init runs.
     */
    private int type = 1;
    private String keyword;
    /**
     * Defaults to 0 here, unlike the other presenters, and is sent only together with a non-empty
     * keyword.
     */
    private int searchType;

    public ReportExceptionListPresenterImpl(int pageType) {
    }

    // Maps the page index to the exception type sent to the server.
    @Override
    public void init(int pageType) {
        switch (pageType) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            // An unknown index leaves type unchanged; for example, init(5) after init(2) keeps
            // type 3.
            default:
                break;
        }
    }


    @Override
    public boolean isRefreshWhenInit() {
        return true;
    }

    @Override
    public Observable<GetReportExceptionListResult> getListObservable(PageRequestParam requestParam) {
        Map<String, String> searchParam = new HashMap<>();
        // With an empty keyword the map stays empty, but the type below is still sent, so the list
        // is limited by type only.
        if (!TextUtils.isEmpty(keyword)) {
            searchParam.put("searchKey", keyword);
            searchParam.put("searchType", searchType + "");
        }
        return repo.getReportExceptionList(searchParam, type, requestParam.getPageIndex(), requestParam.getPageSize());
    }

    @Override
    public void setKeyword(String content, int searchType) {
        // Keyword and search type are replaced together, and no reload starts here.
        keyword = content;
        this.searchType = searchType;
    }

    @Override
    public void ignoreBatch(final List<String> expressOrderIds) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<ReportExceptionListView>() {
            @Override
            public void run(final ReportExceptionListView view) {
                view.showWaitDialog();
                // Sends the same type that was used to load the list, so the ignore applies within
                // this page's exception category.
                repo.ignoreReportException(expressOrderIds, type, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<ReportExceptionListView>() {
                            @Override
                            public void run(ReportExceptionListView view1) {
                                view1.hideWaitDialog();
                                // Uses the view passed into this inner action rather than the
                                // outer captured one, which may have detached.
                                view1.executeOnIgnoreBatchSuccess(expressOrderIds);
                                view1.showToast("操作成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {


                        ifViewAttached(new BaseMvpPresenter.ViewAction<ReportExceptionListView>() {
                            @Override
                            public void run(ReportExceptionListView view) {
                                view.hideWaitDialog();
                                // On failure the dialog is closed and the server message shown;
                                // the ids are not reported as ignored.
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void resendBatch(final List<String> expressOrderIds) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<ReportExceptionListView>() {
            @Override
            public void run(final ReportExceptionListView view) {
                view.showWaitDialog();
                // Resend uses the same current type as ignore.
                repo.resendReportException(expressOrderIds, type, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<ReportExceptionListView>() {
                            @Override
                            public void run(ReportExceptionListView view1) {
                                view1.hideWaitDialog();
                                // The view receives the caller's id list; the response body is not
                                // used.
                                view1.executeOnResendBatchSuccess(expressOrderIds);
                                view1.showToast("操作成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {

                        ifViewAttached(new BaseMvpPresenter.ViewAction<ReportExceptionListView>() {
                            @Override
                            public void run(ReportExceptionListView view) {
                                view.hideWaitDialog();
                                // On failure the ids are not reported as resent.
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }
}
