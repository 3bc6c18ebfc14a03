/*
 * Paged presenter for notify exceptions. The base list presenter asks getListObservable for each
 * page, and this class turns the stored keyword and search type into a filter map and passes the
 * page index and size to the repository. Keyword and search type are plain fields that are only
 * read when the next page is built, so changing them does not alter rows already shown. Batch
 * resend and ignore share one flow: show a wait dialog, call the repository, then hide the dialog
 * and report the outcome if the view is still attached.
 */
package com.dralero.ctsm.activity.store.mvp;

import android.text.TextUtils;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.base.core.mvp.list.MvpBaseListPresenterImpl;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetNotifyExceptionListResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyExceptionListPresenterImpl extends MvpBaseListPresenterImpl<NotifyExceptionListView>
        implements NotifyExceptionListPresenter {


    CabinetRepo repo = new CabinetRepoImpl();
    /**
     * Starts at 2, and it is sent only together with a non-empty keyword, so changing it alone has
     * no effect on the request.
     */
    private int searchType = 2;

    @Override
    public boolean isRefreshWhenInit() {
        return true;
    }

    @Override
    public Observable<GetNotifyExceptionListResult> getListObservable(PageRequestParam requestParam) {
        // A fresh map is built for each page. With keyword "abc" and searchType 2 it holds
        // searchKey=abc and searchType="2"; with a null or empty keyword it stays empty and the
        // list is requested unfiltered.
        Map<String, String> searchParam = new HashMap<>();
        if (!TextUtils.isEmpty(keyword)) {
            searchParam.put("searchKey", keyword);
            searchParam.put("searchType", searchType + "");
        }
        return repo.getNotifyExceptionList(searchParam, requestParam.getPageIndex(), requestParam.getPageSize());
    }

    /**
     * Null until setKeyword is called; read on every page request.
     */
    private String keyword;

    @Override
    public void setKeyword(String content) {
        // Only stores the value; the list keeps its current rows until another page is requested.
        keyword = content;
    }

    @Override
    public void requestResend(final List<String> checkList) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<NotifyExceptionListView>() {
            @Override
            public void run(NotifyExceptionListView view) {
                // Shown before the request, and closed by both callbacks below.
                view.showWaitDialog();
                repo.requestResendNotifyException(checkList, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<NotifyExceptionListView>() {
                            @Override
                            public void run(NotifyExceptionListView view) {
                                view.hideWaitDialog();
                                // Reports the caller's own id list back to the view; the response
                                // content is not used.
                                view.executeOnResendBatchSuccess(checkList);
                                view.showToast("操作成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<NotifyExceptionListView>() {
                            @Override
                            public void run(NotifyExceptionListView view) {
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
    public void requestIgnore(final List<String> checkList) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<NotifyExceptionListView>() {
            @Override
            public void run(NotifyExceptionListView view) {
                view.showWaitDialog();
                repo.requestIgnoreNotifyException(checkList, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult result) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<NotifyExceptionListView>() {
                            @Override
                            public void run(NotifyExceptionListView view) {
                                view.hideWaitDialog();
                                // Same as resend: the view gets the ids it submitted, and the
                                // toast follows.
                                view.executeOnIgnoreBatchSuccess(checkList);

                                view.showToast("操作成功");
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<NotifyExceptionListView>() {
                            @Override
                            public void run(NotifyExceptionListView view) {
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
    public int getSearchType() {
        return searchType;
    }

    @Override
    public void updateSearchType(int searchType) {
        // Like setKeyword, this starts no reload and only affects the next page request that
        // carries a keyword.
        this.searchType = searchType;
    }
}
