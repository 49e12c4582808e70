package com.lordanix.sifliotasdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

/**
 * Frame helpers of the video preview.
 */
public class ImageUtil {

    /**
     * The bitmap rotated (degrees) and optionally mirrored, then scaled to fit width x height
     * keeping its aspect, centred on black.
     */
    public static Bitmap aspectToSize(Bitmap src, int width, int height, int rotation, boolean mirroredHorizontally) {
        Matrix m = new Matrix();
        m.postRotate(rotation);
        if (mirroredHorizontally) {
            m.postScale(-1, 1);
        }
        Bitmap turned = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        float scale = Math.min(width / (float) turned.getWidth(), height / (float) turned.getHeight());
        int w = Math.max(1, Math.round(turned.getWidth() * scale));
        int h = Math.max(1, Math.round(turned.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(turned, w, h, true);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(scaled, (width - w) / 2f, (height - h) / 2f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * JPEG (YCbCr) bytes of the bitmap at quality 0..100.
     */
    public static byte[] makeYCbCrJpg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        return out.toByteArray();
    }
}
