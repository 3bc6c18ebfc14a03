/*
 * Holds static model input settings: a three-value shape array plus three-element mean and
 * standard-deviation arrays, all public and reassignable by any caller.
 */
package com.android.st_ocr;

/**
 * 模型输入参数
 */
public class Config {
    public static long[] inputShape = new long[]{1, 3, 960};
    public static float[] inputMean = new float[]{0.485f, 0.456f, 0.406f};
    public static float[] inputStd = new float[]{0.229f, 0.224f, 0.225f};
}
