/*
 * Shows a camera's live preview on a SurfaceView for the zbar scan screen. The constructor
 * registers the view as its own holder callback, initCameraPreview stores the camera with the
 * frame and focus callbacks, and surfaceChanged then restarts the preview on the holder with those
 * callbacks and asks for one autofocus. Until a camera is given, or while the holder has no
 * surface, surface changes do nothing.
 */
package com.dralero.ctsm.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * zbar扫码页的相机预览：initCameraPreview给出相机、取帧回调和对焦回调，预览面就绪后开始预览并自动对焦
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * 相机没能打开（camera为null）时抛出异常
     */
    public void initCameraPreview(Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        // Rotates the displayed preview by 90 degrees. Because this call comes first, a failing
        // call leaves the stored camera and callbacks unchanged.
        camera.setDisplayOrientation(90);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // Stopping first lets a later size or format change rebind the display. startPreview
            // follows setPreviewDisplay and setPreviewCallback so that frames reach
            // previewCallback, and autoFocus is only valid once the preview runs.
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
