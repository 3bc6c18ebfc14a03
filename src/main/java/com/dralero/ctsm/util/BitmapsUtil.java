/*
 * Bitmap helpers for photos and camera frames: sampled decoding from a file path, a timestamp
 * drawn on a copy, and conversion of an NV21 preview frame into a rotated bitmap.
 */
package com.dralero.ctsm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.dralero.ctsm.activity.scan.ocr.Param;

import java.io.ByteArrayOutputStream;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片处理：按尺寸压缩、加时间水印
 */
public class BitmapsUtil {

    /**
     * 按目标宽高计算采样率读取图片，图片不会小于目标尺寸的一半
     */
    public static Bitmap compressBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode returns no bitmap but fills outWidth and outHeight.
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size while one more halving still meets both targets, so each side
        // stays at least the requested size: 4000x3000 with 800x600 stops at 4, giving 1000x750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 在图片左下角写上拍照时间
     */
    public static Bitmap addText(Bitmap src) {
        // Canvas needs a mutable bitmap, so the text is drawn on a mutable copy and src is left
        // unchanged.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // Text size scales with width: a 1000 px wide image gets 50 px text, drawn 25 px in from
        // the left and 25 px above the bottom, stamped with the time of this call.
        paint.setTextSize(bitmap.getWidth() / 20f);
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        new Canvas(bitmap).drawText(text, paint.getTextSize() / 2, bitmap.getHeight() - paint.getTextSize() / 2, paint);
        return bitmap;
    }

    /**
     * 预览帧(NV21)转图片，并按预览方向旋转
     */
    public static Bitmap byteToBitmap(Param param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(param.getSource(), ImageFormat.NV21, param.getWidth(), param.getHeight(), null)
                .compressToJpeg(new Rect(0, 0, param.getWidth(), param.getHeight()), 80, out);
        byte[] jpeg = out.toByteArray();
        return ImageUtils.rotateBitmapByDegree(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), param.getRotation());
    }
}
