/*
 * Static bitmap helpers that load and decode an image from app assets, rotate a bitmap through a
 * Matrix, and write a bitmap to a file path as JPEG.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageUtils {

    /**
     * 读取assets中的图片，不存在时为null
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // decodeStream returns null for data it cannot decode, so a null result can mean
            // either a missing file or an unreadable image.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按角度旋转图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new bitmap sized to the rotated bounds, so a 100x50 bitmap turned 90 degrees
        // becomes 50x100; true turns on filtering.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * 以JPEG格式保存图片
     */
    public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws Exception {
        FileOutputStream fos = new FileOutputStream(filePath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        fos.close();
    }
}
