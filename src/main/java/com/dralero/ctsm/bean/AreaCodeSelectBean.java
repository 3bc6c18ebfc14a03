/*
 * Area name holder whose toString returns the name, so pickers that display toString show it.
 */
package com.dralero.ctsm.bean;

/**
 * 注册时可选的行政区（regist/getAreaCodeList），在选择器中显示名称
 */
public class AreaCodeSelectBean {
    private String areaName;

    @Override
    public String toString() {
        return areaName;
    }
}
