/* Stand-in for the goweii ActionBarEx library (not served here): a bar made of a status bar strip (its colour
 * given by ab_statusBarColor; with ab_autoImmersion the window's own status bar turns transparent and this
 * strip takes its place), a title bar holding the view of inflateTitleBar() (or the ab_titleBarLayout layout)
 * and a bottom line; optional background and foreground layers. */
package per.goweii.actionbarex;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressWarnings("deprecation")
public class ActionBarEx extends FrameLayout {

    private boolean autoImmersion;
    private int backgroundLayerImageRes;
    private int backgroundLayerLayout;
    private int bottomLineColor;
    private int bottomLineHeight;
    private boolean bottomLineVisible;
    private boolean clickToFinish;
    private int foregroundLayerLayout;
    private float statusBarAlpha;
    private int statusBarColor;
    private boolean statusBarDarkMode;
    private boolean statusBarVisible;
    private int titleBarHeight;
    private int titleBarLayout;
    private int statusBarMode;

    private View backgroundLayer;
    private LinearLayout actionBar;
    private View statusBar;
    private FrameLayout titleBar;
    private View titleBarChild;
    private View bottomLine;
    private View foregroundLayer;

    public ActionBarEx(Context context) {
        this(context, null);
    }

    public ActionBarEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        makeImmersion();
        initViews();
    }

    protected void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ActionBarEx);
        autoImmersion = a.getBoolean(R.styleable.ActionBarEx_ab_autoImmersion, true);
        backgroundLayerImageRes = a.getResourceId(R.styleable.ActionBarEx_ab_backgroundLayerImageRes, 0);
        backgroundLayerLayout = a.getResourceId(R.styleable.ActionBarEx_ab_backgroundLayerLayout, 0);
        bottomLineColor = a.getColor(R.styleable.ActionBarEx_ab_bottomLineColor,
                getResources().getColor(R.color.actionbarex_bottom_line_color_def));
        bottomLineHeight = a.getDimensionPixelSize(R.styleable.ActionBarEx_ab_bottomLineHeight,
                getResources().getDimensionPixelSize(R.dimen.actionbarex_bottom_line_height_def));
        bottomLineVisible = a.getBoolean(R.styleable.ActionBarEx_ab_bottomLineVisible, false);
        clickToFinish = a.getBoolean(R.styleable.ActionBarEx_ab_clickToFinish, false);
        foregroundLayerLayout = a.getResourceId(R.styleable.ActionBarEx_ab_foregroundLayerLayout, 0);
        statusBarAlpha = a.getFloat(R.styleable.ActionBarEx_ab_statusBarAlpha, 1f);
        statusBarColor = a.getColor(R.styleable.ActionBarEx_ab_statusBarColor,
                getResources().getColor(R.color.actionbarex_status_bar_color_def));
        statusBarDarkMode = a.getBoolean(R.styleable.ActionBarEx_ab_statusBarDarkMode, false);
        statusBarVisible = a.getBoolean(R.styleable.ActionBarEx_ab_statusBarVisible, true);
        titleBarHeight = a.getDimensionPixelSize(R.styleable.ActionBarEx_ab_titleBarHeight,
                getResources().getDimensionPixelSize(R.dimen.actionbarex_title_bar_height_def));
        titleBarLayout = a.getResourceId(R.styleable.ActionBarEx_ab_titleBarLayout, 0);
        a.recycle();
    }

    private void makeImmersion() {
        Activity activity = getActivity();
        if (!autoImmersion || activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 23 && statusBarDarkMode) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    private void initViews() {
        if (backgroundLayerLayout != 0) {
            backgroundLayer = LayoutInflater.from(getContext()).inflate(backgroundLayerLayout, this, false);
        } else if (backgroundLayerImageRes != 0) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(backgroundLayerImageRes);
            backgroundLayer = image;
        }
        if (backgroundLayer != null) {
            addView(backgroundLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        actionBar = new LinearLayout(getContext());
        actionBar.setOrientation(LinearLayout.VERTICAL);
        addView(actionBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        statusBar = new View(getContext());
        int statusBarHeight = autoImmersion && statusBarVisible ? getStatusBarHeight() : 0;
        actionBar.addView(statusBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        statusBar.setVisibility(statusBarHeight > 0 ? VISIBLE : GONE);
        refreshStatusBarColor();

        titleBar = new FrameLayout(getContext());
        actionBar.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight));
        titleBarChild = inflateTitleBar();
        if (titleBarChild == null && titleBarLayout != 0) {
            titleBarChild = LayoutInflater.from(getContext()).inflate(titleBarLayout, titleBar, false);
        }
        if (titleBarChild != null) {
            if (titleBarChild.getParent() == null) titleBar.addView(titleBarChild);
            if (clickToFinish) {
                titleBarChild.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
        }

        bottomLine = new View(getContext());
        bottomLine.setBackgroundColor(bottomLineColor);
        actionBar.addView(bottomLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomLineHeight));
        bottomLine.setVisibility(bottomLineVisible ? VISIBLE : GONE);

        if (foregroundLayerLayout != 0) {
            foregroundLayer = LayoutInflater.from(getContext()).inflate(foregroundLayerLayout, this, false);
            addView(foregroundLayer);
        }
    }

    /** The view put into the title bar; null here: a subclass supplies its own (or ab_titleBarLayout is used). */
    protected View inflateTitleBar() {
        return null;
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    /** Shows the current status bar colour (times ab_statusBarAlpha) on the status bar strip. */
    public void refreshStatusBarColor() {
        if (statusBar == null) return;
        int alpha = Math.round(Color.alpha(statusBarColor) * Math.max(0f, Math.min(1f, statusBarAlpha)));
        statusBar.setBackgroundColor((statusBarColor & 0x00FFFFFF) | (alpha << 24));
    }

    /** How refresh() treats the window's status bar: 0 leaves it alone; any other mode makes it transparent
     *  again (as at construction) so this bar's status strip shows through. */
    public void setStatusBarMode(int mode) {
        statusBarMode = mode;
    }

    public int getStatusBarMode() {
        return statusBarMode;
    }

    /** Re-applies the status bar mode and colour, e.g. after a skin change set a new colour. */
    public void refresh() {
        if (statusBarMode != 0) makeImmersion();
        refreshStatusBarColor();
    }

    public LinearLayout getActionBar() {
        return actionBar;
    }

    public View getStatusBar() {
        return statusBar;
    }

    public FrameLayout getTitleBar() {
        return titleBar;
    }

    public View getTitleBarChild() {
        return titleBarChild;
    }

    public View getBottomLine() {
        return bottomLine;
    }

    public View getBackgroundLayer() {
        return backgroundLayer;
    }

    public View getForegroundLayer() {
        return foregroundLayer;
    }
}
