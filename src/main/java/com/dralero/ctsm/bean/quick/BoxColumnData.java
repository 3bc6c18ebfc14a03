/*
 * Models one locker cabinet whose compartments are grouped into up to four regions of different
 * shape, each a list of GridBean with its own width. Alongside the regions it keeps a cabinet id,
 * the first compartment number, the total compartment count, a shared display height, the tallest
 * compartment height, a starting compartment index and a booking whitelist flag. getColumnCount
 * reports how many regions are present by checking which lists are non-null. The whole object is
 * Parcelable, written and read field by field in one fixed order.
 */
package com.dralero.ctsm.bean.quick;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.ctsm.bean.grid.GridBean;

import java.util.List;

/**
 * 我的柜格对象
 * <p>
 * 多个快递柜 - 不同外形规格的处理方案
 */
public class BoxColumnData implements Parcelable {

    private String no;                  // 柜id 起始不同业务有不同标识
    private int fromColumnNo;           // 该柜不同外观的起始格口编号
    private int totalColumnNo;          // 快递柜所包含的总格口数
    private List<GridBean> oneColumn;   // 快递柜外观1区域
    private List<GridBean> twoColumn;   // 快递柜外观2区域
    private List<GridBean> threeColumn; // 快递柜外观3区域
    private List<GridBean> fourColumn;  // 快递柜外观4区域

    private int withTypeOne;            // 快递柜外观1宽度
    private int withTypeTwo;            // 快递柜外观2宽度
    private int withTypeThree;          // 快递柜外观3宽度
    private int withTypeFour;           // 快递柜外观4宽度

    private int displayHeight;          // 快递柜所有外观统一后的高度
    private int maxHeight;              // 快递柜中最高格口高度

    private boolean inBookingWhiteList;    //预约柜

    private int startCabinetColumnIndex; //格子起始标识

    public BoxColumnData() {
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getFromColumnNo() {
        return fromColumnNo;
    }

    public void setFromColumnNo(int fromColumnNo) {
        this.fromColumnNo = fromColumnNo;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getTotalColumnNo() {
        return totalColumnNo;
    }

    public void setTotalColumnNo(int totalColumnNo) {
        this.totalColumnNo = totalColumnNo;
    }

    public List<GridBean> getOneColumn() {
        return oneColumn;
    }

    public void setOneColumn(List<GridBean> oneColumn) {
        this.oneColumn = oneColumn;
    }

    public List<GridBean> getTwoColumn() {
        return twoColumn;
    }

    public void setTwoColumn(List<GridBean> twoColumn) {
        this.twoColumn = twoColumn;
    }

    public List<GridBean> getThreeColumn() {
        return threeColumn;
    }

    public void setThreeColumn(List<GridBean> threeColumn) {
        this.threeColumn = threeColumn;
    }

    public List<GridBean> getFourColumn() {
        return fourColumn;
    }

    public void setFourColumn(List<GridBean> fourColumn) {
        this.fourColumn = fourColumn;
    }

    public int getWithTypeOne() {
        return withTypeOne;
    }

    public void setWithTypeOne(int withTypeOne) {
        this.withTypeOne = withTypeOne;
    }

    public int getWithTypeTwo() {
        return withTypeTwo;
    }

    public void setWithTypeTwo(int withTypeTwo) {
        this.withTypeTwo = withTypeTwo;
    }

    public int getWithTypeThree() {
        return withTypeThree;
    }

    public void setWithTypeThree(int withTypeThree) {
        this.withTypeThree = withTypeThree;
    }

    public int getWithTypeFour() {
        return withTypeFour;
    }

    public void setWithTypeFour(int withTypeFour) {
        this.withTypeFour = withTypeFour;
    }

    public void setInBookingWhiteList(boolean inBookingWhiteList) {
        this.inBookingWhiteList = inBookingWhiteList;
    }

    public boolean isInBookingWhiteList() {
        return inBookingWhiteList;
    }

    /**
     * Counts regions by null checks only: a region set to an empty list still counts, and gaps are
     * not detected. For example, with oneColumn and twoColumn set and the rest null the result is
     * 2; with only threeColumn set it is 1.
     */
    public int getColumnCount() {
        int cnt = 0;
        if (oneColumn != null)
            ++cnt;
        if (twoColumn != null)
            ++cnt;
        if (threeColumn != null)
            ++cnt;
        if (fourColumn != null)
            ++cnt;
        return cnt;
    }

    public int getStartCabinetColumnIndex() {
        return startCabinetColumnIndex;
    }

    public void setStartCabinetColumnIndex(int startCabinetColumnIndex) {
        this.startCabinetColumnIndex = startCabinetColumnIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the contract with the Parcel constructor below; every field
        // added or moved must change both places identically or all later reads shift.
        dest.writeString(this.no);
        dest.writeInt(this.fromColumnNo);
        dest.writeInt(this.totalColumnNo);
        // Each region list is written with writeTypedList, which writes -1 for null, so null
        // regions come back as null and empty ones as empty; getColumnCount therefore gives the
        // same answer after a round trip.
        dest.writeTypedList(this.oneColumn);
        dest.writeTypedList(this.twoColumn);
        dest.writeTypedList(this.threeColumn);
        dest.writeTypedList(this.fourColumn);
        dest.writeInt(this.withTypeOne);
        dest.writeInt(this.withTypeTwo);
        dest.writeInt(this.withTypeThree);
        dest.writeInt(this.withTypeFour);
        dest.writeInt(this.displayHeight);
        dest.writeInt(this.maxHeight);
        dest.writeInt(this.startCabinetColumnIndex);
        // Parcel has no boolean writer used here, so the flag goes out as a byte, 1 for true and 0
        // for false; it is written last and must be read last.
        dest.writeByte(this.inBookingWhiteList ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the write order: id, two counts, the four region lists, four widths, two heights,
     * the start index, then the flag.
     */
    protected BoxColumnData(Parcel in) {
        this.no = in.readString();
        this.fromColumnNo = in.readInt();
        this.totalColumnNo = in.readInt();
        this.oneColumn = in.createTypedArrayList(GridBean.CREATOR);
        this.twoColumn = in.createTypedArrayList(GridBean.CREATOR);
        this.threeColumn = in.createTypedArrayList(GridBean.CREATOR);
        this.fourColumn = in.createTypedArrayList(GridBean.CREATOR);
        this.withTypeOne = in.readInt();
        this.withTypeTwo = in.readInt();
        this.withTypeThree = in.readInt();
        this.withTypeFour = in.readInt();
        this.displayHeight = in.readInt();
        this.maxHeight = in.readInt();
        this.startCabinetColumnIndex = in.readInt();
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.inBookingWhiteList = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BoxColumnData> CREATOR = new Parcelable.Creator<BoxColumnData>() {
        @Override
        public BoxColumnData createFromParcel(Parcel source) {
            return new BoxColumnData(source);
        }

        @Override
        public BoxColumnData[] newArray(int size) {
            return new BoxColumnData[size];
        }
    };
}
