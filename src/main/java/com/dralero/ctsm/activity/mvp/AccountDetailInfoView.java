/*
 * Declares the callbacks a presenter uses to hand an account-journal detail screen its loaded
 * details, the message fee and errors, on top of the loading, content and error contract of
 * MvpLceView that it extends.
 */
package com.dralero.ctsm.activity.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.AccountJourInfoDetailItem;
import com.dralero.ctsm.bean.StoreExpressDetail;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetAccountJourBatchResponse;
import com.dralero.ctsm.network.response.GetAccountJourOrderDetailResponse;
import com.dralero.ctsm.network.response.GetAccountJourSiteOrderDetailResponse;
import com.dralero.ctsm.network.response.GetDistributeExpressListResponse;

import java.util.List;

/**
 * 描述：提供视图更新的接口
 */
public interface AccountDetailInfoView extends MvpLceView {

    void executeOnLoadItems(List<AccountJourInfoDetailItem> items);

    void executeOnLoadItemsEmpty();

    /**
     * The two overloads share one name: the store express detail path and the distribution fee
     * list path both report success through executeOnLoadDetail.
     */
    void executeOnLoadDetail(StoreExpressDetail storeExpressDetail);

    void executeOnLoadDetail(GetDistributeExpressListResponse distributeExpressListResponse);

    /**
     * Receives failures from the two express detail requests, while executeOnLoadError receives
     * failures from the order, site order and batch requests.
     */
    void executeOnLoadDetailError(ErrorResult errorResult);

    void executeOnLoadMsgPrice(String msgPrice);

    void executeOnLoadBatchDetail(GetAccountJourBatchResponse response);

    void executeOnLoadSiteOrderDetail(GetAccountJourSiteOrderDetailResponse response);

    void executeOnLoadOrderDetail(GetAccountJourOrderDetailResponse response);

    void executeOnLoadError(ErrorResult result);
}
