/*
 * Holds the data about a newer app version: version string, package size, notes, creation time,
 * force flag and download address. It has no logic.
 */
package com.dralero.ctsm.bean;

/**
 * 文件描述：当前新版本信息
 */
public class AppVersionBean {

    // 版本号
    private String appVersion;
    //包大小
    private String packageSize;
    /*更新描述*/
    private String versionNote;
    /* 创建时间*/
    private String createTime;
    //是否强制升级 0.，非强制升级，1强制升级。
    private Integer isForce;
    /*下载地址*/
    private String downloadUrl;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public String getVersionNote() {
        return versionNote;
    }

    public void setVersionNote(String versionNote) {
        this.versionNote = versionNote;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * isForce is a boxed Integer and can be null as well as 0 or 1. Comparing it through unboxing
     * without a null check would throw a NullPointerException.
     */
    public Integer getIsForce() {
        return isForce;
    }

    public void setIsForce(Integer isForce) {
        this.isForce = isForce;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
