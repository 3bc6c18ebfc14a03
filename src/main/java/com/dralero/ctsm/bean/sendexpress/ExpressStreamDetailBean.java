/*
 * Carries the details of one mailing: sender name and phone, delivery-site name and phone, pickup
 * code, carrier name and image URL, and an ordered list of ExpressStreamBean steps. Callers build
 * it empty and fill it through setters. Android moves it between components as a Parcelable:
 * writeToParcel flattens the fields, and CREATOR rebuilds a copy through the Parcel constructor.
 * Those two methods share one field order, and that order is the only contract between the writing
 * side and the reading side.
 */
package com.dralero.ctsm.bean.sendexpress;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <p>邮寄流程地址</p>
 */
public class ExpressStreamDetailBean implements Parcelable {

    /**
     * 寄件人
     */
    private String sendExpressUserName;
    /**
     * 寄件人手机号
     */
    private String sendExpressUserPhone;
    /**
     * 投递点名称
     */
    private String siteName;
    /**
     * 投递点号码
     */
    private String contactPhone;
    /**
     * 取件码
     */
    private String expressCode;
    /**
     * 物流图片
     */
    private String companyImgUrl;
    /**
     * 物流名称
     */
    private String companyName;
    /**
     * 邮寄流程列表
     */
    private List<ExpressStreamBean> expressStreamList;

    /**
     * 获取 sendExpressUserName
     *
     * @return 返回 sendExpressUserName
     */
    public String getSendExpressUserName() {
        return sendExpressUserName;
    }

    /**
     * 设置 sendExpressUserName
     *
     * @param sendExpressUserName sendExpressUserName
     */
    public void setSendExpressUserName(String sendExpressUserName) {
        this.sendExpressUserName = sendExpressUserName;
    }

    /**
     * 获取 sendExpressUserPhone
     *
     * @return 返回 sendExpressUserPhone
     */
    public String getSendExpressUserPhone() {
        return sendExpressUserPhone;
    }

    /**
     * 设置 sendExpressUserPhone
     *
     * @param sendExpressUserPhone sendExpressUserPhone
     */
    public void setSendExpressUserPhone(String sendExpressUserPhone) {
        this.sendExpressUserPhone = sendExpressUserPhone;
    }

    /**
     * 获取 siteName
     *
     * @return 返回 siteName
     */
    public String getSiteName() {
        return siteName;
    }

    /**
     * 获取 companyName
     *
     * @return 返回 companyName
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * 设置 companyName
     *
     * @param companyName companyName
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * 设置 siteName
     *
     * @param siteName siteName
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * 获取 contactPhone
     *
     * @return 返回 contactPhone
     */
    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * 设置 contactPhone
     *
     * @param contactPhone contactPhone
     */
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    /**
     * 获取 expressCode
     *
     * @return 返回 expressCode
     */
    public String getExpressCode() {
        return expressCode;
    }

    /**
     * 设置 expressCode
     *
     * @param expressCode expressCode
     */
    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    /**
     * 获取 companyImgUrl
     *
     * @return 返回 companyImgUrl
     */
    public String getCompanyImgUrl() {
        return companyImgUrl;
    }

    /**
     * 设置 companyImgUrl
     *
     * @param companyImgUrl companyImgUrl
     */
    public void setCompanyImgUrl(String companyImgUrl) {
        this.companyImgUrl = companyImgUrl;
    }

    /**
     * 获取 expressStreamList
     *
     * @return 返回 expressStreamList
     */
    public List<ExpressStreamBean> getExpressStreamList() {
        // Returns the stored list reference itself, so a caller that adds or removes steps also
        // changes this bean's list.
        return expressStreamList;
    }

    /**
     * 设置 expressStreamList
     *
     * @param expressStreamList expressStreamList
     */
    public void setExpressStreamList(List<ExpressStreamBean> expressStreamList) {
        // Stores the caller's list as given, so later changes to that list show through this bean;
        // null is accepted.
        this.expressStreamList = expressStreamList;
    }

    /**
     * Leaves every field null; the setters are the only way to fill a bean built this way.
     */
    public ExpressStreamDetailBean() {
    }

    /**
     * Writes seven strings and then the step list. The Parcel constructor must read them back in
     * exactly this order, because a Parcel carries no field names and a swapped pair would
     * silently load one value into the other field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sendExpressUserName);
        dest.writeString(this.sendExpressUserPhone);
        dest.writeString(this.siteName);
        dest.writeString(this.contactPhone);
        dest.writeString(this.expressCode);
        dest.writeString(this.companyImgUrl);
        dest.writeString(this.companyName);
        // Each step is written by its own writeToParcel without a class name. A null list is
        // written as a length of -1, so the reader restores null rather than an empty list.
        dest.writeTypedList(this.expressStreamList);
    }

    protected ExpressStreamDetailBean(Parcel in) {
        this.sendExpressUserName = in.readString();
        this.sendExpressUserPhone = in.readString();
        this.siteName = in.readString();
        this.contactPhone = in.readString();
        this.expressCode = in.readString();
        this.companyImgUrl = in.readString();
        this.companyName = in.readString();
        // Builds a new ArrayList and uses ExpressStreamBean.CREATOR for each element, so the steps
        // in the copy are new objects, not the sender's.
        this.expressStreamList = in.createTypedArrayList(ExpressStreamBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns zero because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Android's unmarshalling finds this public static field by its name, so it must keep that
     * name and stay non-null; newArray only allocates a sized array of nulls.
     */
    public static final Creator<ExpressStreamDetailBean> CREATOR = new Creator<ExpressStreamDetailBean>() {
        @Override
        public ExpressStreamDetailBean createFromParcel(Parcel source) {
            return new ExpressStreamDetailBean(source);
        }

        @Override
        public ExpressStreamDetailBean[] newArray(int size) {
            return new ExpressStreamDetailBean[size];
        }
    };
}
