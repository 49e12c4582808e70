/* Stand-in for the uCrop library (PictureSelector fork; not served here): a centre crop to the asked aspect ratio and size with Bitmap APIs, written to the output Uri and reported through the activity result. */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/** How the crop screen loads images (kept for the caller's engine). */
public interface UCropImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
