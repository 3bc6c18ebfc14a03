package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.store.DistributeRecord;

public interface DistributeRecordListPresenter extends IMvpPresenter<DistributeRecordListView> {
    /**
     * searchKey is a string, while seqType and orderType are integer codes.
     */
    void getDistributeList(int seqType, int orderType, String searchKey, int startNo, int count);

    /**
     * Takes the whole record rather than only its id.
     */
    void requestConfirmDistribute(DistributeRecord item);
}
