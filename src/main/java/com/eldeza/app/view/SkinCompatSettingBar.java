/*
 * Builds a horizontal settings row in code: a hidden icon, a title that takes the spare width, a
 * value aligned to the end and a fixed "›" mark. Colours come from the skin library when the row
 * is built, and the four platform attributes in ATTRS are read once in the constructor to fill the
 * same views that the setters change later. The getters hand out the inner TextViews for changes
 * the class does not cover.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldeza.app.R;

import skin.support.content.res.SkinCompatResources;

/**
 * A settings row: optional icon and title on the left, a value on the right, and a "›" mark. In
 * layouts it takes platform attributes: android:text (title), android:hint (value),
 * android:drawableStart (icon) and android:textColor (title colour). Its colours are the current skin's: the title
 * the skin's text colour (or its variant of android:textColor), the value and the mark its light text colour.
 */
public class SkinCompatSettingBar extends LinearLayout {

    /**
     * Attribute ids read through obtainStyledAttributes; the indices 0 to 3 used in the
     * constructor follow this order, so reordering the array changes which value each index
     * returns.
     */
    private static final int[] ATTRS = {
            android.R.attr.text, android.R.attr.hint, android.R.attr.drawableStart, android.R.attr.textColor};

    private final ImageView mLeftIcon;
    private final TextView mLeftView;
    private final TextView mRightView;

    public SkinCompatSettingBar(Context context) {
        this(context, null);
    }

    public SkinCompatSettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatSettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        setPadding(pad, dp(14), pad, dp(14));
        setClickable(true);

        mLeftIcon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(dp(24), dp(24));
        iconLp.rightMargin = dp(10);
        mLeftIcon.setVisibility(GONE);
        addView(mLeftIcon, iconLp);

        mLeftView = new TextView(context);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 lets the title take all the space the value and mark leave,
        // pushing them to the end.
        addView(mLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mRightView = new TextView(context);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView arrow = new TextView(context);
        arrow.setText("\u203A");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = dp(6);
        addView(arrow, arrowLp);
        int shallow = SkinCompatResources.getColor(context, R.color.shallowTextColor);
        mRightView.setTextColor(shallow);
        arrow.setTextColor(shallow);
        mLeftView.setTextColor(SkinCompatResources.getColorStateList(context, R.color.defaultTextColor));

        // A row created without attributes keeps empty texts, no icon and the skin title colour.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            setLeftText(array.getText(0));
            setRightText(array.getText(1));
            Drawable icon = array.getDrawable(2);
            if (icon != null) {
                setLeftDrawable(icon);
            }
            // A colour given as a resource is looked up through the skin library; a literal colour
            // value has no resource id and is read directly.
            if (array.hasValue(3)) {
                int id = array.getResourceId(3, 0);
                mLeftView.setTextColor(id != 0 ? SkinCompatResources.getColorStateList(context, id) : array.getColorStateList(3));
            }
            array.recycle();
        }
    }

    private int dp(int value) {
        // Converts dp to pixels for this display and truncates: 14dp at density 2.625 gives 36.75,
        // stored as 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLeftText(CharSequence text) {
        mLeftView.setText(text);
    }

    public CharSequence getLeftText() {
        return mLeftView.getText();
    }

    public void setRightText(CharSequence text) {
        mRightView.setText(text);
    }

    public CharSequence getRightText() {
        return mRightView.getText();
    }

    /**
     * @param color the title colour itself (callers pass a resolved colour)
     */
    public void setLeftTextColorId(int color) {
        mLeftView.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        mRightView.setTextColor(color);
    }

    public void setLeftDrawable(Drawable drawable) {
        mLeftIcon.setImageDrawable(drawable);
        // A null drawable hides the icon, which also removes its 24dp width and 10dp margin from
        // the row.
        mLeftIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    /**
     * Returns the live inner title view; changes made to it show in the row.
     */
    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
