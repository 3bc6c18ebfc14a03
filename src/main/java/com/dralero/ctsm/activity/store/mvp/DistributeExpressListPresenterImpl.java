/*
 * Requests one page of distributed express records from a CabinetRepo and passes the response, or
 * the error, back to the view together with the page's startNo.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDistributeExpressListResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DistributeExpressListPresenterImpl extends BaseMvpPresenter<DistributeExpressListView>
        implements DistributeExpressListPresenter {

    CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void getDistributeExpressList(String companyCode, String stationNo, int expressStatus, int sendType,
                                         int pageSize, final int startNo, int pageCount) {
        // The request goes out without checking for a view and without showing loading. Only the
        // reply depends on an attached view, and it is dropped if there is none.
        repo.getDistributeExpressList(companyCode, stationNo, expressStatus, pageSize, sendType, startNo, pageCount, new BaseCallback<GetDistributeExpressListResponse>() {
            @Override
            protected void onSuccess(final GetDistributeExpressListResponse result) {
                ifViewAttached(new ViewAction<DistributeExpressListView>() {
                    @Override
                    public void run(DistributeExpressListView view) {
                        // startNo is captured and sent back with both the result and the error, so
                        // the view can tell which requested page a reply belongs to.
                        view.executeOnLoadPage(startNo, result);
                    }
                });
            }

            @Override
            protected void onError(final ErrorResult error) {
                ifViewAttached(new ViewAction<DistributeExpressListView>() {
                    @Override
                    public void run(DistributeExpressListView view) {
                        view.executeOnLoadError(startNo, error);
                    }
                });
            }
        });
    }
}
