/*
 * Keeps the report-exception pager's search keyword and search type as plain fields; setting
 * either one starts no request.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class ReportExceptionListPagerPresenterImpl extends BaseMvpPresenter<ReportExceptionListPagerView>
        implements ReportExceptionListPagerPresenter {
    CabinetRepo repo = new CabinetRepoImpl();


    private String keyword;
    /**
     * Defaults to 2, the same starting value the notify-exception presenter uses.
     */
    private int searchType = 2;

    public ReportExceptionListPagerPresenterImpl() {
    }

    @Override
    public void refreshKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public void updateSearchType(int searchType) {
        this.searchType = searchType;
    }
}
