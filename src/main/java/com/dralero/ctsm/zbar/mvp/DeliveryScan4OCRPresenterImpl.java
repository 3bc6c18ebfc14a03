/*
 * Implements the OCR delivery scan presenter by sending repository requests and passing their
 * results to the attached view. Each request method starts inside ifViewAttached and builds a
 * callback, and that callback gets the view again through a fresh ifViewAttached call before
 * touching it. State is shared between calls: the express company list is seeded from
 * MemoryStorage and refreshed by requestCompany, along with the chosen company, the stored
 * auto-company flag, and the site notice config that isNeedSMSUndertake reads. The notice config
 * stays null until requestSiteNoticeConfig succeeds. Express codes and first-scan flags are
 * carried through the callbacks so the view can match each answer to its scan.
 */
package com.dralero.ctsm.zbar.mvp;

import android.text.TextUtils;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.http.BaseCallbackV2;
import com.dralero.ctsm.network.response.CheckSpecialExpressCodeResponse;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetExpressCompanyListResult;
import com.dralero.ctsm.network.response.GetMsgTypeResponse;
import com.dralero.ctsm.network.response.GetSiteNoticeConfigResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;

import java.util.List;

public class DeliveryScan4OCRPresenterImpl extends BaseMvpPresenter<DeliveryScan4OCRView> implements DeliveryScan4OCRPresenter{
    private CabinetRepo repo;
    private UserRepo mUserRepo;
    /**
     * Starts as the list cached in MemoryStorage and is replaced as a whole by every successful
     * requestCompany, even when the response holds a null or empty list.
     */
    private List<ExpressCompany> mCompanyList;

    private boolean isLoadingExpress;
    /**
     * The company the user picked; while it is null, a newly loaded company list is pushed to the
     * view.
     */
    private ExpressCompany expressCompany;
    private boolean mLoadConfigError;

    /**
     * Mirrors the value kept by ShareManager, and setAutoCompany updates both together.
     */
    private boolean autoCompany;
    /** 系统变量 */
    private GetSiteNoticeConfigResponse mNoticeConfig;

    {
        // The instance initializer runs before any constructor body, so the repositories and
        // cached state exist before the first request is made.
        repo = new CabinetRepoImpl();
        mUserRepo = new UserRepoImpl();
        expressCompany = null;
        autoCompany = ShareManager.isAutoCompanyStore();
        // Lets getExpressCompanyList return the cached companies before requestCompany has
        // answered.
        mCompanyList = MemoryStorage.getInstance().getAllExpressCompanyList();
    }

