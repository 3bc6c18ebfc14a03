/*
 * Represents one item inside a batch: express id and code, recipient province, city and street
 * address, goods name, and a selection flag for list screens. Only the six server-side strings
 * travel through Parcel. The selection flag does not travel and resets in every rebuilt copy.
 * getToFullAddress builds its result from the three address parts each time it is called.
 */
package com.dralero.ctsm.bean.sendexpress;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.ctsm.util.StringUtil;

/**
 * <p>批量发货快递信息列表</p>
 */
public class SendExpressBatchInfoBean implements Parcelable {

    /**
     * 是否选中
     */
    private boolean isCheck = false;

    /**
     * 快递ID
     */
    private String expressId;
    /**
     * 快递编码
     */
    private String expressCode;
    /**
     * 收件人省份
     */
    private String toProvinceName;
    /**
     * 收件人城市
     */
    private String toCityName;
    /**
     * 收件人地址
     */
    private String toAddress;
    /**
     * 快递物品名称
     */
    private String expressGoodsName;
    /**
     * 收件人完整地址
     */
    private String toFullAddress;

    /**
     * Selection state lives only in this object and is not parcelled, so a copy rebuilt by CREATOR
     * starts with false.
     */
    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Changes only this instance; other copies of the same item made through a Parcel keep their
     * own flag.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * 由省份、城市和地址拼接而成
     */
    public String getToFullAddress() {
        // Passes province, city and address through StringUtil.getStringValue and joins them in
        // that order with no separator, so the result follows whatever the three setters last
        // stored.
        return StringUtil.getStringValue(toProvinceName)
                + StringUtil.getStringValue(toCityName)
                + StringUtil.getStringValue(toAddress);
    }

    public void setToFullAddress(String toFullAddress) {
        this.toFullAddress = toFullAddress;
    }

    /**
     * 获取 expressId
     *
     * @return 返回 expressId
     */
    public String getExpressId() {
        return expressId;
    }

    /**
     * 设置 expressId
     *
     * @param expressId expressId
     */
    public void setExpressId(String expressId) {
        this.expressId = expressId;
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
     * 获取 toProvinceName
     *
     * @return 返回 toProvinceName
     */
    public String getToProvinceName() {
        return toProvinceName;
    }

    /**
     * 设置 toProvinceName
     *
     * @param toProvinceName toProvinceName
     */
    public void setToProvinceName(String toProvinceName) {
        this.toProvinceName = toProvinceName;
    }

    /**
     * 获取 toCityName
     *
     * @return 返回 toCityName
     */
    public String getToCityName() {
        return toCityName;
    }

    /**
     * 设置 toCityName
     *
     * @param toCityName toCityName
     */
    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }

    /**
     * 获取 toAddress
     *
     * @return 返回 toAddress
     */
    public String getToAddress() {
        return toAddress;
    }

    /**
     * 设置 toAddress
     *
     * @param toAddress toAddress
     */
    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    /**
     * 获取 expressGoodsName
     *
     * @return 返回 expressGoodsName
     */
    public String getExpressGoodsName() {
        return expressGoodsName;
    }

    /**
     * 设置 expressGoodsName
     *
     * @param expressGoodsName expressGoodsName
     */
    public void setExpressGoodsName(String expressGoodsName) {
        this.expressGoodsName = expressGoodsName;
    }

    /**
     * Leaves every string null and isCheck false.
     */
    public SendExpressBatchInfoBean() {
    }

    /**
     * Writes six strings in the same order the Parcel constructor reads them. isCheck and
     * toFullAddress are left out, so a change to the order here must be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.expressId);
        dest.writeString(this.expressCode);
        dest.writeString(this.toProvinceName);
        dest.writeString(this.toCityName);
        dest.writeString(this.toAddress);
        dest.writeString(this.expressGoodsName);
    }

    /**
     * The field initializer still runs before these reads, so isCheck is false here whatever it
     * was in the sending object.
     */
    protected SendExpressBatchInfoBean(Parcel in) {
        this.expressId = in.readString();
        this.expressCode = in.readString();
        this.toProvinceName = in.readString();
        this.toCityName = in.readString();
        this.toAddress = in.readString();
        this.expressGoodsName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns zero because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * SendExpressBatchDetailBean uses this field through createTypedArrayList to rebuild its item
     * list, and Android finds it by its name.
     */
    public static final Creator<SendExpressBatchInfoBean> CREATOR = new Creator<SendExpressBatchInfoBean>() {
        @Override
        public SendExpressBatchInfoBean createFromParcel(Parcel source) {
            return new SendExpressBatchInfoBean(source);
        }

        @Override
        public SendExpressBatchInfoBean[] newArray(int size) {
            return new SendExpressBatchInfoBean[size];
        }
    };
}
