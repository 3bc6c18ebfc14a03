/*
 * Presenter contract for a report-exception pager that stores a search keyword and a search type.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface ReportExceptionListPagerPresenter extends IMvpPresenter<ReportExceptionListPagerView> {
    void refreshKeyword(String keyword);

    int getSearchType();

    void updateSearchType(int searchType);
}
