/* Stand-in for Android-skin-support (not served here): keeps the resource ids of a TextView's
 * android:textColor / android:textColorHint and sets the current skin's variants on applySkin(). */
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextHelper extends SkinCompatHelper {
    private final TextView mView;
    private int mTextColorResId = INVALID_ID;
    private int mTextColorHintResId = INVALID_ID;

    public SkinCompatTextHelper(TextView view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Only textColor and textColorHint are read in this stub; the library's helper also skins
        // compound drawables such as android:drawableLeft.
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor, android.R.attr.textColorHint}, defStyleAttr, 0);
        try {
            mTextColorResId = a.getResourceId(0, INVALID_ID);
            mTextColorHintResId = a.getResourceId(1, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    @Override
    public void applySkin() {
        mTextColorResId = checkResourceId(mTextColorResId);
        if (mTextColorResId != INVALID_ID) {
            mView.setTextColor(SkinCompatResources.getColorStateList(mView.getContext(), mTextColorResId));
        }
        mTextColorHintResId = checkResourceId(mTextColorHintResId);
        if (mTextColorHintResId != INVALID_ID) {
            mView.setHintTextColor(SkinCompatResources.getColorStateList(mView.getContext(), mTextColorHintResId));
        }
    }
}
