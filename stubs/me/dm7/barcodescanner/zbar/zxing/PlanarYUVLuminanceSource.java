// Stand-in for the modified barcodescanner's PlanarYUVLuminanceSource: gives the cropped Y (luminance) plane of a camera frame.
package me.dm7.barcodescanner.zbar.zxing;

public class PlanarYUVLuminanceSource {
    private final byte[] yuv;
    private final int dataWidth, left, top, width, height;

    public PlanarYUVLuminanceSource(byte[] yuv, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean reverseHorizontal) {
        this.yuv = yuv;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public byte[] getMatrix() {
        byte[] m = new byte[width * height];
        for (int y = 0; y < height; y++) System.arraycopy(yuv, (top + y) * dataWidth + left, m, y * width, width);
        return m;
    }
}