    @Override
    public void requestCompany() {
        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
            @Override
            public void run(DeliveryScan4OCRView view) {
                // The wait dialog is hidden again in both the success and the error callback.
                view.showWaitDialog();
                BaseCallbackV2<GetExpressCompanyListResult> callback = new BaseCallbackV2<GetExpressCompanyListResult>() {
                    @Override
                    protected void onSuccess(final GetExpressCompanyListResult result) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                                view.hideWaitDialog();
                                mCompanyList = result.getExpressCompanyItems();
                                // Only a non-empty list is written to MemoryStorage, so an empty
                                // response leaves the cache as it was while still warning the user
                                // with a toast.
                                if (mCompanyList != null && mCompanyList.size() > 0) {
                                    MemoryStorage.getInstance().saveOrUpdateExpressCompanyList(mCompanyList);
                                } else {
                                    view.showToast("没有可用的快递公司");
                                }
                                // The view gets the list only when no company has been chosen yet,
                                // so an existing choice is not disturbed.
                                if (mCompanyList != null && mCompanyList != null && expressCompany == null) {
                                    view.executeOnLoadExpressCompany(mCompanyList);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult result) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                                view.hideWaitDialog();
                            }
                        });
                    }
                };
                addDisposable(callback);
                // Companies are requested for the courier's area, which is taken from the
                // application's courier info.
                mUserRepo.loadExpressCompanyList(CTSMApplication.getInstance().getCourierInfo().getAreaId(), callback);
            }
        });
    }

    @Override
    public List<ExpressCompany> getExpressCompanyList() {
        return mCompanyList;
    }

    @Override
    public ExpressCompany getExpressCompany() {
        return expressCompany;
    }

    @Override
    public void setExpressCompany(ExpressCompany expressCompany) {
        this.expressCompany = expressCompany;
    }

    @Override
    public boolean isAutoCompany() {
        return autoCompany;
    }

    @Override
    public void setAutoCompany(boolean autoCompany) {
        // Writing through to ShareManager keeps the field and the store in step, and the
        // initializer reads the store back when the next presenter is created.
        this.autoCompany = autoCompany;
        ShareManager.setAutoCompanyStore(autoCompany);
    }

    @Override
    public boolean isLoadingExpressCompany() {
        return false;
    }

    @Override
    public void requestSiteNoticeConfig(final String siteId) {
        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
            @Override
            public void run(DeliveryScan4OCRView view) {
                // This request shows no wait dialog; a failure only shows a toast with the server
                // message.
                BaseCallback<GetSiteNoticeConfigResponse> callback = new BaseCallback<GetSiteNoticeConfigResponse>() {
                    @Override
                    protected void onSuccess(final GetSiteNoticeConfigResponse result) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                                mLoadConfigError = true;
                                // isNeedSMSUndertake reads this field; on error it keeps its
                                // earlier value, which is null if no config has loaded.
                                mNoticeConfig = result;
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                                mLoadConfigError = false;
                                view.showToast("获取代发配置失败：" + error.getMsg());
                            }
                        });
                    }
                };

                mUserRepo.getSiteNoticeConfig(siteId, callback);
            }
        });
    }

    @Override
    public boolean isNeedSMSUndertake() {
        // True only when a config has loaded and its main SMS forward switch is 1; with no config,
        // or with the switch at 0, the result is false.
        return mNoticeConfig != null && mNoticeConfig.getMainSmsForwardSwitch() == 1;
    }

    @Override
    public void requestMsgType(final String siteId, final int srcPhone, final String expressNumber, final String packageCode, final boolean isFirstScan) {
        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
            @Override
            public void run(DeliveryScan4OCRView view) {
                BaseCallback<GetMsgTypeResponse> callback = new BaseCallback<GetMsgTypeResponse>() {
                    @Override
                    protected void onSuccess(final GetMsgTypeResponse result) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                                // A missing data object or an empty customer phone is handled like
                                // a failed request, but without the toast that the error path
                                // adds.
                                if (result.getData() == null || TextUtils.isEmpty(result.getData().getCustomerPhone())) {
                                    view.onMsgSendError();
                                } else {
                                    // The scanned number is stored on the returned MsgType so the
                                    // view receives it together with the result; isFirstScan is
                                    // passed through unchanged.
                                    result.getData().setExpressCode(expressNumber);
                                    view.executeOnLoadMsgType(result.getData(), isFirstScan);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                                view.onMsgSendError();
                                view.showToast("获取代发类型失败：" + error.getMsg());
                            }
                        });
                    }
                };

                mUserRepo.getMsgType(siteId, srcPhone, expressNumber, packageCode, callback);
            }
        });
    }

    @Override
    public void requestCheckSpecialExpressCode(final String expressCode, final String packageCode, final String siteId, final String phone, final int source, final boolean isFirstScan) {
        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
            @Override
            public void run(DeliveryScan4OCRView view) {
                view.showWaitDialog();
                BaseCallback<CheckSpecialExpressCodeResponse> callback = new BaseCallback<CheckSpecialExpressCodeResponse>() {
                    @Override
                    protected void onSuccess(final CheckSpecialExpressCodeResponse result) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                            view.hideWaitDialog();
                                // expressCode and isFirstScan are passed back so the view can tie
                                // the check result to the scan that asked for it.
                                view.executeOnCheckExpressCodeSuccess(result, expressCode, isFirstScan);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                                view.hideWaitDialog();
                                view.showToast("校验特殊件失败：" + error.getMsg());
                            }
                        });
                    }
                };
                mUserRepo.checkSpecialExpressCode(expressCode, packageCode, siteId, phone, source, callback);
            }
        });
    }

    @Override
    public void requestPhoneByExpressCode(final String siteId, final String expressCode) {
        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
            @Override
            public void run(DeliveryScan4OCRView view) {
                // No wait dialog is shown here; both outcomes, including the error, are delivered
                // to the view for it to handle.
                BaseCallback<GetCustomerPhoneByCodeResponseV2> callback = new BaseCallback<GetCustomerPhoneByCodeResponseV2>() {
                    @Override
                    protected void onSuccess(final GetCustomerPhoneByCodeResponseV2 result) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                                view.executeOnLoadPhoneByExpressCode(expressCode, result.getData());
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<DeliveryScan4OCRView>() {
                            @Override
                            public void run(DeliveryScan4OCRView view) {
                                view.executeOnLoadPhoneByExpressCodeError(error);
                            }
                        });
                    }
                };

                // The repository takes the express code before the site id, which is the reverse
                // of this method's parameter order.
                mUserRepo.getPhoneByExpressCode(expressCode, siteId, callback);
            }
        });
    }
}
