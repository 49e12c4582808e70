/* Stand-in for Android-skin-support's SkinCompatBackgroundHelper (not served here): keeps the resource id of a
 * view's android:background and sets the current skin's variant of it on applySkin(). */
package skin.support.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper extends SkinCompatHelper {
    private final View mView;
    private int mBackgroundResId = INVALID_ID;

    public SkinCompatBackgroundHelper(View view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, defStyleAttr, 0);
        try {
            mBackgroundResId = a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        mBackgroundResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        mBackgroundResId = checkResourceId(mBackgroundResId);
        if (mBackgroundResId == INVALID_ID) return;
        Drawable drawable = SkinCompatResources.getDrawable(mView.getContext(), mBackgroundResId);
        if (drawable == null) return;
        int l = mView.getPaddingLeft(), t = mView.getPaddingTop(), r = mView.getPaddingRight(), b = mView.getPaddingBottom();
        mView.setBackground(drawable);
        mView.setPadding(l, t, r, b);
    }
}
