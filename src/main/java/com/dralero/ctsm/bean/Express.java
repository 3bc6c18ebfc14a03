/*
 * Carries one express record (identifiers, phone, price, status codes, site and company details)
 * and passes it between Android components through Parcelable. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them, and each nullable Integer is preceded by a
 * presence byte, so the two methods must be changed together. The static getPickupTypeFormat turns
 * a numeric pickup type into a display label. getCustomerTag adds a label when smsSendType is
 * nonzero. The no-arg constructor leaves object fields null and the two int fields at 0, and the
 * other members are plain accessors.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 快递信息
 *
 */
public class Express implements Parcelable{
    /**
     * String fields go through writeString, so a null value survives a parcel round trip as null.
     */
    private String expressId;
    private String expressCode;
    private String customerPhone;
    private String expressPrice;
    /**
     * Boxed Integer fields may be null; on the wire each is a presence byte, 0 for null and 1
     * otherwise, followed by the int only when present.
     */
    private Integer expressStatus;
    private Integer pickupType;
    private Integer msgSendStatus;
    private Integer expressIsOver;
    private Integer expressOverTime;
    private Integer siteType;
    private String siteName;
    private Integer expressType;
    private String createTime;
    private Integer todayCount;
    private Integer checkinType;
    private String expressCompanyId;
    private String expressCompanyName;
    private String expressCompanyImg;
    /**
     * These primitive ints default to 0 and are written without a presence byte, so they never
     * come back as null.
     */
    private int upFrameStatus;
    private int smsSendType;

