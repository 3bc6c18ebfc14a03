package com.dralero.ctsm.permissions;

/**
 * 各种权限申请请求码
 */

public class PermissionsConstants {
    //基本权限
    public static final int RC_BASE_PERMISSION_SETTING = 0b100000101;
    //摄像机权限
    public static final int RC_CAMERA_PERMISSION_SETTING = 0b100000110;
    //定位权限
    public static final int RC_LOCATION_PERMISSION_SETTING = 0b100000111;
}
