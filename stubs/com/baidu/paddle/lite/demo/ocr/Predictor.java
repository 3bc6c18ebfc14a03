// Stand-in for the Paddle-Lite OCR demo's Predictor: no native engine or model here, so it never loads and reads no text.
package com.baidu.paddle.lite.demo.ocr;

import android.content.Context;
import android.graphics.Bitmap;

public class Predictor {
    public boolean init(Context appCtx, String modelPath, String labelPath, int cpuThreadNum, String cpuPowerMode,
                        String inputColorFormat, long[] inputShape, float[] inputMean, float[] inputStd, float scoreThreshold) {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean runModel() {
        return false;
    }

    public void releaseModel() {
    }

    public void setInputImage(Bitmap image) {
    }

    public String outputResult() {
        return "";
    }
}
