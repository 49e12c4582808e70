/* Stand-in for Android-skin-support (not served here): keeps the resource id of an ImageView's android:src
 * and sets the current skin's variant on applySkin(). */
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatImageHelper extends SkinCompatHelper {
    private final ImageView mView;
    private int mSrcResId = INVALID_ID;

    public SkinCompatImageHelper(ImageView view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Only android:src is read in this stub; the library also skins app:srcCompat, so a
        // srcCompat image stays unskinned here.
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
        try {
            mSrcResId = a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void setImageResource(int resId) {
        mSrcResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        mSrcResId = checkResourceId(mSrcResId);
        if (mSrcResId != INVALID_ID) {
            mView.setImageDrawable(SkinCompatResources.getDrawable(mView.getContext(), mSrcResId));
        }
    }
}
