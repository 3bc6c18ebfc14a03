/*
 * Builds addresses for the push-message API. The cached root follows the mode and is rebuilt by
 * refreshApiUrl() when AppInterfaceConfig.switchProduction runs.
 */
package com.dralero.ctsm.network;

/**
 * 描述: 消息推送的接口
 */

public class AppInterfaceUms {

    private static final String BASE_URL_TEST = "https://api.parcel-station.example";
    private static final String BASE_URL_PRODUCTION = "https://api.parcel-station.example";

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
     * Here the path differs by mode as well as the host: production uses '/mc/', otherwise
     * '/ums/business/'. In production, getUnreadCount therefore yields host +
     * '/mc/appPush/getUnreadCount'.
     */
    private static String getNewApiUrl() {
        if (AppInterfaceConfig.isProduction()) {
            return getBaseUrl() + "/mc/";
        }
        return getBaseUrl() + "/ums/business/";
    }

    /**
     * 获取当前请求根地址
     *
     * @return 请求根地址
     */
    public static String getApiUrl() {
        return API_URL;
    }

    //消息列表
    public static String findPageForApp() {
        return getApiUrl() + "appPush/findPageForApp";
    }

    //获取未读数量
    public static String getUnreadCount() {
        return getApiUrl() + "appPush/getUnreadCount";
    }

    public static String getUmsPage() {
        return getApiUrl() + "appPush/getUmsPage";
    }
}
