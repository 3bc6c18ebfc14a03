/*
 * Picker screen contract on top of MvpLceView: one success callback per level, carrying the loaded
 * list, plus one shared error callback.
 */
package com.dralero.ctsm.activity.area.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.Area;

import java.util.List;

/**
 * 描述：获取行政区界面
 */

public interface AreaPickView extends MvpLceView {
    void executeOnLoadProvinces(List<Area> values);

    void executeOnLoadCitys(List<Area> values);

    void executeOnLoadAreas(List<Area> values);

    void executeOnLoadError();
}
