/*
 * A skinnable title bar built on ActionBarEx. initAttrs reads the ActionBarCommon attributes into
 * fields. inflateTitleBar builds the left icon, left text, title, right icon and right text from
 * those fields. The constructor then applies the status bar color and the icon tint from the
 * current skin. applySkin resolves the status bar, icon, side-text and title colors again, using
 * fixed default color resources for all but the status bar, so a skin change replaces colors given
 * in the layout for those parts. The click setters let callers attach handlers to each child view.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldeza.app.R;

import per.goweii.actionbarex.ActionBarEx;
import per.goweii.actionbarex.common.OnActionBarChildClickListener;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Description:    换肤 ActionBar
 */
public class SkinCompatActionBar extends ActionBarEx implements SkinCompatSupportable {
    /**
     * Resource id read from ab_statusBarColor; when it is 0, only refreshStatusBarColor runs and
     * no skin color is set.
     */
    private int mStatusBarColorResId = 0;
    /**
     * Applied once in the constructor; applySkin below handles only the status bar, the icons and
     * the text colors.
     */
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinCompatActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        // Applying right after loading gives the bar the current skin's background from the start.
        mBackgroundTintHelper.applySkin();
        // The status bar attribute lives in the ActionBarEx styleable; the ActionBarCommon
        // attributes are read separately in initAttrs.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ActionBarEx, defStyleAttr, 0);
        // 0 means no status bar color resource was given.
        mStatusBarColorResId = ta.getResourceId(R.styleable.ActionBarEx_ab_statusBarColor, 0);
        ta.recycle();
        applyStatusBarResource();
        // applyIconResource dereferences leftIconView and rightIconView, so by this point
        // inflateTitleBar must already have filled them.
        applyIconResource();
    }

    public SkinCompatActionBar(Context context) {
        this(context, null);
    }

    public SkinCompatActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * refreshStatusBarColor runs even when the checked id is 0, so the bar redraws with whatever
     * status bar color is already set.
     */
    private void applyStatusBarResource() {
        mStatusBarColorResId = SkinCompatHelper.checkResourceId(mStatusBarColorResId);
        if (mStatusBarColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), mStatusBarColorResId);
            setStatusBarColor(color);
        }
        refreshStatusBarColor();
    }

    private void applyIconResource() {
        // Uses the default icon color resource rather than any id from ab_leftIconColor or
        // ab_rightIconColor. For example, a layout that sets the left icon to red ends up with the
        // skin's default icon color on both sides.
        int tintColorResId = SkinCompatHelper.checkResourceId(R.color.actionbarex_common_title_bar_icon_color_def);
        if (tintColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), tintColorResId);
            // Fields and views are updated together, so leftIconColor and rightIconColor always
            // match what is drawn.
            leftIconColor = color;
            rightIconColor = color;
            leftIconView.setColorFilter(leftIconColor);
            rightIconView.setColorFilter(rightIconColor);
        }
    }

    /**
     * Called only from applySkin, so the side-text colors keep their layout values until the first
     * skin change.
     */
    private void applyTextResource() {
        int tintColorResId = SkinCompatHelper.checkResourceId(R.color.actionbarex_common_title_bar_text_color_def);
        if (tintColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), tintColorResId);
            leftTextColor = color;
            rightTextColor = color;
            leftTextView.setTextColor(leftTextColor);
            rightTextView.setTextColor(rightTextColor);
        }
    }

    /**
     * Also called only from applySkin; it replaces the title color from the layout with the skin's
     * default title color.
     */
    private void applyTitleResource() {
        int tintColorResId = SkinCompatHelper.checkResourceId(R.color.actionbarex_common_title_bar_title_text_color_def);
        if (tintColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), tintColorResId);
            titleTextColor = color;
            titleTextView.setTextColor(titleTextColor);
        }
    }

    /**
     * Status bar first, then icons, side text and title; each step stands alone and skips its
     * color when the checked id is 0.
     */
    @Override
    public void applySkin() {
        applyStatusBarResource();
        applyIconResource();
        applyTextResource();
        applyTitleResource();
    }

    /**
     * Child views of the inflated title bar, assigned in inflateTitleBar and null before it runs;
     * the getters and click setters rely on them being set.
     */
    private ImageView leftIconView;
    private TextView leftTextView;
    private TextView titleTextView;
    private ImageView rightIconView;
    private TextView rightTextView;

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightIconView() {
        return rightIconView;
    }


    /**
     * When true, tapping the left text finishes the activity; read in initAttrs and used only in
     * inflateTitleBar.
     */
    private boolean leftTextClickToFinish;
    private String leftText;
    /**
     * Size in pixels; it is later passed with COMPLEX_UNIT_PX so it is not scaled again.
     */
    private float leftTextSize;
    private int leftTextColor;
    private int leftTextPaddingLeft;
    private int leftTextPaddingRight;

    /**
     * Changes only visibility; the icon's image and click listener stay as they were.
     */
    public void setRightIconVisibility(int visibility) {
        rightIconView.setVisibility(visibility);
    }

    private boolean leftIconClickToFinish;
    /**
     * Drawable resource id; a value of 0 or less hides the left icon (GONE) instead of showing it.
     */
    private int leftIconRes;
    private int leftIconColor;
    private int leftIconPadding;
    /**
     * Left margin in pixels, written into the icon's LinearLayout params during inflation.
     */
    private int leftIconMarginLeft;

    private String rightText;
    private float rightTextSize;
    private int rightTextColor;
    private int rightTextPaddingLeft;
    private int rightTextPaddingRight;

    /**
     * Same rules as the left icon: a positive id shows it, anything else hides it.
     */
    private int rightIconRes;
    private int rightIconColor;
    private int rightIconPadding;
    private int rightIconMarginRight;

    private String titleText;
    private float titleTextSize;
    private int titleTextColor;
    /**
     * Pixel limit passed to setMaxWidth; the int cast drops any fraction.
     */
    private int titleTextMaxWidth;

    /**
     * Reads every ActionBarCommon attribute into fields, falling back to dimension and color
     * defaults from resources. Dimensions are cut to int by the cast, so a padding of 12.75px
     * becomes 12. Default colors are resolved through SkinCompatResources, so they follow the skin
     * active at inflation time.
     */
    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // Only attrs and the theme are used here, with no default style attribute.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ActionBarCommon);
        final float titleTextMaxWidth_def = getContext().getResources().getDimension(R.dimen.actionbarex_common_title_bar_title_text_max_width_def);
        final float iconPadding_def = getContext().getResources().getDimension(R.dimen.actionbarex_common_title_bar_icon_padding_def);
        final float textSize_def = getContext().getResources().getDimension(R.dimen.sp_15);
        final float textPaddingLeft_def = getContext().getResources().getDimension(R.dimen.actionbarex_common_title_bar_text_padding_left_def);
        final float textPaddingRight_def = getContext().getResources().getDimension(R.dimen.actionbarex_common_title_bar_text_padding_right_def);
        final float titleTextSize_def = getContext().getResources().getDimension(R.dimen.sp_17);
        final int iconColor_def = SkinCompatResources.getColor(this.getContext(), R.color.actionbarex_common_title_bar_icon_color_def);
        final int textColor_def = SkinCompatResources.getColor(this.getContext(), R.color.actionbarex_common_title_bar_text_color_def);
        final int titleColor_def = SkinCompatResources.getColor(this.getContext(), R.color.actionbarex_common_title_bar_title_text_color_def);

        // Both finish flags default to false, so tapping the left text or icon does nothing unless
        // the layout turns it on.
        leftTextClickToFinish = typedArray.getBoolean(R.styleable.ActionBarCommon_ab_leftTextClickToFinish, false);
        leftIconClickToFinish = typedArray.getBoolean(R.styleable.ActionBarCommon_ab_leftIconClickToFinish, false);

        leftText = typedArray.getString(R.styleable.ActionBarCommon_ab_leftText);
        leftTextSize = typedArray.getDimension(R.styleable.ActionBarCommon_ab_leftTextSize, textSize_def);
        leftTextColor = typedArray.getColor(R.styleable.ActionBarCommon_ab_leftTextColor, textColor_def);
        leftTextPaddingLeft = (int) typedArray.getDimension(R.styleable.ActionBarCommon_ab_leftTextPaddingLeft,
                textPaddingLeft_def);
        leftTextPaddingRight = (int) typedArray.getDimension(R.styleable.ActionBarCommon_ab_leftTextPaddingRight,
                textPaddingRight_def);

        // 0 when the attribute is absent, which keeps the icon hidden in inflateTitleBar.
        leftIconRes = typedArray.getResourceId(R.styleable.ActionBarCommon_ab_leftIconRes, 0);
        leftIconColor = typedArray.getColor(R.styleable.ActionBarCommon_ab_leftIconColor, iconColor_def);
        leftIconPadding = (int) typedArray.getDimension(R.styleable.ActionBarCommon_ab_leftIconPadding,
                iconPadding_def);
        // Margins default to 0, while paddings fall back to resource defaults.
        leftIconMarginLeft = (int) typedArray.getDimension(R.styleable.ActionBarCommon_ab_leftIconMarginLeft,
                0);

        rightText = typedArray.getString(R.styleable.ActionBarCommon_ab_rightText);
        rightTextSize = typedArray.getDimension(R.styleable.ActionBarCommon_ab_rightTextSize, textSize_def);
        rightTextColor = typedArray.getColor(R.styleable.ActionBarCommon_ab_rightTextColor, textColor_def);
        rightTextPaddingLeft = (int) typedArray.getDimension(R.styleable.ActionBarCommon_ab_rightTextPaddingLeft,
                textPaddingLeft_def);
        rightTextPaddingRight = (int) typedArray.getDimension(R.styleable.ActionBarCommon_ab_rightTextPaddingRight,
                textPaddingRight_def);

        rightIconRes = typedArray.getResourceId(R.styleable.ActionBarCommon_ab_rightIconRes, 0);
        rightIconColor = typedArray.getColor(R.styleable.ActionBarCommon_ab_rightIconColor, iconColor_def);
        rightIconPadding = (int) typedArray.getDimension(R.styleable.ActionBarCommon_ab_rightIconPadding,
                iconPadding_def);
        rightIconMarginRight = (int) typedArray.getDimension(R.styleable.ActionBarCommon_ab_rightIconMarginRight,
                0);

        titleText = typedArray.getString(R.styleable.ActionBarCommon_ab_titleText);
        titleTextSize = typedArray.getDimension(R.styleable.ActionBarCommon_ab_titleTextSize,
                titleTextSize_def);
        titleTextColor = typedArray.getColor(R.styleable.ActionBarCommon_ab_titleTextColor,
                titleColor_def);
        titleTextMaxWidth = (int) typedArray.getDimension(R.styleable.ActionBarCommon_ab_titleTextMaxWidth,
                titleTextMaxWidth_def);
        // Every read must happen before recycle, because the array cannot be used afterwards.
        typedArray.recycle();
    }

    /**
     * Inflates the common title bar layout, finds the five child views and configures each from
     * the fields set in initAttrs. Icons are shown only when their resource id is positive and
     * side texts only when they are non-empty; the title is always shown. The bar is returned
     * unattached.
     */
    @Override
    protected View inflateTitleBar() {
        // attachToRoot is false, so getTitleBar() only supplies the layout params and the bar is
        // not added to it here.
        RelativeLayout title_bar = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.actionbarex_common_action_bar_title_bar_common, getTitleBar(), false);// 标题栏底部布局
        leftIconView = title_bar.findViewById(R.id.actionbarex_common_iv_left);
        leftTextView = title_bar.findViewById(R.id.actionbarex_common_tv_left);
        titleTextView = title_bar.findViewById(R.id.actionbarex_common_tv_title);
        rightTextView = title_bar.findViewById(R.id.actionbarex_common_tv_right);
        rightIconView = title_bar.findViewById(R.id.actionbarex_common_iv_right);
        // The cast expects the icon's parent in this layout to be a LinearLayout; the changed
        // params are set back so the margin takes effect.
        LinearLayout.LayoutParams leftIconParams = (LinearLayout.LayoutParams) leftIconView.getLayoutParams();
        leftIconParams.leftMargin = leftIconMarginLeft;
        leftIconView.setLayoutParams(leftIconParams);
        if (leftIconRes > 0) {
            leftIconView.setVisibility(View.VISIBLE);
            leftIconView.setPadding(leftIconPadding, leftIconPadding, leftIconPadding, leftIconPadding);
            leftIconView.setImageResource(leftIconRes);
            leftIconView.setColorFilter(leftIconColor);
            // The finish listener is attached only when the flag is on; setOnLeftIconClickListener
            // later replaces it.
            if (leftIconClickToFinish) {
                leftIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
        } else {
            leftIconView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftText);
            leftTextView.setTextColor(leftTextColor);
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
            // Only horizontal padding is applied; top and bottom are 0.
            leftTextView.setPadding(leftTextPaddingLeft, 0, leftTextPaddingRight, 0);
            if (leftTextClickToFinish) {
                leftTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
        } else {
            leftTextView.setVisibility(View.GONE);
        }
        // Made visible even when titleText is null.
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(titleText);
        titleTextView.setTextColor(titleTextColor);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTextView.setMaxWidth(titleTextMaxWidth);
        LinearLayout.LayoutParams rightIconParams = (LinearLayout.LayoutParams) rightIconView.getLayoutParams();
        rightIconParams.rightMargin = rightIconMarginRight;
        rightIconView.setLayoutParams(rightIconParams);
        // Unlike the left side, the right icon and right text have no finish-on-click option.
        if (rightIconRes > 0) {
            rightIconView.setVisibility(View.VISIBLE);
            rightIconView.setPadding(rightIconPadding, rightIconPadding, rightIconPadding, rightIconPadding);
            rightIconView.setImageResource(rightIconRes);
            rightIconView.setColorFilter(rightIconColor);
        } else {
            rightIconView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            rightTextView.setPadding(rightTextPaddingLeft, 0, rightTextPaddingRight, 0);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
        return title_bar;
    }

    /**
     * Each click setter wraps the listener and replaces any earlier one on that view, including
     * the finish listener. With a null argument the view keeps a handler that does nothing.
     */
    public void setOnLeftIconClickListener(final OnActionBarChildClickListener onLeftIconClickListener) {
        leftIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLeftIconClickListener != null) {
                    onLeftIconClickListener.onClick(view);
                }
            }
        });
    }

    public void setOnLeftTextClickListener(final OnActionBarChildClickListener onLeftTextClickListener) {
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLeftTextClickListener != null) {
                    onLeftTextClickListener.onClick(view);
                }
            }
        });
    }

    public void setOnRightTextClickListener(final OnActionBarChildClickListener onRightTextClickListener) {
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRightTextClickListener != null) {
                    onRightTextClickListener.onClick(view);
                }
            }
        });
    }

    public void setOnRightIconClickListener(final OnActionBarChildClickListener onRightIconClickListener) {
        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRightIconClickListener != null) {
                    onRightIconClickListener.onClick(view);
                }
            }
        });
    }
}
