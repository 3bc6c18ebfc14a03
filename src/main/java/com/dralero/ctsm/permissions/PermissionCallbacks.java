package com.dralero.ctsm.permissions;

/**
 * 权限申请回调
 */
public interface PermissionCallbacks {
    //当权限申请全部成功的时候回调
    void onPermissionsGranted();
    //当有权限申请拒绝的时候回调
    void onPermissionsDenied();
    //当点击权限设置弹窗的取消按钮时候回调
    void onPermissionsDialogCancel();
}
