/*
 * Loads the current courier's delivery notification setting and switches it on or off through a
 * CabinetRepo, using the courier id held by the application. Each repository callback checks again
 * that a view is still attached before touching it, so replies that arrive after the view is gone
 * are dropped. A failed switch triggers a fresh load, which shows loading again.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.network.GetCourierInfoResponse;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

/**
 * 类描述：送货通知设置
 */
public class DeliveryNotificationSettingPresenterImpl extends BaseMvpPresenter<DeliveryNotificationSettingView>
        implements DeliveryNotificationSettingPresenter {

    /**
     * One repository instance serves both the read and the write.
     */
    private CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void requestInfo() {
        loadInfo(true);
    }

    /**
     * Loading is shown only when pullToRefresh is true; the only caller, requestInfo, always
     * passes true.
     */
    private void loadInfo(boolean pullToRefresh) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<DeliveryNotificationSettingView>() {
                           @Override
                           public void run(DeliveryNotificationSettingView view) {
                               if (pullToRefresh) {
                                   view.showLoading();
                               }

                               repo.loadDeliveryNotificationSetting(CTSMApplication.getInstance().getCourierId(), new BaseCallback<GetCourierInfoResponse>() {
                                   @Override
                                   protected void onSuccess(GetCourierInfoResponse o) {
                                       ifViewAttached(new ViewAction<DeliveryNotificationSettingView>() {

                                           @Override
                                           public void run(DeliveryNotificationSettingView view) {
                                               // A null response skips executeInfo but still hides
                                               // loading.
                                               if(o != null){
                                                   view.executeInfo(o.getData());
                                               }
                                               view.hideLoading();
                                           }
                                       });
                                   }

                                   @Override
                                   protected void onError(final ErrorResult error) {
                                       ifViewAttached(new ViewAction<DeliveryNotificationSettingView>() {

                                           @Override
                                           public void run(DeliveryNotificationSettingView view) {
                                               // On failure the view gets the error code and
                                               // message through showError; hideLoading is not
                                               // called on this path.
                                               view.showError(error.getCode(), error.getMsg());
                                           }
                                       });
                                   }
                               });
                           }
                       }
        );
    }

    @Override
    public void requestSetFlag(boolean flag) {
        ifViewAttached(view -> {
            // A wait dialog, rather than the loading state, covers the write, and it is hidden on
            // both success and failure.
            view.showWaitDialog();
            repo.setDeliveryNotificationSetting(CTSMApplication.getInstance().getCourierId(), flag, new BaseCallback<ErrorResult>() {
                @Override
                protected void onSuccess(ErrorResult result) {
                    ifViewAttached(attachedView -> {
                        attachedView.hideWaitDialog();
                        // The toast names the requested state: true gives the "on" message and
                        // false gives the "off" message.
                        attachedView.showToast(flag ? "开启成功" : "关闭成功");
                    });
                }

                @Override
                protected void onError(ErrorResult error) {
                    ifViewAttached(attachedView -> {
                        attachedView.hideWaitDialog();
                        attachedView.showToast(error.getMsg());
                        // After a failed write the setting is read again, so the view can show the
                        // stored value rather than the one just requested.
                        requestInfo();
                    });
                }
            });
        });
    }
}
