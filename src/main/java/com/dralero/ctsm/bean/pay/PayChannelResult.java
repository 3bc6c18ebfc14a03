/*
 * Wraps the list of payment channels returned by a channel request so the whole list can be passed
 * between Android components as one Parcelable. Each element is parcelled through
 * PayChannelEntity's own writeToParcel and CREATOR.
 */
package com.dralero.ctsm.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 支付渠道请求结果
 */
public class PayChannelResult implements Parcelable {
    private List<PayChannelEntity> channelList; // 支付渠道列表

    public List<PayChannelEntity> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<PayChannelEntity> channelList) {
        this.channelList = channelList;
    }

    public PayChannelResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList turns that
        // back into null, so a null list stays null; elements lose their isChecked state on the
        // way.
        dest.writeTypedList(this.channelList);
    }

    protected PayChannelResult(Parcel in) {
        this.channelList = in.createTypedArrayList(PayChannelEntity.CREATOR);
    }

    public static final Parcelable.Creator<PayChannelResult> CREATOR = new Parcelable.Creator<PayChannelResult>() {
        @Override
        public PayChannelResult createFromParcel(Parcel source) {
            return new PayChannelResult(source);
        }

        @Override
        public PayChannelResult[] newArray(int size) {
            return new PayChannelResult[size];
        }
    };
}
