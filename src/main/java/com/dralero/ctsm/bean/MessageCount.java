/*
 * Pairs a message type with a count and makes the pair Parcelable; CREATOR rebuilds instances from
 * a Parcel through the protected constructor.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCount implements Parcelable {

    private Integer msgType;
    private Integer count;

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order msgType then count, and the Parcel constructor reads them back in
        // that same order, so adding or reordering a field means changing both places. writeValue
        // accepts null, so an unset count survives the round trip as null.
        dest.writeValue(this.msgType);
        dest.writeValue(this.count);
    }

    public MessageCount() {
    }

    protected MessageCount(Parcel in) {
        this.msgType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageCount> CREATOR = new Parcelable.Creator<MessageCount>() {
        @Override
        public MessageCount createFromParcel(Parcel source) {
            return new MessageCount(source);
        }

        @Override
        public MessageCount[] newArray(int size) {
            return new MessageCount[size];
        }
    };
}
