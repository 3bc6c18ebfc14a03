/*
 * Shows a camera preview on a SurfaceView and passes each preview frame, with the current display
 * rotation, to the OCR Param class. The caller first supplies an opened Camera via setmCamera and
 * a RectView via setmRectView, and the SurfaceHolder callbacks then drive everything. On each
 * surface change the preview is stopped and its orientation set from the window rotation. It is
 * then sized, and the view resized to match, on the first change only, before it restarts and a
 * horizontal band is drawn on the RectView. safeToTakePicture is raised once the preview runs and
 * after each capture, and lowered by invalidateCamera.
 */
package com.dralero.ctsm.activity.scan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralero.ctsm.activity.scan.ocr.Param;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback {
    private static final String TAG = "CameraPreview";
    private SurfaceHolder mHolder;
    /**
     * Set only by setmCamera; the surface callbacks use it directly, so it must be assigned before
     * the surface is created.
     */
    private Camera mCamera;
    private LinearLayout frame = null;
    private RelativeLayout innerFrame = null;
    private Camera.Size cameraSize;
    /**
     * Guards the one-time size selection and layout change in initPreview; later surface changes
     * only rebind the display.
     */
    private boolean cameraConfigured = false;
    private int mCameraId = 0; //摄像头id
    /**
     * Last value passed to setDisplayOrientation, attached to each preview frame in
     * onPreviewFrame.
     */
    private int mCameraRotation = 0; //摄像头旋转角度
    private RectView mRectView = null;
    private boolean safeToTakePicture = false;
    private OnCameraPreviewCallback mCallback;
    private long takePicTime = 0;
    private static final long clickStart = 500;
    private static final long clickInterval = 100;

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPreviewCallback(OnCameraPreviewCallback callback) {
        mCallback = callback;
    }

    //初始化 CameraPreview
    public void init() {
        mHolder = this.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * 设置摄像头
     * @param camera 摄像头
     * @param camareId 摄像头id
     */
    public void setmCamera(Camera camera, int camareId) {
        this.mCamera = camera;
        this.mCameraId = camareId;
        // Registers this view for frames; surfaceChanged registers it again after restarting the
        // preview.
        mCamera.setPreviewCallback(this);
    }


    public void setmRectView(RectView rectView) {
        this.mRectView = rectView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A failure here is only logged, and the preview stays off until surfaceChanged starts
            // it again.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamera.stopPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null) {
            return;
        }

        // The preview is stopped before its orientation and size are changed; any exception from
        // stopping is ignored.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {

        }

        // Orientation and size are set while stopped, then the preview restarts, the frame
        // callback is re-registered and the band drawn; safeToTakePicture is raised only if every
        // step succeeds.
        try {
            this.setCameraDisplayOrientation(mCameraId, mCamera);
            //设置拍摄预览的宽高
            this.initPreview(w, h);
            this.startPreview();
            mCamera.setPreviewCallback(this);
            drawInfo();
            safeToTakePicture = true;
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }


    /**
     * Draws a full-width band centred vertically, its height a sixth of the view width, from the
     * view's position in its parent: a 1080-wide view from top 0 to bottom 1920 gives height 180,
     * so the band covers 870 to 1050.
     */
    private void drawInfo() {
        int cameraHeight = (getTop() + getBottom()) / 2;
        int cameraWidth = getWidth(); // 获取宽度


        int height = cameraWidth/6;
        RectF rectf = new RectF(getLeft(), cameraHeight - (height / 2), getRight(), cameraHeight + (height / 2));

        mRectView.drawRect(rectf);
    }

    /**
     * 获取最合适的相机分辨率：宽度不超过 width 的最大分辨率
     * @param width
     * @param height
     * @param params  相机封装的参数类
     * @return
     */
    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters params) {
        // Keeps the supported size with the largest area whose width is at most width; on equal
        // areas the earlier one stays. With width 1080 and sizes 1920x1080, 1280x720, 640x480, the
        // first is skipped and 1280x720 beats 640x480. The result is also stored in cameraSize.
        Camera.Size bestSize = null;
        // 循环请求相机分辨率
        for (Camera.Size s : params.getSupportedPreviewSizes()) {
            if (s.width <= width) {
                if (bestSize != null) {
                    int bestArea = bestSize.width * bestSize.height;
                    if (s.width * s.height <= bestArea) {
                        continue;
                    }
                }
                bestSize = s;
            }
        }

        cameraSize = bestSize;

        Log.e("Camera", "分辨率---->" + bestSize.width + "/" + bestSize.height);

        return bestSize;
    }


    /**
     * The size and layout are applied only on the first call that finds a size; after that each
     * call with a camera and surface just binds the camera to the holder, hiding the view with
     * GONE if binding fails.
     */
    private void initPreview(int width, int height) {
        if (mCamera != null && mHolder.getSurface() != null) {
            if (!cameraConfigured) {
                Camera.Parameters parameters = mCamera.getParameters();
                Camera.Size size = getBestPreviewSize(width, height, parameters);
                // 判断拿到的 size
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    mCamera.setParameters(parameters);
                    cameraConfigured = true;
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // The view gets the full screen width and a height scaled by the preview
                    // aspect: 1280x720 on a 1080-wide screen gives 607.
                    int screenHeight = dm.heightPixels;
                    int screenWidth = dm.widthPixels;
                    double ratio;
                    ratio = (double) size.height / (double) size.width;
                    // The view must already have layout params from its parent here.
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = (int) (((double) screenWidth) * ratio);
                    setLayoutParams(lp);
                    // lp.width equals screenWidth here, so this always evaluates to 0.
                    int finalWidth = (int) ((double) lp.width / 2 - ((double) screenWidth / 2));
                    this.animate().translationX(-finalWidth);
                }
            }

            try {
                mCamera.setPreviewDisplay(mHolder);
            } catch (Throwable ex) {
                setVisibility(GONE);
            }
        }
    }


    /**
     * Starts only after initPreview has set a size; if no size qualified the preview stays
     * stopped.
     */
    private void startPreview() {
        if (cameraConfigured && mCamera != null) {
            mCamera.startPreview();
        }
    }


    /**
     * 根据当前窗口旋转角度设置相机预览方向
     *
     * @param cameraId
     * @param camera
     */
    public void setCameraDisplayOrientation(int cameraId, Camera camera) {
        // Derives the clockwise angle for setDisplayOrientation from the camera's mounting angle
        // and the window rotation; getContext must be an Activity for the cast below.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info); // 获取当前相机属性

        //rotation是预览Window的旋转方向，对于手机而言，当竖屏拿着手机的时候，rotation是Surface.ROTATION_0，
        //当把手机向右旋转90度至横屏，rotation应该是Surface.ROTATION_90，当把手机向右旋转一百八十度至竖屏反，rotation应该是Surface.ROTATION_180，
        //当把手机向右旋转两百七十度至反向横屏，rotation应该是Surface.ROTATION_270。
        // 获取当前窗体界面中的显示旋转角度
        int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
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
        //camera.setDisplayOrientation是相机预览的顺时针旋转的角度,
        //对于后置相机而言，当rotation为Surface.ROTATION_90的时候，预览相机应该逆时针90度，所以此时给camera.setDisplayOrientation的角度应该是90度,
        //而rotation为Surface.ROTATION_270的时候，预览相机应该逆时针270度，所以此时给camera.setDisplayOrientation的角度应该是270度。
        //对于前置相机而言，就是rotation衍生三角形的不带顶点的那个角，和camera.setDisplayOrientation的角度相加等于360度
        int result;
        // Front camera: add, then take the complement to undo mirroring, e.g. mounting 270 at
        // ROTATION_0 gives 270, then 90. Back camera: subtract, adding 360 to stay non-negative,
        // e.g. mounting 90 at ROTATION_90 gives 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            Log.d(TAG, String.format("Rotate info,view : %d,camare %d", degrees, info.orientation));
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);

        this.mCameraRotation = result;
    }


    /**
     * picture taken
     * data byte
     * camera
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The camera stops its preview after a capture, so it restarts here before capture is
        // allowed again.
        mCamera.startPreview();
        safeToTakePicture = true;
    }

    /**
     * not picture available
     */
    public void invalidateCamera() {
        safeToTakePicture = false;
    }


    /**
     * Wraps each frame's bytes with the preview size, re-read from the camera parameters per
     * frame, and mCameraRotation in a Param.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        final Camera.Size previewSize = camera.getParameters().getPreviewSize();

        new Param(previewSize.width, previewSize.height, data, null, null).setRotation(this.mCameraRotation);
    }

    public void takePicture() {
    }


    public interface OnCameraPreviewCallback {
        void onTakePreviewBitmap(Bitmap bitmap);
    }
}
