/*
 * Listens to global layouts of the activity's content child and, when the visible window bottom
 * moves, sets that child's height to the visible bottom while a keyboard-sized gap is open, else
 * back to MATCH_PARENT.
 */
package com.eldeza.app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * For full-screen screens, where adjustResize does nothing: shrinks the content to the part the
 * soft keyboard leaves visible, so the focused field is not hidden behind it.
 */
public class SoftHideKeyBoardUtil {

    private final View child;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = child == null ? null : (FrameLayout.LayoutParams) child.getLayoutParams();
        if (child != null) {
            child.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResize);
        }
    }

    private void possiblyResize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int full = child.getRootView().getHeight();
            int keyboard = full - usableHeightNow;
            // A gap over a quarter of the root height counts as the keyboard: root 2000 px and
            // bottom 1200 give 800 > 500, so the height becomes 1200; bottom 1900 leaves 100 and
            // restores MATCH_PARENT.
            params.height = keyboard > full / 4 ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
