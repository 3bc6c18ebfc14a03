/*
 * Ties the photo camera to this SurfaceView's surface. When the surface is created it opens the
 * camera id last stored in CameraUtils and starts preview on this holder. When the surface is
 * destroyed it releases the camera. Size changes are ignored.
 */
package com.dralero.ctsm.activity.scan.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 拍照预览：Surface 创建时打开相机并开始预览，销毁时释放
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraUtils.openCamera(CameraUtils.getCameraID());
        CameraUtils.startPreviewDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraUtils.releaseCamera();
    }
}
