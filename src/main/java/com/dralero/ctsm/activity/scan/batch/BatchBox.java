/*
 * Holds one compartment of a cabinet layout: its index in the cabinet, the index and name of the
 * board position it sits on, and whether it is open or occupied. It is packed into an Android
 * Parcel, and the Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.dralero.ctsm.activity.scan.batch;

import android.os.Parcel;
import android.os.Parcelable;

public class BatchBox implements Parcelable {

    /**
     * The open and occupy flags start as false until their setters are called.
     */
    public BatchBox(int boxIndex, int gridIndex, String gridName) {
        this.boxIndex = boxIndex;
        this.gridIndex = gridIndex;
        this.gridName = gridName;
    }

    /**
     * Reads two ints, a string, then open before occupy as one byte each; any nonzero byte reads
     * back as true.
     */
    protected BatchBox(Parcel in) {
        boxIndex = in.readInt();
        gridIndex = in.readInt();
        gridName = in.readString();
        open = in.readByte() != 0;
        occupy = in.readByte() != 0;
    }

    /**
     * The Parcelable framework looks up this static CREATOR field to rebuild instances; newArray
     * returns an array whose elements are all null.
     */
    public static final Creator<BatchBox> CREATOR = new Creator<BatchBox>() {
        @Override
        public BatchBox createFromParcel(Parcel in) {
            return new BatchBox(in);
        }

        @Override
        public BatchBox[] newArray(int size) {
            return new BatchBox[size];
        }
    };

    /**
     * 柜内序号,必须
     */
    private int boxIndex;

    /**
     * 板位序号,必须
     */
    private int gridIndex;

    /**
     * 板位名称
     */
    private String gridName;

    /**
     * 格口是否被占用
     */
    private boolean occupy;

    /**
     * 格口是否已开
     */
    private boolean open;

    public int getBoxIndex() {
        return boxIndex;
    }

    public void setBoxIndex(int boxIndex) {
        this.boxIndex = boxIndex;
    }

    public int getGridIndex() {
        return gridIndex;
    }

    public void setGridIndex(int gridIndex) {
        this.gridIndex = gridIndex;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public boolean isOccupy() {
        return occupy;
    }

    public void setOccupy(boolean occupy) {
        this.occupy = occupy;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as 1 or 0; writing occupy before open here would swap the two flags
     * when they are read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(boxIndex);
        dest.writeInt(gridIndex);
        dest.writeString(gridName);
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeByte((byte) (occupy ? 1 : 0));
    }
}
