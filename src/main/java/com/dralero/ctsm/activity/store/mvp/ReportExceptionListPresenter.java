/*
 * Contract for one report-exception list page: init picks the exception type from a page index,
 * and the keyword, ignore and resend calls then act on that type.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListPresenter;

import java.util.List;

public interface ReportExceptionListPresenter extends IMvpBaseListPresenter<ReportExceptionListView> {

    void init(int pageType);

    void setKeyword(String content, int searchType);

    void ignoreBatch(List<String> selectDatas);

    void resendBatch(List<String> selectDatas);
}
