/*
 * Holds one home-screen advert record that is both an ORMLite table row and a Parcelable. The row
 * key is oaIdAndPhone, while parceling and toString cover only the other eight fields.
 * writeToParcel and the Parcel constructor must list fields in the same order.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * 主页广告对象
 */
public class HomeAdItemBean implements Parcelable {
    @DatabaseField
    private String oaId;
    @DatabaseField
    private String type;
    @DatabaseField
    private String activityTitle;
    @DatabaseField
    private String activityContent;
    @DatabaseField
    private String linkUrl;
    /**
     * frequency and time are stored as Strings with no parsing here.
     */
    @DatabaseField
    private String frequency;
    @DatabaseField
    private String time;
    @DatabaseField
    private String phone;
    /**
     * id = true makes this the primary key; it is a separate field, not computed from oaId and
     * phone in this class, so its value comes only from setOaIdAndPhone.
     */
    @DatabaseField(id = true)
    private String oaIdAndPhone;

    public String getOaIdAndPhone() {
        return oaIdAndPhone;
    }

    public void setOaIdAndPhone(String oaIdAndPhone) {
        this.oaIdAndPhone = oaIdAndPhone;
    }

    public String getOaId() {
        return oaId;
    }

    public void setOaId(String oaId) {
        this.oaId = oaId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight Strings in declaration order; oaIdAndPhone is not written, so an instance
     * rebuilt from the parcel holds it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.oaId);
        dest.writeString(this.type);
        dest.writeString(this.activityTitle);
        dest.writeString(this.activityContent);
        dest.writeString(this.linkUrl);
        dest.writeString(this.frequency);
        dest.writeString(this.time);
        dest.writeString(this.phone);
    }

    /**
     * ORMLite builds rows through a no-arg constructor; this one leaves every field null.
     */
    public HomeAdItemBean() {
    }

    /**
     * Reads in the same order as writeToParcel; since all eight fields are Strings, reordering
     * either side would swap values between fields without raising any error.
     */
    protected HomeAdItemBean(Parcel in) {
        this.oaId = in.readString();
        this.type = in.readString();
        this.activityTitle = in.readString();
        this.activityContent = in.readString();
        this.linkUrl = in.readString();
        this.frequency = in.readString();
        this.time = in.readString();
        this.phone = in.readString();
    }

    /**
     * Prints the eight parceled fields; oaIdAndPhone is not included.
     */
    @Override
    public String toString() {
        return "HomeAdItemBean{" +
                "oaId='" + oaId + '\'' +
                ", type='" + type + '\'' +
                ", activityTitle='" + activityTitle + '\'' +
                ", activityContent='" + activityContent + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", frequency='" + frequency + '\'' +
                ", time='" + time + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray returns an array of nulls.
     */
    public static final Creator<HomeAdItemBean> CREATOR = new Creator<HomeAdItemBean>() {
        @Override
        public HomeAdItemBean createFromParcel(Parcel source) {
            return new HomeAdItemBean(source);
        }

        @Override
        public HomeAdItemBean[] newArray(int size) {
            return new HomeAdItemBean[size];
        }
    };
}
