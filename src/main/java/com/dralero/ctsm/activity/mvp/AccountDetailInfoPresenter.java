/*
 * Declares the presenter contract for an account-journal detail screen: set up with one entry,
 * then load its detail and the message price.
 */
package com.dralero.ctsm.activity.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.AccountJourInfoBean;

/**
 * 描述：提供的操作接口
 */
public interface AccountDetailInfoPresenter extends IMvpPresenter<AccountDetailInfoView> {

    void init(AccountJourInfoBean item, String eventId, String eventGroupId);

    void loadDetail();

    void loadMsgPrice();

    boolean isForCabinet();
}
