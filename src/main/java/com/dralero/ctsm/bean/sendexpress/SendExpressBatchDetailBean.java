/*
 * Holds one shipped batch for display: the sender's name, phone and auth flag, the carrier image
 * URL, the delivery site's name, address and phone, the shipping time, and the list of
 * SendExpressBatchInfoBean items in the batch. It is built empty and filled through setters. It
 * crosses Android components as a Parcelable: writeToParcel and the Parcel constructor share one
 * field order, and CREATOR ties them together. The items are written and read by their own
 * Parcelable code, so the item format is set in SendExpressBatchInfoBean.
 */
package com.dralero.ctsm.bean.sendexpress;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <p>批量发货快递详情</p>
 */
public class SendExpressBatchDetailBean implements Parcelable {

    /**
     * 寄件人
     */
    private String sendExpressUserName;
    /**
     * 寄件公司图片路径
     */
    private String companyImgUrl;
    /**
     * 寄件人手机号码
     */
    private String sendExpressUserPhone;
    /**
     * 是否认证
     */
    private Integer isAuth;
    /**
     * 投递点名称
     */
    private String siteName;
    /**
     * 投递点地址
     */
    private String siteAddress;
    /**
     * 投递点联系方式
     */
    private String contactPhone;
    /**
     * 发货时间
     */
    private String sendTime;
    /**
     * 快递信息列表
     */
    private List<SendExpressBatchInfoBean> sendExpressInfoList;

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
     * 获取 isAuth
     *
     * @return 返回 isAuth
     */
    public Integer getIsAuth() {
        // Returns the boxed value, which is null when it was never set; unboxing it straight into
        // an int would then throw a NullPointerException.
        return isAuth;
    }

    /**
     * 设置 isAuth
     *
     * @param isAuth isAuth
     */
    public void setIsAuth(Integer isAuth) {
        this.isAuth = isAuth;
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
     * 设置 siteName
     *
     * @param siteName siteName
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * 获取 siteAddress
     *
     * @return 返回 siteAddress
     */
    public String getSiteAddress() {
        return siteAddress;
    }

    /**
     * 设置 siteAddress
     *
     * @param siteAddress siteAddress
     */
    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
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
     * 获取 sendTime
     *
     * @return 返回 sendTime
     */
    public String getSendTime() {
        return sendTime;
    }

    /**
     * 设置 sendTime
     *
     * @param sendTime sendTime
     */
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * 获取 sendExpressInfoList
     *
     * @return 返回 sendExpressInfoList
     */
    public List<SendExpressBatchInfoBean> getSendExpressInfoList() {
        // Returns the stored list reference itself, so changes a caller makes to the items also
        // show in this bean.
        return sendExpressInfoList;
    }

    /**
     * 设置 sendExpressInfoList
     *
     * @param sendExpressInfoList sendExpressInfoList
     */
    public void setSendExpressInfoList(List<SendExpressBatchInfoBean> sendExpressInfoList) {
        this.sendExpressInfoList = sendExpressInfoList;
    }

    /**
     * Leaves every field null, including isAuth and the item list.
     */
    public SendExpressBatchDetailBean() {
    }

    /**
     * The write order differs from the field declaration order: companyImgUrl is written after
     * sendTime, not second. The Parcel constructor follows the write order, so a new field must be
     * added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sendExpressUserName);
        dest.writeString(this.sendExpressUserPhone);
        // writeValue writes a type tag before the value, so a null isAuth survives the round trip;
        // writeInt could not carry null.
        dest.writeValue(this.isAuth);
        dest.writeString(this.siteName);
        dest.writeString(this.siteAddress);
        dest.writeString(this.contactPhone);
        dest.writeString(this.sendTime);
        dest.writeString(this.companyImgUrl);
        // A null list is written as a length of -1, and each item is written by its own
        // writeToParcel without its class name.
        dest.writeTypedList(this.sendExpressInfoList);
    }

    protected SendExpressBatchDetailBean(Parcel in) {
        this.sendExpressUserName = in.readString();
        this.sendExpressUserPhone = in.readString();
        // readValue reads the tag that writeValue wrote and returns either null or an Integer, so
        // the cast matches what was written.
        this.isAuth = (Integer) in.readValue(Integer.class.getClassLoader());
        this.siteName = in.readString();
        this.siteAddress = in.readString();
        this.contactPhone = in.readString();
        this.sendTime = in.readString();
        this.companyImgUrl = in.readString();
        // Creates a new ArrayList of items through SendExpressBatchInfoBean.CREATOR, or null if
        // the writer had a null list.
        this.sendExpressInfoList = in.createTypedArrayList(SendExpressBatchInfoBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns zero because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Android's unmarshalling finds this public static field by its name, so it must keep that
     * name; newArray only allocates an array of nulls.
     */
    public static final Creator<SendExpressBatchDetailBean> CREATOR = new Creator<SendExpressBatchDetailBean>() {
        @Override
        public SendExpressBatchDetailBean createFromParcel(Parcel source) {
            return new SendExpressBatchDetailBean(source);
        }

        @Override
        public SendExpressBatchDetailBean[] newArray(int size) {
            return new SendExpressBatchDetailBean[size];
        }
    };
}
