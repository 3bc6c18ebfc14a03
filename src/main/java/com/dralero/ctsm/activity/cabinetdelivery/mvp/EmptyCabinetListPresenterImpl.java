/*
 * Pages through empty cabinets with an optional keyword search and toggles a cabinet's favourite
 * state. getListObservable builds its query from the keyword set through setKeyword, so a new
 * keyword applies from the next page request. favoriteOrNot sends the cabinet to CabinetRepo. Once
 * the request succeeds and a view is still attached, it flips the cabinet's collected flag and
 * hands the cabinet to the view.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import android.text.TextUtils;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.base.core.mvp.list.MvpBaseListPresenterImpl;
import com.dralero.ctsm.bean.cabinetdelivery.EmptyCabinet;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetEmptyCabinetListResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class EmptyCabinetListPresenterImpl extends MvpBaseListPresenterImpl<EmptyCabinetListView>
	implements EmptyCabinetListPresenter {

    private String keyword;
    CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public Observable<GetEmptyCabinetListResult> getListObservable(PageRequestParam param) {
        Map<String, String> params = new HashMap<>();
        // A null or empty keyword sends no keySearch parameter rather than an empty one.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keySearch", keyword);
        }
        return repo.getEmptyCabinetList(params, param.getPageIndex(), param.getPageSize());
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void favoriteOrNot(final EmptyCabinet cabinet) {
    	ifViewAttached(new BaseMvpPresenter.ViewAction<EmptyCabinetListView>() {
			@Override
			public void run(EmptyCabinetListView view) {
				view.showWaitDialog();
				// The cabinet still carries its old collected flag when it is passed here.
				repo.favoriteCabinetOrNot(cabinet, new BaseCallback<ErrorResult>() {

					@Override
					protected void onSuccess(ErrorResult result) {
					    ifViewAttached(new ViewAction<EmptyCabinetListView>() {
                            @Override
                            public void run(EmptyCabinetListView view) {
                                // Flipping the flag here rather than before the call means a
                                // failed request leaves the local state as it was. If the view has
                                // detached, the flag is not flipped either.
                                cabinet.setIsCollected(!cabinet.isIsCollected());
                                view.hideWaitDialog();
                                view.executeOnFavoriteOrNotSuccess(cabinet);
                            }
                        });
					}

					@Override
					protected void onError(final ErrorResult error) {
						ifViewAttached(new ViewAction<EmptyCabinetListView>() {
							@Override
							public void run(EmptyCabinetListView view) {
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
}
