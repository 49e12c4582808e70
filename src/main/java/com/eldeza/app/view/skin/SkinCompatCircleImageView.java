/*
 * Keeps a CircleImageView's background and border color in step with the skin. The constructor
 * loads the background helper and reads one color resource id. applySolidColorResource resolves
 * that id through the skin and sets it as the border color. applySkin repeats both steps.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.eldeza.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatCircleImageView extends CircleImageView implements SkinCompatSupportable {
    /**
     * Resource id used for the border color, or 0 when none was read or the check rejected it.
     */
    private int mSolidColorResId = 0;
    private SkinCompatBackgroundHelper mSolidColorHelper;

    public SkinCompatCircleImageView(Context context) {
        this(context, null);
    }

    public SkinCompatCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSolidColorHelper = new SkinCompatBackgroundHelper(this);
        mSolidColorHelper.loadFromAttributes(attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        // Reads the resource id at index 0 of the CircleImageView styleable; 0 when that attribute
        // is absent or holds no resource reference.
        mSolidColorResId = ta.getResourceId(0, 0);
        ta.recycle();
        applySolidColorResource();
    }

    private void applySolidColorResource() {
        mSolidColorResId = SkinCompatHelper.checkResourceId(mSolidColorResId);
        if (mSolidColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), mSolidColorResId);
            // Only the border color is changed; the image itself is left as it is.
            this.setBorderColor(color);
        }
    }

    @Override
    public void applySkin() {
        // The helper is set only after super returns, so this guard covers a call that comes
        // before then.
        if (mSolidColorHelper != null) {
            mSolidColorHelper.applySkin();
        }
        applySolidColorResource();
    }
}
