/*
 * Supplies the paged logistics order list to the shared list presenter base. getListObservable
 * turns the index set by init into an order type and asks the repository for one page, using the
 * page index and size from the request parameter.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.list.MvpBaseListPresenterImpl;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.dralero.ctsm.network.response.GetDeliveryLogisticsListResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

import io.reactivex.Observable;

public class DeliveryLogisticsListPresenterImpl extends MvpBaseListPresenterImpl<DeliveryLogisticsListView>
        implements DeliveryLogisticsListPresenter {

    /**
     * The constructor argument is not stored; the index comes only from init.
     */
    public DeliveryLogisticsListPresenterImpl(int index) {
    }

    @Override
    public Observable<GetDeliveryLogisticsListResponse> getListObservable(PageRequestParam param) {
        // Indexes 0, 1 and 2 map to the same type number. Any other index keeps type 0; for
        // example, init(5) requests type 0.
        int type = 0;

        switch (index) {
            case 0:
                type = 0;
                break;

            case 1:
                type = 1;
                break;

            case 2:
                type = 2;
                break;
        }

        return repo.getDeliveryLogisticsOrderPage(type, CTSMApplication.getInstance().getBoxCourierId(), param.getPageIndex(), param.getPageSize());
    }

    CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public boolean isRefreshWhenInit() {
        // Returns true, so the base class's refresh-on-init path is taken.
        return true;
    }

    /**
     * Set only by init. It defaults to 0, so without init type 0 is requested.
     */
    private int index;

    @Override
    public void init(int index) {
        this.index = index;
    }
}
