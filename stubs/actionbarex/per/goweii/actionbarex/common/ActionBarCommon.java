/* Stand-in for the goweii ActionBarEx library (not served here): the common bar: left icon and text, a centred
 * title, right text and icon, from the ab_* attributes of ActionBarCommon, with click listeners; its default colours are the current skin's. */
package per.goweii.actionbarex.common;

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

import per.goweii.actionbarex.ActionBarEx;
import per.goweii.actionbarex.R;

@SuppressWarnings("deprecation")
public class ActionBarCommon extends ActionBarEx {

    // no initializers: initAttrs runs inside the super constructor
    private boolean leftTextClickToFinish;
    private boolean leftIconClickToFinish;
    private String leftText;
    private float leftTextSize;
    private int leftTextColor;
    private int leftTextPaddingLeft;
    private int leftTextPaddingRight;
    private int leftIconRes;
    private int leftIconColor;
    private int leftIconPadding;
    private int leftIconMarginLeft;
    private String rightText;
    private float rightTextSize;
    private int rightTextColor;
    private int rightTextPaddingLeft;
    private int rightTextPaddingRight;
    private int rightIconRes;
    private int rightIconColor;
    private int rightIconPadding;
    private int rightIconMarginRight;
    private String titleText;
    private float titleTextSize;
    private int titleTextColor;
    private int titleTextMaxWidth;

    private ImageView leftIconView;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;
    private ImageView rightIconView;

    public ActionBarCommon(Context context) {
        this(context, null);
    }

