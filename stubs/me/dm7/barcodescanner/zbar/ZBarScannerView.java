// Stand-in for the modified barcodescanner ZBarScannerView: an empty frame with no camera, so no result is ever handed to the ResultHandler.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, boolean flag) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler handler) {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    public void stopCameraPreview() {
    }

    public void resumeCameraPreview(ResultHandler handler) {
    }

    public void setFlash(boolean flag) {
    }

    public void toggleFlash() {
    }

    public void closeFlash() {
    }

    public void setViewFinderViewTop(boolean top) {
    }
}
