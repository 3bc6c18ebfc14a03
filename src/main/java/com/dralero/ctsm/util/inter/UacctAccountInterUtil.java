package com.dralero.ctsm.util.inter;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.AccountInfoBean;
import com.dralero.ctsm.bean.AccountInfoBeanResponse;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;

/**
 * describe:账户管理
 *
 */

public class UacctAccountInterUtil {

    UserRepo repo = new UserRepoImpl();


    private GetAccountInfoCallback getAccountInfoCallback;

    public void setGetAccountInfoCallback(GetAccountInfoCallback getAccountInfoCallback) {
        this.getAccountInfoCallback = getAccountInfoCallback;
    }

    /**
     * 获取资金账户
     */
    public void getSiteFee(String receiverId) {

        repo.getAccountInfo(CTSMApplication.getInstance().getCapitalAccountId(),
                new BaseCallback<AccountInfoBeanResponse>() {
                    @Override
                    protected void onSuccess(AccountInfoBeanResponse t) {
                        if (getAccountInfoCallback != null) {
                            getAccountInfoCallback.doResult(true, t.getData(), "");
                        }
                    }

                    @Override
                    protected void onError(ErrorResult errorResult) {
                        if (getAccountInfoCallback != null) {
                            getAccountInfoCallback.doResult(false, null, errorResult.getMsg());
                        }
                    }

                    @Override
                    public boolean isNeedBase64() {
                        return true;
                    }
                });

    }

    public interface GetAccountInfoCallback {
        void doResult(boolean isSuc, AccountInfoBean accountInfoBean, String msg);
    }
}
