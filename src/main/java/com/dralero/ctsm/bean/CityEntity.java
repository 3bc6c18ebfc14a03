/*
 * Carries one city's code, name and server settings, and is Serializable. getCityEntity rebuilds
 * the saved city by parsing a JSON string from ShareManager with Gson. getCityName is the only
 * getter that changes the stored value.
 */
package com.dralero.ctsm.bean;

import android.text.TextUtils;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.util.MapLocation;
import com.dralero.ctsm.util.ShareManager;
import com.google.gson.Gson;

import java.io.Serializable;

public class CityEntity implements Serializable{

    private String manageSystemUrl;
    private String preSystemIP;
    private String preSystemPort;
    private String cityCode;
    private String cityName;

    /**
     * Reads the JSON saved under MapLocation.LOCATION_CITY_ENTITY. It returns null when nothing or
     * an empty string is stored; otherwise Gson fills the fields whose JSON keys match the field
     * names.
     */
    public static CityEntity getCityEntity(){
        CityEntity cityEntity = null;
        String cityValue = ShareManager.getValue(CTSMApplication.getInstance(), MapLocation.LOCATION_CITY_ENTITY);
        if(!TextUtils.isEmpty(cityValue)){
            cityEntity = new Gson().fromJson(cityValue,CityEntity.class);
        }
        return cityEntity;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        // Removes every "市" character, so "北京市" comes back as "北京". cityName must be non-null
        // before this is called.
        return cityName.replace("市","");
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPreSystemIP() {
        return preSystemIP;
    }

    public void setPreSystemIP(String preSystemIP) {
        this.preSystemIP = preSystemIP;
    }

    public String getPreSystemPort() {
        return preSystemPort;
    }

    public void setPreSystemPort(String preSystemPort) {
        this.preSystemPort = preSystemPort;
    }

    public String getManageSystemUrl() {
        return manageSystemUrl;
    }

    public void setManageSystemUrl(String manageSystemUrl) {
        this.manageSystemUrl = manageSystemUrl;
    }

}
