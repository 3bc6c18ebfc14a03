/*
 * Wraps one pager picture and makes it Parcelable so a list of them can travel in an Intent or
 * Bundle. The parcel constructor reads the fields in the same order writeToParcel writes them:
 * bitmap first, then path.
 */
package com.dralero.ctsm.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of ShowImagesActivity's pager: a bitmap in memory or a path (http URL or local file).
 */
public class Image implements Parcelable {
    public Bitmap bitmap;
    public String path;

    /**
     * Leaves both fields null; the caller sets whichever source it has.
     */
    public Image() {
    }

    protected Image(Parcel in) {
        // Must keep writeToParcel's order. A bitmap written as null reads back as null.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bitmap, flags);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
