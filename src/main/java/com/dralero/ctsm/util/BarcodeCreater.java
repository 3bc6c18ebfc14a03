/*
 * Draws a CODE_128 barcode with ZXing into a bitmap, optionally reserving a white band under the
 * bars for the encoded text.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 生成条形码图片（CODE_128）
 */
public class BarcodeCreater {

    /**
     * @param displayCode 是否在条码下方显示内容文字
     * @return 内容为空或编码失败时返回null
     */
    public static Bitmap creatBarcodeNew(Context context, String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        // The text band is twice the text size. E.g. at density 2, textSize is 32 px, so a 200 px
        // request encodes 136 px of bars and leaves 64 px for text.
        int textSize = displayCode ? DensityUtil.dip2px(context, 16) : 0;
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight - textSize * 2);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Width comes from the matrix, which may differ from desiredWidth, so the bitmap follows
        // the encoder's size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height + textSize * 2, Bitmap.Config.ARGB_8888);
        // Fills the whole bitmap white first, because setPixels only covers the bar area and the
        // text band would otherwise stay transparent.
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (displayCode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centred horizontally; the baseline sits 1.5 text sizes below the bars, which is 184
            // px in the example above.
            new Canvas(bitmap).drawText(contents, width / 2f, height + textSize * 1.5f, paint);
        }
        return bitmap;
    }
}
