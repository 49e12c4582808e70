package com.eldeza.app.util;

import android.graphics.Bitmap;

import com.yalantis.ucrop.UCrop;

/**
 * The crop settings the picture pickers share: a fixed x:y frame the user can't resize, PNG output.
 */
public class CropUtils {

    public static UCrop.Options buildOptions(float x, float y) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setShowCropGrid(false);
        options.withAspectRatio(x, y);
        options.isCropDragSmoothToCenter(false);
        options.setFreeStyleCropEnabled(false);
        return options;
    }
}
