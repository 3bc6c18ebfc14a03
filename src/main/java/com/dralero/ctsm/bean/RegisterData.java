/*
 * Collects the courier registration form and makes it Parcelable so it can move between screens.
 * The public fields and the private location fields are the only storage. Most getter and setter
 * pairs are other names over the public fields, for example getUserPwd over passwd and
 * getIdCardNum over china_id, so both styles read and write the same value. The parcel constructor
 * and writeToParcel must list all nineteen fields in one fixed order, with the three id ints as
 * readInt and writeInt at their places. Adding a field means adding it at the same position in
 * both methods.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册资料。公有字段是旧版注册页和报文（PackageUtil）用的，新版通过 get/set 读写同一份数据。
 */
public class RegisterData implements Parcelable {
    public String phone;
    public String passwd;
    public String name;
    public String sex;
    public String china_id;
    public String verify_code;
    public String tou_xiang_url;
    public String id_card_front_url;
    public String id_card_back_url;
    public String courier_image_url;
    public String compary_id;

    /**
     * expressBranch and recommendPerson have only setters, so values set here travel only through
     * the parcel.
     */
    private String expressBranch;
    private String recommendPerson;
    private String province;
    /**
     * The three id ints default to 0 until set, so 0 also means that no region was chosen.
     */
    private int provinceId;
    private String city;
    private int cityId;
    private String area;
    private int areaId;

    public RegisterData() {
    }

    /**
     * Must match writeToParcel step by step. If one read is moved, every later field shifts; for
     * example, reading cityId before city would consume city's string slot as an int.
     */
    protected RegisterData(Parcel in) {
        phone = in.readString();
        passwd = in.readString();
        name = in.readString();
        sex = in.readString();
        china_id = in.readString();
        verify_code = in.readString();
        tou_xiang_url = in.readString();
        id_card_front_url = in.readString();
        id_card_back_url = in.readString();
        courier_image_url = in.readString();
        compary_id = in.readString();
        expressBranch = in.readString();
        recommendPerson = in.readString();
        province = in.readString();
        // provinceId comes right after province in the stream, not after all the strings, so it
        // cannot be grouped with the other ints.
        provinceId = in.readInt();
        city = in.readString();
        cityId = in.readInt();
        area = in.readString();
        areaId = in.readInt();
    }

    /**
     * Used by Android to rebuild instances through the protected parcel constructor.
     */
    public static final Creator<RegisterData> CREATOR = new Creator<RegisterData>() {
        @Override
        public RegisterData createFromParcel(Parcel in) {
            return new RegisterData(in);
        }

        @Override
        public RegisterData[] newArray(int size) {
            return new RegisterData[size];
        }
    };

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Reads the public passwd field, the same value the older pages use directly.
     */
    public String getUserPwd() {
        return passwd;
    }

    public void setUserPwd(String userPwd) {
        this.passwd = userPwd;
    }

    public String getRealName() {
        return name;
    }

    public void setRealName(String realName) {
        this.name = realName;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Takes an int and stores it as text, so setSex(1) makes sex "1", while getSex returns that
     * String.
     */
    public void setSex(int sex) {
        this.sex = sex + "";
    }

    public String getIdCardNum() {
        return china_id;
    }

    public void setIdCardNum(String idCardNum) {
        this.china_id = idCardNum;
    }

    public String getMobileSmsVerifyCode() {
        return verify_code;
    }

    public void setMobileSmsVerifyCode(String code) {
        this.verify_code = code;
    }

    public String getExpressCompanyId() {
        return compary_id;
    }

    /**
     * Writes compary_id, so getExpressCompanyId and the public field always agree.
     */
    public void setExpressCompanyId(String expressCompanyId) {
        this.compary_id = expressCompanyId;
    }

    public void setExpressBranch(String expressBranch) {
        this.expressBranch = expressBranch;
    }

    public void setRecommendPerson(String recommendPerson) {
        this.recommendPerson = recommendPerson;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings and ints in the exact order the parcel constructor reads them; the three
     * ints follow their region names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(passwd);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(china_id);
        dest.writeString(verify_code);
        dest.writeString(tou_xiang_url);
        dest.writeString(id_card_front_url);
        dest.writeString(id_card_back_url);
        dest.writeString(courier_image_url);
        dest.writeString(compary_id);
        dest.writeString(expressBranch);
        dest.writeString(recommendPerson);
        dest.writeString(province);
        dest.writeInt(provinceId);
        dest.writeString(city);
        dest.writeInt(cityId);
        dest.writeString(area);
        dest.writeInt(areaId);
    }
}
