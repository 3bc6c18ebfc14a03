// Stand-in for AMap cloud's CloudItem, Parcelable like the real one (setCustomfiled is the SDK's own spelling).
package com.amap.api.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class CloudItem implements Parcelable {
    private final String id;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private HashMap<String, String> customfield;

    public CloudItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getID() {
        return id;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public HashMap<String, String> getCustomfield() {
        return customfield;
    }

    public void setCustomfiled(HashMap<String, String> customfield) {
        this.customfield = customfield;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(point.getLatitude());
        dest.writeDouble(point.getLongitude());
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeSerializable(customfield);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<CloudItem> CREATOR = new Creator<CloudItem>() {
        public CloudItem createFromParcel(Parcel in) {
            CloudItem item = new CloudItem(in.readString(), new LatLonPoint(in.readDouble(), in.readDouble()), in.readString(), in.readString());
            item.customfield = (HashMap<String, String>) in.readSerializable();
            return item;
        }

        public CloudItem[] newArray(int size) {
            return new CloudItem[size];
        }
    };
}
