/*
 * Full-screen camera screen for retaking a parcel photo: once camera permission is held it adds a
 * preview surface, and the take button captures a JPEG. The captured frame is decoded, rotated to
 * the preview orientation and stamped with text. It is then handed back through the static
 * ShowImagesActivity.transData list, not through the result intent, and the activity finishes with
 * RESULT_OK.
 */
package com.dralero.ctsm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.camera.CameraSurfaceView;
import com.dralero.ctsm.activity.scan.camera.CameraUtils;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.Image;
import com.dralero.ctsm.util.BitmapsUtil;
import com.dralero.ctsm.util.ImageUtils;

import java.util.ArrayList;

public class ExpressRemakePhotoActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;

    /**
     * Set only when permission is granted through the request dialog; onResume restarts the
     * preview only when it is true.
     */
    private boolean mCameraRequested;
    private CameraSurfaceView mCameraSurfaceView;
    /**
     * Preview rotation in degrees from CameraUtils, applied to every captured bitmap.
     */
    private int mOrientation;

    private FrameLayout mAspectLayout;
    ImageView mBtnTake;

    public static void start(Activity activity, int requestCode, Bitmap bm) {
        Intent intent = new Intent(activity, ExpressRemakePhotoActivity.class);
        // The bitmap is sent as a Parcelable extra under "bitmap".
        intent.putExtra("bitmap", bm);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_express_remake_photo;
    }

    @Override
    public void initComponent() {
        setTitle("重拍");
        boolean checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
        if (checkCameraPermission) {
            initView();
        } else {
            // Storage write permission is requested with the camera, but only the first result,
            // the camera's, is checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
        }
        View backView = findViewById(R.id.tv_header_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mAspectLayout = (FrameLayout) findViewById(R.id.layout_aspect);
        mBtnTake = (ImageView) findViewById(R.id.btn_take);
        mCameraSurfaceView = new CameraSurfaceView(this);
        mAspectLayout.addView(mCameraSurfaceView);
        mOrientation = CameraUtils.calculateCameraPreviewOrientation(this);
        // Clicks go to this activity's onClick override, which reacts only to the take button.
        mBtnTake.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCameraRequested = true;
                initView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mCameraRequested) {
            CameraUtils.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview every time the activity pauses, whether or not it was started here.
        CameraUtils.stopPreview();
    }

    @Override
    public void doNet() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take) {
            takePicture();
        }
    }

    private void takePicture() {
        CameraUtils.takePicture(() -> {

        }, null, (data, camera) -> {
            // The JPEG callback's byte array is decoded, rotated by mOrientation, then passed to
            // BitmapsUtil.addText, each step replacing bm.
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            bm = ImageUtils.rotateBitmapByDegree(bm, mOrientation);
            bm = BitmapsUtil.addText(bm);
            if (data != null) {
                ArrayList<Image> arrayList = new ArrayList<>();
                Image image = new Image();
                image.bitmap = bm;
                arrayList.add(image);
                // The photo is passed through a static field, so the caller must read
                // ShowImagesActivity.transData after getting RESULT_OK; the result intent carries
                // nothing.
                ShowImagesActivity.transData = arrayList;
                setResult(RESULT_OK, new Intent());
                finish();
            }
            CameraUtils.startPreview();
        });
    }

    private void switchCamera() {
        if (mCameraSurfaceView != null) {
            // 1 - id toggles between camera ids 0 and 1, e.g. 0 gives 1; the orientation is
            // recomputed because the two cameras can need different rotations.
            CameraUtils.switchCamera(1 - CameraUtils.getCameraID(), mCameraSurfaceView.getHolder());
            mOrientation = CameraUtils.calculateCameraPreviewOrientation(this);
        }
    }
}
