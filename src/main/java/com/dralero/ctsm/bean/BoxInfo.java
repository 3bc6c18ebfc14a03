/*
 * Parcelable record for one box type: its type code, name, price and free count. writeToParcel and
 * the Parcel constructor use the same order of int, string, int, int. Changing one without the
 * other shifts every later field when the object is read.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一种格口的价格与空闲数量（type 为格口类型，price 单位分）
 */
public class BoxInfo implements Parcelable {
    private int type;
    private String typeName;
    private int price;
    private int usableCount;

    protected BoxInfo(Parcel in) {
        type = in.readInt();
        typeName = in.readString();
        price = in.readInt();
        usableCount = in.readInt();
    }

    public static final Creator<BoxInfo> CREATOR = new Creator<BoxInfo>() {
        @Override
        public BoxInfo createFromParcel(Parcel in) {
            return new BoxInfo(in);
        }

        @Override
        public BoxInfo[] newArray(int size) {
            return new BoxInfo[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The price is in cents, so 250 means 2.50.
     */
    public int getPrice() {
        return price;
    }

    public int getUsableCount() {
        // Number of boxes of this type that are currently free.
        return usableCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(typeName);
        dest.writeInt(price);
        dest.writeInt(usableCount);
    }
}
