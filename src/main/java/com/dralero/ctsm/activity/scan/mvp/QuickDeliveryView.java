/*
 * Callbacks through which the quick-delivery presenter hands box grids, companies, box info,
 * box-info failures and batch-id arrival to the screen.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.response.GetBoxInfoResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResult;

import java.util.List;

public interface QuickDeliveryView extends MvpLceView{
        void executeOnLoadBoxList(GetCabinetBoxResult boxList);
        /**
         * selectIndex carries a company id, not a position in companyList.
         */
        void executeOnLoadExpressCompany(List<ExpressCompanyV2> companyList, int selectIndex);
        void executeOnLoadBoxInfo(String boxCode, String boxMac, GetBoxInfoResult boxInfo);
        void executeOnLoadBoxInfoError();
        void executeOnLoadBatchId();
}
