/*
 * Builds addresses for the courier accounting API, caching a root computed from the mode the same
 * way AppInterface does.
 */
package com.dralero.ctsm.network;

/**
 * 描述: 快递账务的接口
 */

public class AppInterfaceUacct {

    private static final String BASE_URL_TEST = "https://uacct.parcel-station.example";
    private static final String BASE_URL_PRODUCTION = "https://uacct.parcel-station.example";

    private static String getBaseUrl() {
        if (AppInterfaceConfig.isProduction()) {
            return BASE_URL_PRODUCTION;
        }
        return BASE_URL_TEST;
    }

    private static String API_URL = getNewApiUrl();  //状态切换 变更接口地址

    public static void refreshApiUrl() {
        API_URL = getNewApiUrl();
    }

    /**
     * The path '/uacct_business/uacct/' is the same in both modes; only the host choice in
     * getBaseUrl depends on isProduction. For example, getAccountInfo yields host +
     * '/uacct_business/uacct/courierAcct/getAccountInfo'.
     */
    private static String getNewApiUrl() {
        return getBaseUrl() + "/uacct_business/uacct/";
    }

    /**
     * 获取当前请求根地址
     *
     * @return 请求根地址
     */

    public static String getApiUrl() {
        return API_URL;
    }

    //账户流水
    public static String getAccountJourInfo() {
        return getApiUrl() + "courierAcctJour/getAccountJourInfo";
    }

    //余额
    public static String getAccountInfo() {
        return getApiUrl() + "courierAcct/getAccountInfo";
    }

}
