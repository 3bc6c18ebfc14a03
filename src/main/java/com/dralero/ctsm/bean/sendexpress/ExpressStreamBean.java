/*
 * One node of a tracking timeline that is Parcelable for passing between screens. first and last
 * are settable flags that mark the node's place in the list. The CREATOR reads the fields back in
 * the order writeToParcel writes them.
 */
package com.dralero.ctsm.bean.sendexpress;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>物流轨迹节点</p>
 */
public class ExpressStreamBean implements Parcelable {

    private String context;
    private String time;
    /**
     * Both flags default to false, so a node is neither first nor last until one is set.
     */
    private boolean first;
    private boolean last;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(context);
        dest.writeString(time);
        // Parcel has no boolean here, so each flag is written as one byte: first true and last
        // false become 1 then 0.
        dest.writeByte((byte) (first ? 1 : 0));
        dest.writeByte((byte) (last ? 1 : 0));
    }

    public static final Creator<ExpressStreamBean> CREATOR = new Creator<ExpressStreamBean>() {
        @Override
        public ExpressStreamBean createFromParcel(Parcel in) {
            // Builds the object through the implicit no-arg constructor and assigns the private
            // fields directly. The four reads must keep the write order, or the strings and flags
            // would swap.
            ExpressStreamBean bean = new ExpressStreamBean();
            bean.context = in.readString();
            bean.time = in.readString();
            // Any nonzero byte reads as true, so 1 gives true and 0 gives false.
            bean.first = in.readByte() != 0;
            bean.last = in.readByte() != 0;
            return bean;
        }

        @Override
        public ExpressStreamBean[] newArray(int size) {
            return new ExpressStreamBean[size];
        }
    };
}
