/* Stand-in for the Umeng share SDK (not served here): an image to share (bitmap, bytes or file) with its thumbnail and compression. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    private final Context context;
    private final Object source;
    private UMImage thumb;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.source = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        this.context = context;
        this.source = bytes;
    }

    public UMImage(Context context, File file) {
        this.context = context;
        this.source = file;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.source = url;
    }

    public Context getContext() {
        return context;
    }

    /** The Bitmap, byte[], File or URL it was made from. */
    public Object getSource() {
        return source;
    }

    public UMImage getThumb() {
        return thumb;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
