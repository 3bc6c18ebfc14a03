/*
 * Carries one preview frame to the recognisers. The constructor fixes the frame size, its byte
 * data, the on-screen display rectangle and the screen size. Rotation and a separate source byte
 * array are attached afterwards through setters.
 */
package com.dralero.ctsm.activity.scan.ocr;

import android.graphics.RectF;
import android.util.Size;

/**
 * 一帧预览数据(NV21)及取景框，交给条码识别和 OCR 识别
 */
public class Param {
    private int width;
    private int height;
    private byte[] data;
    private RectF displayRect;
    private Size screenSize;
    /**
     * Stays 0 until setRotation is called.
     */
    private int rotation;
    /**
     * Null until setSource is called, and held apart from the constructor's data array.
     */
    private byte[] source;

    public Param(int width, int height, byte[] data, RectF displayRect, Size screenSize) {
        this.width = width;
        this.height = height;
        this.data = data;
        this.displayRect = displayRect;
        this.screenSize = screenSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getData() {
        return data;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public byte[] getSource() {
        return source;
    }

    public void setSource(byte[] source) {
        this.source = source;
    }
}
