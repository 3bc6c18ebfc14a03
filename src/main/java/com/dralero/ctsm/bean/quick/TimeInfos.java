/*
 * Records millisecond timestamps for the stages of one delivery task: box picking, express number
 * check, account check, sending the create-order request and receiving the box-open reply.
 * DeliveryTask owns one instance, parcels it along with itself, and reads it in getTimeSummary to
 * print start times and end-minus-start durations. Each value stays 0 until its setter is called.
 */
package com.dralero.ctsm.bean.quick;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeInfos implements Parcelable {

    /**
     * getTimeSummary subtracts each start value from its end value, so both halves of a pair need
     * the same millisecond clock. The last two fields are single points, not pairs.
     */
    private long startPickBoxTime;
    private long endPickBoxTime;
    private long startCheckExpressNoTime;
    private long endCheckExpressNoTime;
    private long startCheckAccountTime;
    private long endCheckAccountTime;
    private long startSendCreateOrderTime;
    private long receiveCabinetBoxOpenTime;

    /**
     * Leaves every timestamp at 0. DeliveryTask builds one this way for each new task.
     */
    public TimeInfos() {
    }


    /**
     * Reads the eight longs in the same order writeToParcel writes them. No field names are
     * stored, so that order is the whole format.
     */
    protected TimeInfos(Parcel in) {
        startPickBoxTime = in.readLong();
        endPickBoxTime = in.readLong();
        startCheckExpressNoTime = in.readLong();
        endCheckExpressNoTime = in.readLong();
        startCheckAccountTime = in.readLong();
        endCheckAccountTime = in.readLong();
        startSendCreateOrderTime = in.readLong();
        receiveCabinetBoxOpenTime = in.readLong();
    }

    public long getStartPickBoxTime() {
        return startPickBoxTime;
    }

    public void setStartPickBoxTime(long startPickBoxTime) {
        this.startPickBoxTime = startPickBoxTime;
    }

    public long getEndPickBoxTime() {
        return endPickBoxTime;
    }

    public void setEndPickBoxTime(long endPickBoxTime) {
        this.endPickBoxTime = endPickBoxTime;
    }

    public long getStartCheckExpressNoTime() {
        return startCheckExpressNoTime;
    }

    public void setStartCheckExpressNoTime(long startCheckExpressNoTime) {
        this.startCheckExpressNoTime = startCheckExpressNoTime;
    }

    public long getEndCheckExpressNoTime() {
        return endCheckExpressNoTime;
    }

    public void setEndCheckExpressNoTime(long endCheckExpressNoTime) {
        this.endCheckExpressNoTime = endCheckExpressNoTime;
    }

    public long getStartCheckAccountTime() {
        return startCheckAccountTime;
    }

    public void setStartCheckAccountTime(long startCheckAccountTime) {
        this.startCheckAccountTime = startCheckAccountTime;
    }

    public long getEndCheckAccountTime() {
        return endCheckAccountTime;
    }

    public void setEndCheckAccountTime(long endCheckAccountTime) {
        this.endCheckAccountTime = endCheckAccountTime;
    }

    public long getStartSendCreateOrderTime() {
        return startSendCreateOrderTime;
    }

    public void setStartSendCreateOrderTime(long startSendCreateOrderTime) {
        this.startSendCreateOrderTime = startSendCreateOrderTime;
    }

    public long getReceiveCabinetBoxOpenTime() {
        return receiveCabinetBoxOpenTime;
    }

    public void setReceiveCabinetBoxOpenTime(long receiveCabinetBoxOpenTime) {
        this.receiveCabinetBoxOpenTime = receiveCabinetBoxOpenTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields as eight consecutive longs. This sequence must stay identical to the
        // Parcel constructor's.
        dest.writeLong(startPickBoxTime);
        dest.writeLong(endPickBoxTime);
        dest.writeLong(startCheckExpressNoTime);
        dest.writeLong(endCheckExpressNoTime);
        dest.writeLong(startCheckAccountTime);
        dest.writeLong(endCheckAccountTime);
        dest.writeLong(startSendCreateOrderTime);
        dest.writeLong(receiveCabinetBoxOpenTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * DeliveryTask's readParcelable call uses this to rebuild the instance through the Parcel
     * constructor.
     */
    public static final Creator<TimeInfos> CREATOR = new Creator<TimeInfos>() {
        @Override
        public TimeInfos createFromParcel(Parcel in) {
            return new TimeInfos(in);
        }

        @Override
        public TimeInfos[] newArray(int size) {
            return new TimeInfos[size];
        }
    };
}
