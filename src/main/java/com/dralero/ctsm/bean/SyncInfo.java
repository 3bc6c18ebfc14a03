/*
 * Carries a notice text and a flag telling the home activity whether to show the data-sync hint.
 */
package com.dralero.ctsm.bean;

/**
 * Activity首页数据同步信息类
 */
public class SyncInfo {
    private String info;
    private boolean isSync;//true表示显示数据同步提示信息

    /**
     * Takes the flag first, then the text.
     */
    public SyncInfo(boolean isSync, String info) {
        this.info = info;
        this.isSync = isSync;
    }

    /**
     * Leaves isSync false, so no hint shows.
     */
    public SyncInfo() {
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }
}
