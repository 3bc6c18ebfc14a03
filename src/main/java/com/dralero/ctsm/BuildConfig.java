package com.dralero.ctsm;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dralero.ctsm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 180;
  public static final String VERSION_NAME = "2.3.4.60";
  public static final String BUILD_TIME = "202408301659";
  public static final boolean RUN_SIMILATOR = false;
  public static final boolean BT_ENABLE = false;
  public static final boolean DEV_ENV = false;
  public static final boolean LITE_STORE_MENU = true;
  public static final String BASE_ROOT_URL = "https://api.courier-app.example/";
  public static final String BASE_DELIVERER_URL = "https://api.courier-app.example/deliverer/";
  public static final String BASE_COURIER_URL = "https://api.courier-app.example/courier/";
  public static final String BASE_CABINET_URL = "https://cabinet.courier-app.example/courier/";
  public static final String BASE_CABINET_V2_URL = "http://203.0.113.10:13001/";
  public static final String BASE_UC_URL = "https://api.courier-app.example/uc/";
  public static final String BASE_I_DELIVERY_URL = "https://i-delivery.courier-app.example/";
  public static final String BASE_UACCT_URL = "https://uacct.courier-app.example";
  public static final String BASE_UMS_URL = "https://api.courier-app.example";
  public static final String BASE_EXPRESS_URL = "https://express.courier-app.example";
  public static final String BASE_BUSINESS_URL = "http://api.courier-app.example:13688/business/";
  public static final String BASE_SITE_BUSINESS_URL = "http://api.courier-app.example/site/business/";
  public static final String BASE_UACCT_BUINESS_URL = "https://uacct.courier-app.example/uacct_business/";
  public static final String BASE_EBOX_URL = "http://api.courier-app.example/ebox/business/";
  public static final String BASE_CONFIG_URL = "http://203.0.113.10:14001/";
  public static final String BASE_WS = "ws://203.0.113.10:14005/deliverer/app/%s";
}
