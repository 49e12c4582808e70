package com.eldeza.app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Draws the screen under a see-through status bar and pushes the given tool bar down by the status
 * bar's height so it stays readable; alpha is how dark the status bar is tinted (0..1).
 */
public class StatusBarUtils {

    public static void immersiveStatusBar(Activity activity, View toolbar, float alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb((int) (alpha * 255), 0, 0, 0));
        if (toolbar != null) {
            int top = com.blankj.utilcode.util.BarUtils.getStatusBarHeight();
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }
}