    public ActionBarCommon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ActionBarCommon);
        float textSizeDef = getResources().getDimension(R.dimen.actionbarex_common_title_bar_text_size_def);
        float titleTextSizeDef = getResources().getDimension(R.dimen.actionbarex_common_title_bar_title_text_size_def);
        float iconPaddingDef = getResources().getDimension(R.dimen.actionbarex_common_title_bar_icon_padding_def);
        float textPaddingLeftDef = getResources().getDimension(R.dimen.actionbarex_common_title_bar_text_padding_left_def);
        float textPaddingRightDef = getResources().getDimension(R.dimen.actionbarex_common_title_bar_text_padding_right_def);
        float titleMaxWidthDef = getResources().getDimension(R.dimen.actionbarex_common_title_bar_title_text_max_width_def);
        int iconColorDef = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.actionbarex_common_title_bar_icon_color_def);
        int textColorDef = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.actionbarex_common_title_bar_text_color_def);
        int titleColorDef = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.actionbarex_common_title_bar_title_text_color_def);

        leftIconClickToFinish = a.getBoolean(R.styleable.ActionBarCommon_ab_leftIconClickToFinish, false);
        leftTextClickToFinish = a.getBoolean(R.styleable.ActionBarCommon_ab_leftTextClickToFinish, false);
        leftText = a.getString(R.styleable.ActionBarCommon_ab_leftText);
        leftTextSize = a.getDimension(R.styleable.ActionBarCommon_ab_leftTextSize, textSizeDef);
        leftTextColor = a.getColor(R.styleable.ActionBarCommon_ab_leftTextColor, textColorDef);
        leftTextPaddingLeft = (int) a.getDimension(R.styleable.ActionBarCommon_ab_leftTextPaddingLeft, textPaddingLeftDef);
        leftTextPaddingRight = (int) a.getDimension(R.styleable.ActionBarCommon_ab_leftTextPaddingRight, textPaddingRightDef);
        leftIconRes = a.getResourceId(R.styleable.ActionBarCommon_ab_leftIconRes, 0);
        leftIconColor = a.getColor(R.styleable.ActionBarCommon_ab_leftIconColor, iconColorDef);
        leftIconPadding = (int) a.getDimension(R.styleable.ActionBarCommon_ab_leftIconPadding, iconPaddingDef);
        leftIconMarginLeft = (int) a.getDimension(R.styleable.ActionBarCommon_ab_leftIconMarginLeft, 0);

        rightText = a.getString(R.styleable.ActionBarCommon_ab_rightText);
        rightTextSize = a.getDimension(R.styleable.ActionBarCommon_ab_rightTextSize, textSizeDef);
        rightTextColor = a.getColor(R.styleable.ActionBarCommon_ab_rightTextColor, textColorDef);
        rightTextPaddingLeft = (int) a.getDimension(R.styleable.ActionBarCommon_ab_rightTextPaddingLeft, textPaddingLeftDef);
        rightTextPaddingRight = (int) a.getDimension(R.styleable.ActionBarCommon_ab_rightTextPaddingRight, textPaddingRightDef);
        rightIconRes = a.getResourceId(R.styleable.ActionBarCommon_ab_rightIconRes, 0);
        rightIconColor = a.getColor(R.styleable.ActionBarCommon_ab_rightIconColor, iconColorDef);
        rightIconPadding = (int) a.getDimension(R.styleable.ActionBarCommon_ab_rightIconPadding, iconPaddingDef);
        rightIconMarginRight = (int) a.getDimension(R.styleable.ActionBarCommon_ab_rightIconMarginRight, 0);

        titleText = a.getString(R.styleable.ActionBarCommon_ab_titleText);
        titleTextSize = a.getDimension(R.styleable.ActionBarCommon_ab_titleTextSize, titleTextSizeDef);
        titleTextColor = a.getColor(R.styleable.ActionBarCommon_ab_titleTextColor, titleColorDef);
        titleTextMaxWidth = (int) a.getDimension(R.styleable.ActionBarCommon_ab_titleTextMaxWidth, titleMaxWidthDef);
        a.recycle();
    }

    @Override
    protected View inflateTitleBar() {
        RelativeLayout bar = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.actionbarex_common_action_bar_title_bar_common, getTitleBar(), false);
        leftIconView = bar.findViewById(R.id.actionbarex_common_iv_left);
        leftTextView = bar.findViewById(R.id.actionbarex_common_tv_left);
        titleTextView = bar.findViewById(R.id.actionbarex_common_tv_title);
        rightTextView = bar.findViewById(R.id.actionbarex_common_tv_right);
        rightIconView = bar.findViewById(R.id.actionbarex_common_iv_right);

        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftIconView.getLayoutParams();
        leftParams.leftMargin = leftIconMarginLeft;
        leftIconView.setLayoutParams(leftParams);
        if (leftIconRes != 0) {
            leftIconView.setVisibility(VISIBLE);
            leftIconView.setPadding(leftIconPadding, leftIconPadding, leftIconPadding, leftIconPadding);
            leftIconView.setImageResource(leftIconRes);
            leftIconView.setColorFilter(leftIconColor);
            if (leftIconClickToFinish) {
                leftIconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
        } else {
            leftIconView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftTextView.setVisibility(VISIBLE);
            leftTextView.setText(leftText);
            leftTextView.setTextColor(leftTextColor);
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
            leftTextView.setPadding(leftTextPaddingLeft, 0, leftTextPaddingRight, 0);
            if (leftTextClickToFinish) {
                leftTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
        } else {
            leftTextView.setVisibility(GONE);
        }
        titleTextView.setVisibility(VISIBLE);
        titleTextView.setText(titleText);
        titleTextView.setTextColor(titleTextColor);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTextView.setMaxWidth(titleTextMaxWidth);

        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightIconView.getLayoutParams();
        rightParams.rightMargin = rightIconMarginRight;
        rightIconView.setLayoutParams(rightParams);
        if (rightIconRes != 0) {
            rightIconView.setVisibility(VISIBLE);
            rightIconView.setPadding(rightIconPadding, rightIconPadding, rightIconPadding, rightIconPadding);
            rightIconView.setImageResource(rightIconRes);
            rightIconView.setColorFilter(rightIconColor);
        } else {
            rightIconView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            rightTextView.setPadding(rightTextPaddingLeft, 0, rightTextPaddingRight, 0);
        } else {
            rightTextView.setVisibility(GONE);
        }
        return bar;
    }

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

    public void setOnLeftIconClickListener(final OnActionBarChildClickListener listener) {
        leftIconView.setOnClickListener(wrap(listener));
    }

    public void setOnLeftTextClickListener(final OnActionBarChildClickListener listener) {
        leftTextView.setOnClickListener(wrap(listener));
    }

    public void setOnRightTextClickListener(final OnActionBarChildClickListener listener) {
        rightTextView.setOnClickListener(wrap(listener));
    }

    public void setOnRightIconClickListener(final OnActionBarChildClickListener listener) {
        rightIconView.setOnClickListener(wrap(listener));
    }

    private static OnClickListener wrap(final OnActionBarChildClickListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
            }
        };
    }
}
