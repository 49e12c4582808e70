/* Stand-in for the uCrop library (PictureSelector fork; not served here): a centre crop to the asked aspect ratio and size with Bitmap APIs, written to the output Uri and reported through the activity result. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops at once, with no screen: the largest centred part of the source with the asked aspect
 * ratio (the whole image when none is asked), scaled down to the maximum size, written to the
 * output Uri in the asked format; the result carries the output Uri and size, or the error.
 */
public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            if (input == null || output == null) throw new IllegalArgumentException("Both input and output Uri must be specified");
            Bitmap source = decode(input);
            if (source == null) throw new IOException("Cannot decode " + input);
            Bitmap cropped = crop(source, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            if (formatName != null) format = Bitmap.CompressFormat.valueOf(formatName);
            int quality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
            write(cropped, output, format, quality);
            Intent result = new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, cropped.getWidth() / (float) cropped.getHeight())
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, cropped.getWidth())
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, cropped.getHeight())
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, (source.getWidth() - cropped.getWidth()) / 2)
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, (source.getHeight() - cropped.getHeight()) / 2);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return BitmapFactory.decodeFile(uri.getPath());
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) return null;
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /** The centred crop with ratio x:y, scaled to fit within maxW x maxH (0 = no limit). */
    static Bitmap crop(Bitmap source, float ratioX, float ratioY, int maxW, int maxH) {
        int w = source.getWidth(), h = source.getHeight();
        int cw = w, ch = h;
        if (ratioX > 0f && ratioY > 0f) {
            float ratio = ratioX / ratioY;
            if (w / (float) h > ratio) cw = Math.max(1, Math.round(h * ratio));
            else ch = Math.max(1, Math.round(w / ratio));
        }
        Bitmap out = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        float scale = 1f;
        if (maxW > 0 && cw > maxW) scale = Math.min(scale, maxW / (float) cw);
        if (maxH > 0 && ch > maxH) scale = Math.min(scale, maxH / (float) ch);
        if (scale < 1f) {
            out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true);
        }
        return out;
    }

    private void write(Bitmap bitmap, Uri output, Bitmap.CompressFormat format, int quality) throws IOException {
        OutputStream os;
        if ("file".equals(output.getScheme()) || output.getScheme() == null) {
            java.io.File f = new java.io.File(output.getPath());
            java.io.File parent = f.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            os = new java.io.FileOutputStream(f);
        } else {
            os = getContentResolver().openOutputStream(output);
        }
        if (os == null) throw new IOException("Cannot write " + output);
        try {
            bitmap.compress(format, quality, os);
        } finally {
            os.close();
        }
    }
}
