/*
 * Runs the scan camera preview on this TextureView through its own CameraProxy. Preview starts
 * when the texture becomes available and the camera is released when it is destroyed.
 * getCameraProxy exposes the same proxy to callers for flash, focus and frame callbacks.
 */
package com.dralero.ctsm.activity.scan.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dralero.ctsm.activity.scan.camera.CameraProxy;

/**
 * 扫描预览：纹理可用时开始预览，销毁时释放相机
 */
public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * One proxy per view, created with the view, so the camera's lifetime follows this view's
     * texture.
     */
    private final CameraProxy mCameraProxy = new CameraProxy();

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public CameraProxy getCameraProxy() {
        return mCameraProxy;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mCameraProxy.startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mCameraProxy.releaseCamera();
        // Returning true tells TextureView to release the SurfaceTexture itself once the camera
        // has let go of it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
