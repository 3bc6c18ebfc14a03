/*
 * Parcelable province, city or district node with an id, a name and an optional parent.
 * writeToParcel and the Parcel constructor must keep the same field order: id, then name, then
 * parent. The parent is written as a nested Area, so the whole ancestor chain travels with the
 * child.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省/市/区
 */
public class Area implements Parcelable {
    private int areaId;
    private String areaName;
    private Area parent;

    public Area() {
    }

    protected Area(Parcel in) {
        areaId = in.readInt();
        areaName = in.readString();
        // The parent is read with Area's class loader; a parent written as null reads back as
        // null.
        parent = in.readParcelable(Area.class.getClassLoader());
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public Area getParent() {
        return parent;
    }

    public void setParent(Area parent) {
        this.parent = parent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(areaId);
        dest.writeString(areaName);
        dest.writeParcelable(parent, flags);
    }
}
