/*
 * Loads and updates the withdraw notice setting for the courier id held by CTSMApplication, and
 * keeps the last known value in type. requestInfo fetches the setting under the loading state and
 * passes the value to the view through executeOnLoadType. setConfig sends a new value under a wait
 * dialog; only on success does it store the value and report it the same way. Results are applied
 * through a second ifViewAttached because the view may be gone by the time the request finishes.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetWithdrawConfigResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DeliveryWithdrawSettingPresenterImpl extends BaseMvpPresenter<DeliveryWithdrawSettingView> implements DeliveryWithdrawSettingPresenter {

	private CabinetRepo repo = new CabinetRepoImpl();
	/**
	 * -1 means no value is known yet. It stays -1 until a load returns a response, setConfig
	 * succeeds, or setType sets it.
	 */
	private int type = -1;

	@Override
	public void requestInfo() {
		ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryWithdrawSettingView>() {
			@Override
			public void run(DeliveryWithdrawSettingView view) {
				view.showLoading();
				repo.loadWithdrawSetting(CTSMApplication.getInstance().getBoxCourierId(), new BaseCallback<GetWithdrawConfigResponse>() {
					@Override
					protected void onSuccess(final GetWithdrawConfigResponse response) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryWithdrawSettingView>() {
							@Override
							public void run(DeliveryWithdrawSettingView view) {
								// A null response keeps the previous type, so the view still gets
								// a value, for example -1 on a first load.
								if (response != null) {
									type = response.getCourierRevokeNoticeConfigType();
								}
								view.executeOnLoadType(type);
								view.hideLoading();
							}
						});
					}

					@Override
					protected void onError(final ErrorResult error) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryWithdrawSettingView>() {
							@Override
							public void run(DeliveryWithdrawSettingView view) {
								// On failure, type is left unchanged and the view shows the error
								// with its code.
								view.showError(error.getCode(), error.getMsg());
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void setConfig(final int config) {
		ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryWithdrawSettingView>() {
			@Override
			public void run(DeliveryWithdrawSettingView view) {
				view.showWaitDialog();
				repo.setWithdrawSetting(CTSMApplication.getInstance().getBoxCourierId(), config, new BaseCallback<ErrorResult>() {
					@Override
					protected void onSuccess(final ErrorResult result) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryWithdrawSettingView>() {
							@Override
							public void run(DeliveryWithdrawSettingView view) {
								// The stored type changes only once the server accepts the new
								// value; a failed call keeps the old one.
								type = config;
								view.executeOnLoadType(config);
								view.hideWaitDialog();
								view.showToast("设置成功");
							}
						});
					}

					@Override
					protected void onError(final ErrorResult error) {
						ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryWithdrawSettingView>() {
							@Override
							public void run(DeliveryWithdrawSettingView view) {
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
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}
}
