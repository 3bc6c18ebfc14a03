/*
 * Carries the details of one package order: cabinet, courier company, recipient contacts, pickup
 * and door codes, message status, put-on, pull-off and return timestamps, income, and
 * return-shipping data. It is Parcelable so it can be passed between Android components. Getters
 * and setters only store and return values; nothing is validated or derived. writeToParcel and the
 * Parcel constructor walk the same 34 fields in the same order, and CREATOR rebuilds an instance
 * from that stream. channelResult is the only field left out of it.
 */
package com.dralero.ctsm.bean.cabinetdelivery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 派件订单信息
 */
public class DeliveryExpressDetail implements Parcelable {

    /**
     * Order identifier held as a long; it is the first value written and read in the parcel.
     */
    private long expressOrderId;
    //柜子ID
    private int cabinetId;
    //柜子名称
    private String cabinetName;
    //快递公司编码
    private int comId;
    //快递公司名称
    private String comName;
    //会员昵称
    private String memberNickName;
    //会员手机号
    private String memberPhone;
    //快递单号
    private String expressId;
    /**
     * A phone number kept apart from memberPhone and phone; it is parceled right after expressId.
     */
    private String realPhone;
    //收件人号码
    private String phone;
    //下单时生成的取件码
    private String boxCode;
    //取件码描述信息：有效、已过期
    private String boxCodeDesc;
    /**
     * Box number held as a string; it is parceled between boxCodeDesc and msgType.
     */
    private String boxNo;
    //消息类型 1，短信（免费），2，微信，3，短信（收费）
    private int msgType;
    //消息状态
    private int msgStatus;
    //短信消息记录
    private String msgNote;
    //柜门开门码
    private String keycode;
    //快递放入的时间戳
    private long datePuton;
    //快递取走的时间戳
    private long datePulloff;
    //快递寄回的时间戳
    private long dateBack;
    //订单收益
    private int expressIncome;
    //距发送短信时的天数（如果短信未发送则为-1）
    private int waitTakeDay;
    /**
     * State kept as free text, paired with stateDesc; neither is checked against a fixed set of
     * values here.
     */
    private String state;
    private String stateDesc;
    //取件码状态描述
    private String smsCodeDesc;
    //快件是否需要上传，需要上传为true，不需要上传为false
    private String expressUpload;
    //寄件流程描述
    private String expressUploadDesc;
    //普通快递回寄面单照片路径
    private String backSheetPhoto;
    //行业码,某些行业才有这个
    private String industrySmsCode;
    //1普通快递 2跨区域快递
    private int deliveryType;
    //回寄面单图片路径，仅限跨区域快递
    private String outboundPhoto;
    //回寄面单单号，仅限跨区域快递
    private String expressCode;
    //是否开启隐私快递   1：开启   0：未开启
    private int boxShowFlag;
    /**
     * Typed as Object, so its runtime type is whatever was stored. writeToParcel does not write
     * it, so an instance rebuilt through CREATOR has it null.
     */
    private Object channelResult;
    /**
     * The last value written and read in the parcel, so a new field added after it must be
     * appended in both methods together.
     */
    private int msgSendMode;

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getIndustrySmsCode() {
        return industrySmsCode;
    }

    public void setIndustrySmsCode(String industrySmsCode) {
        this.industrySmsCode = industrySmsCode;
    }

    public String getBackSheetPhoto() {
        return backSheetPhoto;
    }

    public void setBackSheetPhoto(String backSheetPhoto) {
        this.backSheetPhoto = backSheetPhoto;
    }

    public long getExpressOrderId() {
        return expressOrderId;
    }

    public void setExpressOrderId(long expressOrderId) {
        this.expressOrderId = expressOrderId;
    }

    public int getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(int cabinetId) {
        this.cabinetId = cabinetId;
    }

    public String getCabinetName() {
        return cabinetName;
    }

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getBoxCodeDesc() {
        return boxCodeDesc;
    }

