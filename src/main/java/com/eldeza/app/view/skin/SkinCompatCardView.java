/*
 * Keeps a CardView's background color in step with the skin. The constructor stores the resource
 * id behind cardBackgroundColor and applies it, and applySkin resolves the same id again on each
 * skin change. A card with id 0 is left with its own color.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.eldeza.app.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatCardView extends CardView implements SkinCompatSupportable {
    private int mBgColorResId = 0;

    public SkinCompatCardView(Context context) {
        this(context, null);
    }

    public SkinCompatCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CardView, defStyleAttr, 0);
        // 0 means no color resource, for example a literal color.
        mBgColorResId = ta.getResourceId(R.styleable.CardView_cardBackgroundColor, 0);
        ta.recycle();
        // Applying here makes the first draw use the current skin's color rather than the value
        // resolved from the attribute.
        applyBgColorResource();
    }

    private void applyBgColorResource() {
        // The checked id replaces the stored one, so once the check returns 0 the color is skipped
        // on later skin changes as well.
        mBgColorResId = SkinCompatHelper.checkResourceId(mBgColorResId);
        if (mBgColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), mBgColorResId);
            // Only the card background changes; elevation, radius and content stay untouched.
            this.setCardBackgroundColor(color);
        }
    }

    @Override
    public void applySkin() {
        applyBgColorResource();
    }
}
