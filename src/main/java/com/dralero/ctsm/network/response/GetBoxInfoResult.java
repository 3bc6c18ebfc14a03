/*
 * Describes one cabinet box as returned by the server, and can be passed between Android
 * components as a Parcelable. Gson fills the fields. The Parcel constructor and writeToParcel copy
 * six of the fields in a fixed order, and getBoxIndex and getGridIndex split boxCode into two
 * numbers.
 */
package com.dralero.ctsm.network.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * description ： 获取格口信息数据实体类
 */

public class GetBoxInfoResult extends ErrorResult implements Parcelable {

    /**
     * boxMac:柜子mac地址
     * boxCode:格口编号
     * boxNo:格口编号（唯一值）
     * boxName:格口编号名称
     * cabinetNo:投递布局序号
     */

    private String boxMac;

    private String boxCode;

    private int boxNo;

    private String boxName;

    private int cabinetNo;

    /**
     * Starts at -1 and keeps that value when the JSON has no boxType, because Gson builds the
     * object through the no-argument constructor.
     */
    private int boxType = -1;

    public GetBoxInfoResult() {
    }

    /**
     * Reads in the same order that writeToParcel writes, so a new field must be added at the same
     * position in both methods.
     */
    protected GetBoxInfoResult(Parcel in) {
        boxMac = in.readString();
        boxCode = in.readString();
        boxNo = in.readInt();
        boxName = in.readString();
        cabinetNo = in.readInt();
        boxType = in.readInt();
    }

    /**
     * Parcelable requires this so the system can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<GetBoxInfoResult> CREATOR = new Creator<GetBoxInfoResult>() {
        @Override
        public GetBoxInfoResult createFromParcel(Parcel in) {
            return new GetBoxInfoResult(in);
        }

        @Override
        public GetBoxInfoResult[] newArray(int size) {
            return new GetBoxInfoResult[size];
        }
    };

    public String getBoxMac() {
        return boxMac;
    }

    public void setBoxMac(String boxMac) {
        this.boxMac = boxMac;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(int boxNo) {
        this.boxNo = boxNo;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public int getCabinetNo() {
        return cabinetNo;
    }

    public void setCabinetNo(int cabinetNo) {
        this.cabinetNo = cabinetNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeString(boxMac);
        dest.writeString(boxCode);
        dest.writeInt(boxNo);
        dest.writeString(boxName);
        dest.writeInt(cabinetNo);
        dest.writeInt(boxType);
    }

    /**
     * Parses the part of boxCode before the first '-'; for example, "3-12" gives 3. Returns 0 when
     * boxCode is empty, has no '-', or the part is not an integer.
     */
    public int getBoxIndex() {
        int index = 0;
        if (!TextUtils.isEmpty(boxCode) && boxCode.contains("-")) {
            String[] strs = boxCode.split("-");
            // split drops trailing empty strings, so "3-" yields one part and the method returns
            // 0.
            if (strs != null && strs.length >= 2) {
                try {
                    index = Integer.parseInt(strs[0]);
                } catch (NumberFormatException e) {
                    index = 0;
                    e.printStackTrace();
                }
            }
        }
        return index;
    }

    /**
     * Parses the second part of boxCode; for example, "3-12" gives 12, and "3-12-5" also gives 12
     * because extra parts are ignored. The same fallbacks to 0 apply as in getBoxIndex.
     */
    public int getGridIndex() {
        int index = 0;
        if (!TextUtils.isEmpty(boxCode) && boxCode.contains("-")) {
            String[] strs = boxCode.split("-");
            if (strs != null && strs.length >= 2) {
                try {
                    index = Integer.parseInt(strs[1]);
                } catch (NumberFormatException e) {
                    index = 0;
                    e.printStackTrace();
                }
            }
        }
        return index;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }
}
