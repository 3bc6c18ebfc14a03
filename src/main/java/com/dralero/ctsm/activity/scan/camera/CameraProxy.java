/*
 * Wraps the back-facing camera for scan preview. startPreview opens the camera lazily, binds it to
 * a SurfaceTexture and applies the stored frame callback and flash state. releaseCamera frees it
 * and clears the reference, so a later startPreview opens it afresh. The flash flag and the
 * callback are fields of the proxy, so both survive a release and come back on the next start.
 */
package com.dralero.ctsm.activity.scan.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * 扫描用的后置相机：预览帧回调、对焦、闪光灯(0 关, 1 开)
 */
public class CameraProxy {
    private Camera mCamera;
    private Camera.PreviewCallback mPreviewCallback;
    /**
     * Kept across releaseCamera, so a torch turned on before the camera was released comes back on
     * at the next startPreview.
     */
    private int mFlash = 0;

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
        // With a camera open, the callback takes effect at once; otherwise it is only stored, and
        // startPreview applies it.
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public void startPreview(SurfaceTexture surface) {
        if (mCamera == null) {
            // Opens only when there is no camera, so repeated startPreview calls reuse the open
            // camera.
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        // A failed texture bind is only logged; startPreview still goes on to start the preview.
        try {
            mCamera.setPreviewTexture(surface);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
        // Re-applies torch mode after starting, since a newly opened camera does not carry the
        // proxy's stored flash setting.
        if (mFlash == 1) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            // The frame callback is cleared before stopping and releasing, so no frame is
            // delivered against a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public boolean focusOnPoint(int x, int y, int width, int height) {
        // Returns false with no open camera. Otherwise it starts autofocus with no completion
        // callback and returns true.
        if (mCamera == null) {
            return false;
        }
        mCamera.autoFocus(null);
        return true;
    }

    public void toggleFlash() {
        // 1 - mFlash flips 0 to 1 and 1 to 0; the flag changes even with no camera open, so the
        // new state applies at the next startPreview.
        mFlash = 1 - mFlash;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mFlash == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    public int getFlash() {
        return mFlash;
    }

    public int calculateCameraPreviewOrientation(Activity activity) {
        // Delegates to CameraUtils, which computes the angle from its own stored camera id, not
        // from this proxy's camera.
        return CameraUtils.calculateCameraPreviewOrientation(activity);
    }
}
