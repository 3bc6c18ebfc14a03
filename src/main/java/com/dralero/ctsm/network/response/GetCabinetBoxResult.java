/*
 * Result methods return fixed values, so even an empty map reads as success with code 0 and a null
 * message; callers must check the map's content themselves.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.grid.GridBean;

import java.util.HashMap;
import java.util.List;

/**
 * 柜子格口列表：以柜号为键，值为该柜的格口（按行分组）。返回体就是这张表本身，没有状态字段。
 */
public class GetCabinetBoxResult extends HashMap<String, List<List<GridBean>>> implements Result {

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public String getMsg() {
        return null;
    }

    @Override
    public int getCode() {
        return 0;
    }
}
