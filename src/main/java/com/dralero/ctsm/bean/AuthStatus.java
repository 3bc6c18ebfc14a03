/*
 * The user's authorization state as returned to the app: user status code, remaining days, whether
 * delivery is open, and a remark explaining a closed delivery channel. It is Parcelable so it can
 * be passed between components. The fields are only stored; interpreting the codes is left to the
 * caller.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthStatus implements Parcelable {

    /**
     * Rebuilds an AuthStatus through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<AuthStatus> CREATOR = new Parcelable.Creator<AuthStatus>() {
        public AuthStatus createFromParcel(Parcel source) {
            return new AuthStatus(source);
        }

        public AuthStatus[] newArray(int size) {
            return new AuthStatus[size];
        }
    };
    /**
     userStatus	Int	   0平台白名单,1商家商户认证，2：普通客户 3：大众用户
     */
    private Integer userStatus;
    /**
     * remainingDay	Int	   剩余天数
     */
    private Integer remainingDay;
    /**
     *  isOpenDelivery	String    Y为可以投件,N为异常通知
     */
    private String isOpenDelivery;
    /**
     * closeDeliveryRemark	String  当前投件通道主要异常信息的展示
     */
    private String closeDeliveryRemark;


    /**
     * Returns a boxed Integer that may be null if the field was never set.
     */
    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public Integer getRemainingDay() {
        return remainingDay;
    }

    public void setRemainingDay(Integer remainingDay) {
        this.remainingDay = remainingDay;
    }

    public String getIsOpenDelivery() {
        return isOpenDelivery;
    }

    public void setIsOpenDelivery(String isOpenDelivery) {
        this.isOpenDelivery = isOpenDelivery;
    }

    public String getCloseDeliveryRemark() {
        return closeDeliveryRemark;
    }

    public void setCloseDeliveryRemark(String closeDeliveryRemark) {
        this.closeDeliveryRemark = closeDeliveryRemark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two boxed Integers use writeValue so null survives the parcel, and the two strings
        // follow. The constructor below must read these four values in the same order.
        dest.writeValue(this.userStatus);
        dest.writeValue(this.remainingDay);
        dest.writeString(this.isOpenDelivery);
        dest.writeString(this.closeDeliveryRemark);
    }

    public AuthStatus() {
    }

    /**
     * Each readValue result is cast to Integer, matching the two writeValue calls. A mismatch in
     * order would cause a ClassCastException or put values in the wrong fields.
     */
    protected AuthStatus(Parcel in) {
        this.userStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.remainingDay = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isOpenDelivery = in.readString();
        this.closeDeliveryRemark = in.readString();
    }
}
