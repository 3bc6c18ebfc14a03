/*
 * Fetches one express record's details by id from a CabinetRepo and hands them to the view,
 * showing loading while the request runs. The callbacks check again that a view is attached, so a
 * reply after the view detaches is ignored.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetStoreExpressDetailResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DistributeExpressDetailPresenterImpl extends BaseMvpPresenter<DistributeExpressDetailView>
        implements DistributeExpressDetailPresenter {

    CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void requestExpressDetail(final String expressId) {
        ifViewAttached(new ViewAction<DistributeExpressDetailView>() {
            @Override
            public void run(DistributeExpressDetailView view) {
                view.showLoading();

                repo.getExpressDetail(expressId, new BaseCallback<GetStoreExpressDetailResponse>() {
                    @Override
                    protected void onSuccess(final GetStoreExpressDetailResponse result) {
                        ifViewAttached(new ViewAction<DistributeExpressDetailView>() {

                            @Override
                            public void run(DistributeExpressDetailView view) {
                                // The response's data is passed straight on, and hideLoading comes
                                // after it so the loading state ends only once the view has the
                                // detail.
                                view.executeOnLoadDetail(result.getData());
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DistributeExpressDetailView>() {

                            @Override
                            public void run(DistributeExpressDetailView view) {
                                // The view receives the full ErrorResult first, then the code and
                                // message through showError; hideLoading is not called on this
                                // path.
                                view.executeOnLoadDetailError(error);
                                view.showError(error.getCode(), error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }
}
