/*
 * Asks the server whether a newer app version exists and reacts according to the entry type given
 * at construction. Type 2 reports the outcome to an AppUpdateResultAboutUs listener, while types 1
 * and 0 open an AppUpdateDialog with the download link, file name, force flag and notes. The
 * listeners are optional fields, set before checkAppUpdate runs. The download callback hears the
 * outcome of every request, and the cancel listener is told of a found update just before the
 * dialog shows.
 */
package com.dralero.ctsm.util.inter;

import android.view.WindowManager;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.AppVersionBean;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ApplicationUtil;
import com.dralero.ctsm.util.FileUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.AppUpdateDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * app更新工具类
 */
public class AppUpdateUtil {
    private AppUpdateResultAboutUs appUpdateResultAboutUs;
    private AppUpdateCancle appUpdateCancle;
    private AppUpdateDownCallback appUpdateDownCallback;
    private AppUpdateDialog appUpdateDialog;

    private BaseActivity mContext;
    private String mEnterType;
    private String mVersionNote = "";
    private String mDownLoadUrl = "";
    /**
     * Resolved once when the object is built, so every dialog from this instance uses the same
     * file name.
     */
    private String fileName = FileUtil.getUpdateFileName();
    private int isAllPublish = -1;
    private String isForce = "";

    /**
     * mEnterType must be the text 0, 1 or 2 to trigger any dialog, toast or result listener call;
     * any other value still triggers the download callback.
     */
    public AppUpdateUtil(BaseActivity mContext, String mEnterType) {
        this.mContext = mContext;
        this.mEnterType = mEnterType;
    }


    public AppUpdateResultAboutUs getAppUpdateResultAboutUs() {
        return appUpdateResultAboutUs;
    }

    public void setAppUpdateResultAboutUs(AppUpdateResultAboutUs appUpdateResultAboutUs) {
        this.appUpdateResultAboutUs = appUpdateResultAboutUs;
    }

    public interface AppUpdateResultAboutUs {

        void doSuccess(boolean isNew, String appVersion);

    }

    public void setAppUpdateCancle(AppUpdateCancle appUpdateCancle) {
        this.appUpdateCancle = appUpdateCancle;
    }

    public interface AppUpdateCancle {

        void doSuccess(boolean isDown, String downloadUrl, String versionNote);

    }

    public void setAppUpdateDownCallback(AppUpdateDownCallback appUpdateDownCallback) {
        this.appUpdateDownCallback = appUpdateDownCallback;
    }

    public interface AppUpdateDownCallback {
        public void onAppUpdateDown(boolean isSuccess);
    }


    /**
     * Sends the current version code and courier id. When isLoading is true and a context is
     * present, the loading view stays up until either response path restores the content.
     */
    public void checkAppUpdate(boolean isLoading) {
        Map<String, Object> params = new HashMap<>();
        params.put("currVersion", ApplicationUtil.getVersionCode(CTSMApplication.getInstance()));
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        RequestClient<AppVersionBean> requestClient = new RequestClient<>(CTSMApplication.getInstance());
        if (isLoading && mContext != null && mContext instanceof BaseActivity) {
            mContext.showLoading();
        }
        requestClient.postRequest(AppInterface.centerCheckAppVersionUrl(), AppVersionBean.class, params, new PostCallBack<AppVersionBean>() {
            @Override
            public void onResponse(AppVersionBean response) {
                // Fires with true for any successful reply, even one with a null body, before the
                // body is examined.
                if (appUpdateDownCallback != null) {
                    appUpdateDownCallback.onAppUpdateDown(true);
                }
                if (mContext != null && mContext instanceof BaseActivity) {
                    mContext.showContent();
                }

                // A null body is treated as no update: type 2 gets false with the message passed
                // in the version argument, type 1 gets a toast, and type 0 gets nothing.
                if (null == response) {
                    if ("2".equals(mEnterType) && appUpdateResultAboutUs != null) {
                        appUpdateResultAboutUs.doSuccess(false, "已经是最新版本了");
                    }

                    if ("1".equals(mEnterType)) {
                        ToastTool.showToastShort(CTSMApplication.getInstance(), "已经是最新版本了");
                    }
                    return;
                }

                if (response != null) {
                    if ("2".equals(mEnterType)) {
                        if (appUpdateResultAboutUs != null) {
                            appUpdateResultAboutUs.doSuccess(true, response.getAppVersion());
                        }
                    } else if ("1".equals(mEnterType) || "0".equals(mEnterType)) {
                        // Concatenation turns the force flag into text, for example 1 becomes "1",
                        // which is the form the dialog takes.
                        isForce = response.getIsForce() + "";
                        mDownLoadUrl = response.getDownloadUrl();
                        mVersionNote = response.getVersionNote();
                        // A new dialog is built for each response and replaces the stored one, so
                        // dismiss reaches only the latest dialog.
                        appUpdateDialog = new AppUpdateDialog(mContext, isForce + "");
                        appUpdateDialog.initData(mDownLoadUrl, fileName, isForce + "", mVersionNote);
                        if (appUpdateCancle != null) {
                            appUpdateCancle.doSuccess(true, mDownLoadUrl, mVersionNote);
                        }
                        if (mContext != null && appUpdateDialog != null && !appUpdateDialog.isShowing()) {
                            try {
                                appUpdateDialog.show();
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                if (appUpdateDownCallback != null) {
                    appUpdateDownCallback.onAppUpdateDown(false);
                }
                if (mContext != null && mContext instanceof BaseActivity) {
                    mContext.showContent();
                }
                // Only type 1 shows the server message; types 0 and 2 get only the download
                // callback on failure.
                if ("1".equals(mEnterType)) {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), responseBody.getMsg());
                }
            }
        });
    }

    public void dismiss() {
        if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
            appUpdateDialog.dismiss();
        }
    }

}
