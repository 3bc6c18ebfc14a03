/*
 * Presenter for a delivery record list that turns a tab index into a record type code.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DeliveryRecordListPresenterImpl extends BaseMvpPresenter<DeliveryRecordListView>
        implements DeliveryRecordListPresenter {

    CabinetRepo repo = new CabinetRepoImpl();
    private Cabinet cabinet;
    private ExpressCompanyV2 company;
    private String keyword;
    private int type = 1;//1入库记录 2签收记录 3退件记录

    public DeliveryRecordListPresenterImpl(int index) {

    }

    @Override
    public void init(int index) {
        // Indices 0, 1 and 2 map to types 1, 2 and 3; any other index leaves type as it was, and
        // it starts at 1.
        switch (index){
            case 0:
                //入库记录
                type = 1;
                break;
            case 1:
                //签收记录
                type = 2;
                break;
            case 2:
                //退件记录
                type = 3;
                break;
        }
    }
}
