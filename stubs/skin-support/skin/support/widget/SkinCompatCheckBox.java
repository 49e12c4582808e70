/* Stand-in for Android-skin-support's SkinCompatCheckBox (not served here): a AppCompatCheckBox whose background, text colours, check mark
 * follow the current skin (resource ids read from XML, re-resolved on applySkin()). */
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatCheckBox extends AppCompatCheckBox implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper mBackgroundTintHelper;
    private SkinCompatTextHelper mTextHelper;
    private int mButtonResId = SkinCompatHelper.INVALID_ID;

    public SkinCompatCheckBox(Context context) {
        this(context, null);
    }

    public SkinCompatCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.checkboxStyle);
    }

    public SkinCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        mTextHelper = new SkinCompatTextHelper(this);
        mTextHelper.loadFromAttributes(attrs, defStyleAttr);
        // Only android:button is read in this stub, with no button tint, which the library's
        // compound-button helper also skins.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.button}, defStyleAttr, 0);
        mButtonResId = a.getResourceId(0, SkinCompatHelper.INVALID_ID);
        a.recycle();
        applyButton();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundTintHelper != null) mBackgroundTintHelper.onSetBackgroundResource(resId);
    }

    @Override
    public void setButtonDrawable(int resId) {
        super.setButtonDrawable(resId);
        mButtonResId = resId;
        applyButton();
    }

    private void applyButton() {
        mButtonResId = SkinCompatHelper.checkResourceId(mButtonResId);
        if (mButtonResId != SkinCompatHelper.INVALID_ID) {
            setButtonDrawable(SkinCompatResources.getDrawable(getContext(), mButtonResId));
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) mBackgroundTintHelper.applySkin();
        if (mTextHelper != null) mTextHelper.applySkin();
        applyButton();
    }
}
