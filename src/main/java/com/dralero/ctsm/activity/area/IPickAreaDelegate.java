/*
 * Lets a list fragment report a pick and read each level's current pick.
 */
package com.dralero.ctsm.activity.area;

import com.dralero.ctsm.bean.Area;

/**
 * 描述：选择行政区域的代理
 */

public interface IPickAreaDelegate {
    void onPickArea(int level, Area area);

    int getCurrentPick(int level);
}
