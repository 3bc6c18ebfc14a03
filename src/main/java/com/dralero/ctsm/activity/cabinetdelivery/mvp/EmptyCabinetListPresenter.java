/*
 * List presenter contract for empty cabinets that adds a search keyword and a favourite toggle.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListPresenter;
import com.dralero.ctsm.bean.cabinetdelivery.EmptyCabinet;

public interface EmptyCabinetListPresenter extends IMvpBaseListPresenter<EmptyCabinetListView> {

	void setKeyword(String keyword);

	void favoriteOrNot(EmptyCabinet cabinet);
}
