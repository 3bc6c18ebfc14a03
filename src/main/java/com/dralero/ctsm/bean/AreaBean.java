/*
 * Area id, name and notes URL that can be passed between components as a Parcelable. writeToParcel
 * and the Parcel constructor have to keep the same three-field order.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaBean implements Parcelable {

    /**
     * Rebuilds an AreaBean through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AreaBean> CREATOR = new Parcelable.Creator<AreaBean>() {
        public AreaBean createFromParcel(Parcel source) {
            return new AreaBean(source);
        }

        public AreaBean[] newArray(int size) {
            return new AreaBean[size];
        }
    };
    private Integer areaId;
    private String areaName;

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public AreaBean() {
    }

    /**
     * userNotesUrl is declared after the constructor but is still part of the parcel, written
     * third after areaId and areaName.
     */
    private String userNotesUrl;

    public String getUserNotesUrl() {
        return userNotesUrl;
    }

    public void setUserNotesUrl(String userNotesUrl) {
        this.userNotesUrl = userNotesUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed areaId so that a null id is kept through the parcel,
        // which writeInt could not do.
        dest.writeValue(this.areaId);
        dest.writeString(this.areaName);
        dest.writeString(this.userNotesUrl);
    }

    /**
     * readValue returns Object, so the cast to Integer must match the writeValue call for areaId.
     */
    protected AreaBean(Parcel in) {
        this.areaId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.areaName = in.readString();
        this.userNotesUrl = in.readString();
    }
}