    /**
     * Static, so a raw code can be labelled without an Express instance; the parameter is an int,
     * so passing the nullable pickupType Integer when it is null throws NullPointerException
     * during unboxing, before the switch runs.
     */
    public static String getPickupTypeFormat(int pickupType) {
        String pickupTypeString = "";
        switch (pickupType) {
            case 1:
                pickupTypeString = "取件码取件";
                break;
            case 2:
                pickupTypeString = "手机号取件";
                break;
            case 3:
                pickupTypeString= "微信取件";
                break;
            case 4:
                pickupTypeString = "小站代签";
                break;
            case 5:
                pickupTypeString = "驿站核销";
                break;
            case 6:
                pickupTypeString = "上门签收";
                break;
            case 7:
                pickupTypeString = "拍照签收";
                break;
            case 8:
                pickupTypeString = "出库仪核销";
                break;
            // There is no case 9, so 9 falls to default like any other unlisted code.
            case 10:
                pickupTypeString = "扫单出库";
                break;
            case 11:
                pickupTypeString = "快递员核销";
                break;
            case 12:
                pickupTypeString = "公众号申请取件";
                break;
            case 13:
                pickupTypeString = "盘点出库";
                break;
            case 14:
                pickupTypeString = "用户取件申请";
                break;
            case 15:
                pickupTypeString = "公众号撤销申请取件";
                break;
            // Any unlisted value, including 0, 9, negatives or anything above 15, returns the
            // prefix followed by the number, e.g. 9 yields 未知:9, so the method never returns null.
            default:
                pickupTypeString = "未知:" + pickupType;
                break;
        }
        return pickupTypeString;

    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel; Parcel carries no field names,
     * so one skipped or reordered read shifts every later value.
     */
    protected Express(Parcel in) {
        expressId = in.readString();
        expressCode = in.readString();
        customerPhone = in.readString();
        expressPrice = in.readString();
        // A 0 byte means the writer had null and no int follows; reading an int here anyway would
        // consume the next field's data.
        if (in.readByte() == 0) {
            expressStatus = null;
        } else {
            expressStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            pickupType = null;
        } else {
            pickupType = in.readInt();
        }
        if (in.readByte() == 0) {
            msgSendStatus = null;
        } else {
            msgSendStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            expressIsOver = null;
        } else {
            expressIsOver = in.readInt();
        }
        if (in.readByte() == 0) {
            expressOverTime = null;
        } else {
            expressOverTime = in.readInt();
        }
        if (in.readByte() == 0) {
            siteType = null;
        } else {
            siteType = in.readInt();
        }
        // siteName and createTime sit between the Integer blocks because they do in writeToParcel,
        // not grouped by type.
        siteName = in.readString();
        if (in.readByte() == 0) {
            expressType = null;
        } else {
            expressType = in.readInt();
        }
        createTime = in.readString();
        if (in.readByte() == 0) {
            todayCount = null;
        } else {
            todayCount = in.readInt();
        }
        if (in.readByte() == 0) {
            checkinType = null;
        } else {
            checkinType = in.readInt();
        }
        expressCompanyId = in.readString();
        expressCompanyName = in.readString();
        expressCompanyImg = in.readString();
        // The two primitive ints come last and have no presence byte, matching the last two
        // writes.
        upFrameStatus = in.readInt();
        smsSendType = in.readInt();
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor replays; a new field needs
     * matching write and read calls at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(expressId);
        dest.writeString(expressCode);
        dest.writeString(customerPhone);
        dest.writeString(expressPrice);
        // Null becomes the single byte 0, while a value becomes byte 1 then the int, e.g.
        // expressStatus 3 is written as 1 followed by 3.
        if (expressStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(expressStatus);
        }
        if (pickupType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(pickupType);
        }
        if (msgSendStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(msgSendStatus);
        }
        if (expressIsOver == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(expressIsOver);
        }
        if (expressOverTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(expressOverTime);
        }
        if (siteType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(siteType);
        }
        dest.writeString(siteName);
        if (expressType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(expressType);
        }
        dest.writeString(createTime);
        if (todayCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(todayCount);
        }
        if (checkinType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(checkinType);
        }
        dest.writeString(expressCompanyId);
        dest.writeString(expressCompanyName);
        dest.writeString(expressCompanyImg);
        dest.writeInt(upFrameStatus);
        dest.writeInt(smsSendType);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this; createFromParcel delegates to the protected Parcel constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<Express> CREATOR = new Creator<Express>() {
        @Override
        public Express createFromParcel(Parcel in) {
            return new Express(in);
        }

        @Override
        public Express[] newArray(int size) {
            return new Express[size];
        }
    };

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public Integer getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(Integer expressStatus) {
        this.expressStatus = expressStatus;
    }

    public Integer getPickupType() {
        return pickupType;
    }

    public void setPickupType(Integer pickupType) {
        this.pickupType = pickupType;
    }

    public Integer getMsgSendStatus() {
        return msgSendStatus;
    }

    public void setMsgSendStatus(Integer msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public Integer getExpressIsOver() {
        return expressIsOver;
    }

    public void setExpressIsOver(Integer expressIsOver) {
        this.expressIsOver = expressIsOver;
    }

    public Integer getExpressOverTime() {
        return expressOverTime;
    }

    public void setExpressOverTime(Integer expressOverTime) {
        this.expressOverTime = expressOverTime;
    }

    public Integer getSiteType() {
        return siteType;
    }

    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public Integer getExpressType() {
        return expressType;
    }

    public void setExpressType(Integer expressType) {
        this.expressType = expressType;
    }

    public Integer getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(Integer todayCount) {
        this.todayCount = todayCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getCheckinType() {
        return checkinType;
    }

    public void setCheckinType(Integer checkinType) {
        this.checkinType = checkinType;
    }

    /**
     * Leaves object fields null and upFrameStatus and smsSendType at 0, so getCustomerTag returns
     * an empty string until smsSendType is set.
     */
    public Express() {
    }

    public String getExpressCompanyImg() {
        return expressCompanyImg;
    }

    public void setExpressCompanyImg(String expressCompanyImg) {
        this.expressCompanyImg = expressCompanyImg;
    }

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public int getUpFrameStatus() {
        return upFrameStatus;
    }

    public void setUpFrameStatus(int upFrameStatus) {
        this.upFrameStatus = upFrameStatus;
    }

    public int getSmsSendType() {
        return smsSendType;
    }

    public void setSmsSendType(int smsSendType) {
        this.smsSendType = smsSendType;
    }


    /**
     * 获取客户取件标签
     * @return 标签字符串
     */
    public String getCustomerTag() {
        // Any nonzero smsSendType, positive or negative, yields the tag, e.g. 1 and 2 give the
        // same result; only 0 gives an empty string.
        if (smsSendType != 0) {
            return "(短信代发)";
        }
        return "";
    }

}
