/*
 * Manages one process-wide photo camera through static state. openCamera always releases any open
 * camera before opening the new one and records its id. Preview, capture and release act on that
 * single instance, and each does nothing when no camera is open. The recorded id also drives
 * calculateCameraPreviewOrientation and is reused by CameraSurfaceView when its surface is
 * recreated.
 */
package com.dralero.ctsm.activity.scan.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 拍照用的单个相机：打开、预览、拍照、切换前后摄像头
 */
public class CameraUtils {
    /**
     * Static, so every caller shares this one camera; opening another id replaces it.
     */
    private static Camera sCamera;
    /**
     * Starts as the back camera and changes only after a successful openCamera.
     */
    private static int sCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;

    public static void openCamera(int cameraID) {
        // Frees any camera already held before opening, so the class never holds two cameras at
        // once.
        releaseCamera();
        sCamera = Camera.open(cameraID);
        // The id is stored only after Camera.open returns; if open throws, the old id stays and
        // sCamera remains null after the release above.
        sCameraID = cameraID;
    }

    public static void startPreviewDisplay(SurfaceHolder holder) {
        if (sCamera == null) {
            return;
        }
        // A failed display bind is only logged, and the preview is still started.
        try {
            sCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sCamera.startPreview();
    }

    /**
     * Switching is a full reopen: the old camera is released, the new id recorded, and preview
     * restarted on the same holder.
     */
    public static void switchCamera(int cameraID, SurfaceHolder holder) {
        openCamera(cameraID);
        startPreviewDisplay(holder);
    }

    public static void startPreview() {
        if (sCamera != null) {
            sCamera.startPreview();
        }
    }

    public static void stopPreview() {
        if (sCamera != null) {
            sCamera.stopPreview();
        }
    }

    public static void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (sCamera != null) {
            sCamera.takePicture(shutter, raw, jpeg);
        }
    }

    public static void releaseCamera() {
        if (sCamera != null) {
            // Preview is stopped before release, and the field is then cleared so the guarded
            // methods become no-ops.
            sCamera.stopPreview();
            sCamera.release();
            sCamera = null;
        }
    }

    public static int getCameraID() {
        return sCameraID;
    }

    /**
     * 预览画面需旋转的角度：摄像头安装角度与屏幕方向之差
     */
    public static int calculateCameraPreviewOrientation(Activity activity) {
        // Example for a back camera with sensor orientation 90 and display rotation 90: (90 - 90 +
        // 360) % 360 = 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(sCameraID, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Front cameras are mirrored, so the angle is negated. Example: orientation 270 with
        // rotation 0 gives (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