    public void setBoxCodeDesc(String boxCodeDesc) {
        this.boxCodeDesc = boxCodeDesc;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsgNote() {
        return msgNote;
    }

    public void setMsgNote(String msgNote) {
        this.msgNote = msgNote;
    }

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    /**
     * Returned as a raw long with no unit conversion or formatting; an unset value reads as 0.
     */
    public long getDatePuton() {
        return datePuton;
    }

    public void setDatePuton(long datePuton) {
        this.datePuton = datePuton;
    }

    public long getDatePulloff() {
        return datePulloff;
    }

    public void setDatePulloff(long datePulloff) {
        this.datePulloff = datePulloff;
    }

    public long getDateBack() {
        return dateBack;
    }

    public void setDateBack(long dateBack) {
        this.dateBack = dateBack;
    }

    public int getExpressIncome() {
        return expressIncome;
    }

    public void setExpressIncome(int expressIncome) {
        this.expressIncome = expressIncome;
    }

    /**
     * Returns the stored number unchanged; the -1 case described on the field is not recomputed
     * here, so callers must test for it before using the value as a day count.
     */
    public int getWaitTakeDay() {
        return waitTakeDay;
    }

    public void setWaitTakeDay(int waitTakeDay) {
        this.waitTakeDay = waitTakeDay;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public String getSmsCodeDesc() {
        return smsCodeDesc;
    }

    public void setSmsCodeDesc(String smsCodeDesc) {
        this.smsCodeDesc = smsCodeDesc;
    }

    /**
     * The flag is a String, not a boolean, so callers have to compare its text themselves; a null
     * value is possible.
     */
    public String getExpressUpload() {
        return expressUpload;
    }

    public void setExpressUpload(String expressUpload) {
        this.expressUpload = expressUpload;
    }

    /**
     * Returns the raw Object, so callers need a type check or cast before using it.
     */
    public Object getChannelResult() {
        return channelResult;
    }

    public void setChannelResult(Object channelResult) {
        this.channelResult = channelResult;
    }

    public String getExpressUploadDesc() {
        return expressUploadDesc;
    }

    public void setExpressUploadDesc(String expressUploadDesc) {
        this.expressUploadDesc = expressUploadDesc;
    }

    public String getOutboundPhoto() {
        return outboundPhoto;
    }

    public void setOutboundPhoto(String outboundPhoto) {
        this.outboundPhoto = outboundPhoto;
    }

    public String getRealPhone() {
        return realPhone;
    }

    public void setRealPhone(String realPhone) {
        this.realPhone = realPhone;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    /**
     * Returns the int as stored; only the 1 and 0 values from the field comment carry meaning, and
     * other values are not rejected.
     */
    public int getBoxShowFlag() {
        return boxShowFlag;
    }

    public void setBoxShowFlag(int boxShowFlag) {
        this.boxShowFlag = boxShowFlag;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public int getMsgSendMode() {
        return msgSendMode;
    }

    public void setMsgSendMode(int msgSendMode) {
        this.msgSendMode = msgSendMode;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitives go through writeLong or writeInt and strings through writeString, which
        // accepts null. The constructor must read the same types in this exact order, because
        // reading an int where a long was written misaligns every later field.
        dest.writeLong(this.expressOrderId);
        dest.writeInt(this.cabinetId);
        dest.writeString(this.cabinetName);
        dest.writeInt(this.comId);
        dest.writeString(this.comName);
        dest.writeString(this.memberNickName);
        dest.writeString(this.memberPhone);
        dest.writeString(this.expressId);
        dest.writeString(this.realPhone);
        dest.writeString(this.phone);
        dest.writeString(this.boxCode);
        dest.writeString(this.boxCodeDesc);
        dest.writeString(this.boxNo);
        dest.writeInt(this.msgType);
        dest.writeInt(this.msgStatus);
        dest.writeString(this.msgNote);
        dest.writeString(this.keycode);
        // The three timestamps are written back to back as longs: put-on, pull-off, then back.
        dest.writeLong(this.datePuton);
        dest.writeLong(this.datePulloff);
        dest.writeLong(this.dateBack);
        dest.writeInt(this.expressIncome);
        dest.writeInt(this.waitTakeDay);
        dest.writeString(this.state);
        dest.writeString(this.stateDesc);
        dest.writeString(this.smsCodeDesc);
        dest.writeString(this.expressUpload);
        dest.writeString(this.expressUploadDesc);
        dest.writeString(this.backSheetPhoto);
        dest.writeString(this.industrySmsCode);
        dest.writeInt(this.deliveryType);
        dest.writeString(this.outboundPhoto);
        dest.writeString(this.expressCode);
        dest.writeInt(this.boxShowFlag);
        dest.writeInt(this.msgSendMode);
    }

    /**
     * Empty constructor for filling fields through setters; primitives start at 0 and strings at
     * null.
     */
    public DeliveryExpressDetail() {
    }

    /**
     * Reads the 34 parceled values back in writeToParcel's order; protected, so outside code goes
     * through CREATOR.
     */
    protected DeliveryExpressDetail(Parcel in) {
        this.expressOrderId = in.readLong();
        this.cabinetId = in.readInt();
        this.cabinetName = in.readString();
        this.comId = in.readInt();
        this.comName = in.readString();
        this.memberNickName = in.readString();
        this.memberPhone = in.readString();
        this.expressId = in.readString();
        this.realPhone = in.readString();
        this.phone = in.readString();
        this.boxCode = in.readString();
        this.boxCodeDesc = in.readString();
        this.boxNo = in.readString();
        this.msgType = in.readInt();
        this.msgStatus = in.readInt();
        this.msgNote = in.readString();
        this.keycode = in.readString();
        this.datePuton = in.readLong();
        this.datePulloff = in.readLong();
        this.dateBack = in.readLong();
        this.expressIncome = in.readInt();
        this.waitTakeDay = in.readInt();
        this.state = in.readString();
        this.stateDesc = in.readString();
        this.smsCodeDesc = in.readString();
        this.expressUpload = in.readString();
        this.expressUploadDesc = in.readString();
        this.backSheetPhoto = in.readString();
        this.industrySmsCode = in.readString();
        this.deliveryType = in.readInt();
        this.outboundPhoto = in.readString();
        this.expressCode = in.readString();
        this.boxShowFlag = in.readInt();
        this.msgSendMode = in.readInt();
    }

    /**
     * Unparceling entry point. createFromParcel delegates to the Parcel constructor, and newArray
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<DeliveryExpressDetail> CREATOR = new Parcelable.Creator<DeliveryExpressDetail>() {
        @Override
        public DeliveryExpressDetail createFromParcel(Parcel source) {
            return new DeliveryExpressDetail(source);
        }

        @Override
        public DeliveryExpressDetail[] newArray(int size) {
            return new DeliveryExpressDetail[size];
        }
    };
}
