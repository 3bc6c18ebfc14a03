/*
 * Describes one payment channel offered to the user: a numeric channel type plus guide image,
 * guide text and an optional link with its title. The type code drives two derived values, a
 * display name and an icon resource, computed on every call from channelType. The class is
 * Parcelable, with writeToParcel and the Parcel constructor sharing one field order. The checked
 * flag used for selection is kept only in memory.
 */
package com.dralero.ctsm.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.ctsm.R;

/**
 * 支付渠道
 */
public class PayChannelEntity implements Parcelable {
    /**
     * Selection state, default false; it is not written to the parcel, so a copy rebuilt from a
     * parcel always starts unchecked.
     */
    private boolean isChecked = false;
    private Integer channelType;    // 支付类型 1微信，2支付宝，3建行，4招行
    private String tipImg;          // 引导图片
    private String guideWords;      // 引导文字
    private String channelUrl;      // 渠道url
    private String channelUrlTitle; // 渠道url标题
    private String channelTypeDesc;
    private int channelTypeIcon;

    public PayChannelEntity() {

    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * Returns "" both when channelType is null and when it is a code other than 1 to 4; for
     * example 3 gives "建行龙支付" and 7 gives "". The result does not depend on the channelTypeDesc
     * field.
     */
    public String getChannelTypeDesc() {
        if (channelType == null)
            return "";
        String desc = "";
        switch (channelType) {
            case 1:
                desc = "微信支付";
                break;
            case 2:
                desc = "支付宝支付";
                break;
            case 3:
                desc = "建行龙支付";
                break;
            case 4:
                desc = "招行一网通";
                break;
        }

        return desc;
    }

    /**
     * Uses the same codes as getChannelTypeDesc; for example 2 gives R.mipmap.pay_pic_zhifubao.
     * Null or unknown codes give -1, so callers should treat -1 as "no icon" before using the
     * value as a resource id.
     */
    public int getChannelTypeIcon() {
        if (channelType == null)
            return -1;
        int icon = -1;
        switch (channelType) {
            case 1:
                icon = R.mipmap.pay_pic_wechat;
                break;
            case 2:
                icon = R.mipmap.pay_pic_zhifubao;
                break;
            case 3:
                icon = R.mipmap.pay_pic_jianhang;
                break;
            case 4:
                icon = R.mipmap.pay_pic_zhaohang;
                break;
        }

        return icon;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getGuideWords() {
        return guideWords;
    }

    public void setGuideWords(String guideWords) {
        this.guideWords = guideWords;
    }

    public String getTipImg() {
        return tipImg;
    }

    public void setTipImg(String tipImg) {
        this.tipImg = tipImg;
    }

    public Integer getChannelType() {
        return channelType;
    }

    public String getChannelUrlTitle() {
        return channelUrlTitle;
    }

    public void setChannelUrlTitle(String channelUrlTitle) {
        this.channelUrlTitle = channelUrlTitle;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt because channelType is a boxed Integer that may
        // be null; writeValue records the type and keeps null as null.
        dest.writeValue(this.channelType);
        dest.writeString(this.tipImg);
        dest.writeString(this.guideWords);
        dest.writeString(this.channelUrl);
        dest.writeString(this.channelUrlTitle);
    }

    protected PayChannelEntity(Parcel in) {
        // Must mirror writeToParcel: channelType first through readValue and a cast, then the four
        // strings in the order they were written.
        this.channelType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tipImg = in.readString();
        this.guideWords = in.readString();
        this.channelUrl = in.readString();
        this.channelUrlTitle = in.readString();
    }

    public static final Creator<PayChannelEntity> CREATOR = new Creator<PayChannelEntity>() {
        @Override
        public PayChannelEntity createFromParcel(Parcel source) {
            return new PayChannelEntity(source);
        }

        @Override
        public PayChannelEntity[] newArray(int size) {
            return new PayChannelEntity[size];
        }
    };
}
