/*
 * Notify-exception list operations added to base paging: a search keyword and search type that
 * filter the list, plus batch resend and ignore of selected ids.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListPresenter;

import java.util.List;

public interface NotifyExceptionListPresenter extends IMvpBaseListPresenter<NotifyExceptionListView> {
    void setKeyword(String content);

    void requestResend(List<String> selectDatas);

    void requestIgnore(List<String> selectDatas);

    int getSearchType();

    void updateSearchType(int searchType);
}
