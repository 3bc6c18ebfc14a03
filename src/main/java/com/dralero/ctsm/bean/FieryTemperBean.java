/*
 * Carries three String values for an activity (name, title and content address) and passes them
 * between Android components through Parcelable. writeToParcel and the Parcel constructor handle
 * the fields in the same order, so any new field must be added to both at the same position.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FieryTemperBean implements Parcelable{

    private String activityName;
    private String activityTitle;
    private String contentUrl;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null Strings are recorded by writeString and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityName);
        dest.writeString(this.activityTitle);
        dest.writeString(this.contentUrl);
    }

    public FieryTemperBean() {
    }

    /**
     * The read order must match writeToParcel; all three fields are Strings, so a swapped order
     * would silently exchange values instead of failing.
     */
    protected FieryTemperBean(Parcel in) {
        this.activityName = in.readString();
        this.activityTitle = in.readString();
        this.contentUrl = in.readString();
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor; newArray returns an array of
     * nulls.
     */
    public static final Creator<FieryTemperBean> CREATOR = new Creator<FieryTemperBean>() {
        @Override
        public FieryTemperBean createFromParcel(Parcel source) {
            return new FieryTemperBean(source);
        }

        @Override
        public FieryTemperBean[] newArray(int size) {
            return new FieryTemperBean[size];
        }
    };
}
