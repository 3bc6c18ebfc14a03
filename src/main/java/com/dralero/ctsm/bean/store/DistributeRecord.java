/*
 * Carries one distribution record and can be passed between Android components through a Parcel.
 * writeToParcel flattens the fields in a fixed sequence. The protected Parcel constructor, reached
 * through CREATOR, reads them back in exactly that sequence and with the same int or String type.
 * The two lists must be edited together, because a mismatch shifts every later read onto the wrong
 * data. Apart from that, the getters and setters just read and overwrite fields with no checks.
 */
package com.dralero.ctsm.bean.store;

import android.os.Parcel;
import android.os.Parcelable;

public class DistributeRecord implements Parcelable {

    private String address;
    private int dayNum;
    private String distributionTime;
    private String expressSeq;
    private int expressSeqStatus;
    private int num;
    private int overDay;
    private int specialExpress;
    private String siteName;
    private String arrTime;
    private String proxySiteName;

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this one is
     * needed for ordinary creation; fields start as null or 0.
     */
    public DistributeRecord() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public String getDistributionTime() {
        return distributionTime;
    }

    public void setDistributionTime(String distributionTime) {
        this.distributionTime = distributionTime;
    }

    public String getExpressSeq() {
        return expressSeq;
    }

    public void setExpressSeq(String expressSeq) {
        this.expressSeq = expressSeq;
    }

    public int getExpressSeqStatus() {
        return expressSeqStatus;
    }

    public void setExpressSeqStatus(int expressSeqStatus) {
        this.expressSeqStatus = expressSeqStatus;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getOverDay() {
        return overDay;
    }

    public void setOverDay(int overDay) {
        this.overDay = overDay;
    }

    public int getSpecialExpress() {
        return specialExpress;
    }

    public void setSpecialExpress(int specialExpress) {
        this.specialExpress = specialExpress;
    }


    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getArrTime() {
        return arrTime;
    }

    public void setArrTime(String arrTime) {
        this.arrTime = arrTime;
    }

    public String getProxySiteName() {
        return proxySiteName;
    }

    public void setProxySiteName(String proxySiteName) {
        this.proxySiteName = proxySiteName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the Parcel format: each write must match the read at the
        // same position in the Parcel constructor, for example dayNum as the second value and an
        // int.
        dest.writeString(this.address);
        dest.writeInt(this.dayNum);
        dest.writeString(this.distributionTime);
        dest.writeString(this.expressSeq);
        dest.writeInt(this.expressSeqStatus);
        dest.writeInt(this.num);
        dest.writeInt(this.overDay);
        dest.writeInt(this.specialExpress);
        dest.writeString(this.siteName);
        dest.writeString(this.arrTime);
        dest.writeString(this.proxySiteName);
    }

    /**
     * It is protected, so outside code unmarshals through CREATOR; writeString and readString
     * carry a null String across, so a null field stays null after the round trip.
     */
    protected DistributeRecord(Parcel in) {
        this.address = in.readString();
        this.dayNum = in.readInt();
        this.distributionTime = in.readString();
        this.expressSeq = in.readString();
        this.expressSeqStatus = in.readInt();
        this.num = in.readInt();
        this.overDay = in.readInt();
        this.specialExpress = in.readInt();
        this.siteName = in.readString();
        this.arrTime = in.readString();
        this.proxySiteName = in.readString();
    }

    /**
     * The Android framework looks this field up by the name CREATOR when it unparcels the type, so
     * it must stay public static final under that name.
     */
    public static final Parcelable.Creator<DistributeRecord> CREATOR = new Parcelable.Creator<DistributeRecord>() {
        @Override
        public DistributeRecord createFromParcel(Parcel source) {
            return new DistributeRecord(source);
        }

        @Override
        public DistributeRecord[] newArray(int size) {
            // Returns an array of the requested size filled with nulls; the framework fills the
            // slots afterwards when it reads typed arrays.
            return new DistributeRecord[size];
        }
    };
}
