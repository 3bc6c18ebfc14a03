/*
 * Loads the three levels of areas from CabinetRepo and passes each result to an AreaPickView.
 * Every request runs inside ifViewAttached and hands the repo an Observer. The Observer's onNext
 * and onError wrap the view callback in a second ifViewAttached, because the result reaches the
 * Observer separately from the outer action. Provinces are kept in a field between calls, while
 * city and area lists are passed on as received.
 */
package com.dralero.ctsm.activity.area.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Area;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取地址的presenter
 */

public class AreaPickPresenterImpl extends BaseMvpPresenter<AreaPickView> implements AreaPickPresenter {
    private CabinetRepo mRepo = new CabinetRepoImpl();
    /**
     * Last non-null province list. It starts empty, so a null first result delivers an empty list.
     */
    private List<Area> provinces = new ArrayList<>();

    @Override
    public void requestProvince() {
        ifViewAttached(new ViewAction<AreaPickView>() {
            @Override
            public void run(AreaPickView view) {
                mRepo.getProvinces(new Observer<List<Area>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Area> areas) {
                        // A null response keeps the previous list, and the view always receives
                        // the field rather than areas.
                        if (areas != null) {
                            provinces = areas;
                        }
                        ifViewAttached(new ViewAction<AreaPickView>() {
                            @Override
                            public void run(AreaPickView view) {
                                view.executeOnLoadProvinces(provinces);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        ifViewAttached(new ViewAction<AreaPickView>() {
                            @Override
                            public void run(AreaPickView view) {
                                view.executeOnLoadError();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    @Override
    public void requestCity(final int pid) {
        ifViewAttached(new ViewAction<AreaPickView>() {
            @Override
            public void run(AreaPickView view) {
                mRepo.getCitys(pid, new Observer<List<Area>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final List<Area> areas) {
                        ifViewAttached(new ViewAction<AreaPickView>() {
                            @Override
                            public void run(AreaPickView view) {
                                view.executeOnLoadCitys(areas);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        ifViewAttached(new ViewAction<AreaPickView>() {
                            @Override
                            public void run(AreaPickView view) {
                                view.executeOnLoadError();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    @Override
    public void requestArea(final int pid) {
        ifViewAttached(new ViewAction<AreaPickView>() {
            @Override
            public void run(AreaPickView view) {
                mRepo.getAreas(pid, new Observer<List<Area>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final List<Area> areas) {
                        ifViewAttached(new ViewAction<AreaPickView>() {
                            @Override
                            public void run(AreaPickView view) {
                                view.executeOnLoadAreas(areas);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        ifViewAttached(new ViewAction<AreaPickView>() {
                            @Override
                            public void run(AreaPickView view) {
                                view.executeOnLoadError();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }
}
