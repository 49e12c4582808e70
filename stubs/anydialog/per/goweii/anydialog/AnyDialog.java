/* Stand-in for the goweii AnyDialog library (not served here): a full-window dialog: the given content layout
 * placed by gravity over a background colour, with back-key / outside-touch cancelling as configured and the
 * content's in/out animations. */
package per.goweii.anydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class AnyDialog {

    private final Context mContext;
    private int mContentLayout;
    private View mContentView;
    private int mBackgroundColor = 0x80000000;
    private boolean mCancelableOnBack = true;
    private boolean mCancelableOnOutside = true;
    private int mGravity = Gravity.CENTER;
    private IAnim mContentAnim;
    private Dialog mDialog;
    private View mShownContent;
    private boolean mDismissing;

    private AnyDialog(Context context) {
        mContext = context;
    }

    public static AnyDialog with(Context context) {
        return new AnyDialog(context);
    }

    public AnyDialog contentView(int layoutId) {
        mContentLayout = layoutId;
        return this;
    }

    public AnyDialog contentView(View view) {
        mContentView = view;
        return this;
    }

    public AnyDialog backgroundColorInt(int color) {
        mBackgroundColor = color;
        return this;
    }

    public AnyDialog backgroundColorRes(int colorRes) {
        return backgroundColorInt(mContext.getResources().getColor(colorRes));
    }

    public AnyDialog cancelableOnClickKeyBack(boolean cancelable) {
        mCancelableOnBack = cancelable;
        return this;
    }

    public AnyDialog cancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnOutside = cancelable;
        return this;
    }

    public AnyDialog gravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public AnyDialog contentAnim(IAnim anim) {
        mContentAnim = anim;
        return this;
    }

    public View getContentView() {
        return mShownContent;
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        if (isShow()) return;
        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(mBackgroundColor);
        View content = mContentView != null ? mContentView
                : LayoutInflater.from(mContext).inflate(mContentLayout, root, false);
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        FrameLayout.LayoutParams lp = content.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) content.getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = mGravity;
        root.addView(content, lp);
        content.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelableOnOutside) dismiss();
            }
        });
        mShownContent = content;
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCancelable(mCancelableOnBack);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mDialog.show();
        if (mContentAnim != null) {
            Animator in = mContentAnim.inAnim(content);
            if (in != null) in.start();
        }
    }

    public void dismiss() {
        if (mDialog == null || mDismissing) return;
        final Dialog dialog = mDialog;
        Animator out = mContentAnim != null && mShownContent != null ? mContentAnim.outAnim(mShownContent) : null;
        if (out == null) {
            dialog.dismiss();
            mDialog = null;
            return;
        }
        mDismissing = true;
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.dismiss();
                mDismissing = false;
            }
        });
        mDialog = null;
        out.start();
    }
}
