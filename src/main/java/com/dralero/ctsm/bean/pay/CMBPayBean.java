/*
 * Holds the request URL, the request data package and the order id for a CMB payment, and
 * implements Parcelable so it can pass between Android components. writeToParcel and the Parcel
 * constructor handle the three strings in the same fixed order: order id, data, then URL. CREATOR
 * is how the platform rebuilds an instance from a parcel.
 */
package com.dralero.ctsm.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * cmb
 */

public class CMBPayBean implements Parcelable {
    /**
     * 支付url
     */
    private String jsonRequestUrl;

    /**
     * 数据包
     */
    private String jsonRequestData;
    /**
     * 订单id
     */
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public String getJsonRequestUrl() {
        return jsonRequestUrl;
    }

    public void setJsonRequestUrl(String jsonRequestUrl) {
        this.jsonRequestUrl = jsonRequestUrl;
    }

    public String getJsonRequestData() {
        return jsonRequestData;
    }

    public void setJsonRequestData(String jsonRequestData) {
        this.jsonRequestData = jsonRequestData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields back in exactly this order; writing or reading them
        // in a different order would put the data package into the URL field and so on, so any new
        // field must be added at the same position in both methods.
        dest.writeString(this.orderId);
        dest.writeString(this.jsonRequestData);
        dest.writeString(this.jsonRequestUrl);
    }

    public CMBPayBean() {
    }

    protected CMBPayBean(Parcel in) {
        this.orderId = in.readString();
        this.jsonRequestData = in.readString();
        this.jsonRequestUrl = in.readString();
    }

    /**
     * Android finds this field by name when unmarshalling, so it must stay public static final and
     * keep the name CREATOR.
     */
    public static final Parcelable.Creator<CMBPayBean> CREATOR = new Parcelable.Creator<CMBPayBean>() {
        @Override
        public CMBPayBean createFromParcel(Parcel source) {
            return new CMBPayBean(source);
        }

        @Override
        public CMBPayBean[] newArray(int size) {
            return new CMBPayBean[size];
        }
    };
}
