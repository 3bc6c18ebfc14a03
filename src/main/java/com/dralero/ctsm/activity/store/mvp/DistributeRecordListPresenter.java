package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.store.DistributeRecord;

public interface DistributeRecordListPresenter extends IMvpPresenter<DistributeRecordListView> {
    /**
     * sortType is a string, while queryType and status are integer codes.
     */
    void getDistributeList(int instanceId, int pageNumber, String sortType, int queryType, int status);

    /**
     * Takes the whole record rather than only its id.
     */
    void requestConfirmDistribute(DistributeRecord item);
}
