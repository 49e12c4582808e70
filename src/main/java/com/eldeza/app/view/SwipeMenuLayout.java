/*
 * Lays out a content view at full width and lines up the menu views past its right edge, then
 * reveals the menu by scrolling the whole group sideways. At scrollX 0 only the content shows, and
 * at scrollX equal to the summed menu width the menu shows in full. onMeasure computes that menu
 * width, which limits both finger drags in onTouchEvent and the target of smoothExpand.
 * onInterceptTouchEvent takes a gesture from the children once the finger moves sideways past the
 * touch slop. From then on onTouchEvent scrolls with the finger and, on release, animates to
 * whichever end is nearer.
 */
package com.eldeza.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row with a hidden menu: the first child is the content and fills the width, the other
 * children (e.g. a delete button) sit to its right. Dragging left, or smoothExpand(), slides the
 * menu in; dragging right, or smoothClose(), slides it out.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * System touch slop in pixels; horizontal travel beyond it from the down point starts a drag.
     */
    private final int mTouchSlop;
    /**
     * Summed measured width of the visible children after the first, recomputed on every measure;
     * it is the largest scrollX a drag or expand reaches.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // Index 0 is the content and gets exactly the row width; later children may take up to
            // that width, as their own layout width asks.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        // Menu items take the row's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the menu is stretched, and each item keeps its measured width so mMenuWidth
            // stays correct; the content at index 0 keeps its own height.
            if (child.getVisibility() != GONE && child.getMeasuredHeight() != height) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit side by side from x 0 with no padding, so the menu starts at the
            // content's right edge and stays off screen until scrolled.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    public boolean isExpand() {
        // True only once fully open; mid-drag or mid-animation it reads false, and a row whose
        // menu has no width never counts as expanded.
        return mMenuWidth > 0 && getScrollX() >= mMenuWidth;
    }

    public void smoothExpand() {
        animateTo(mMenuWidth);
    }

    public void smoothClose() {
        animateTo(0);
    }

    public void quickClose() {
        // Cancelled before the jump, else the next animation frame would scroll the row back open.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        scrollTo(0, 0);
    }

    private void animateTo(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Any running animation is cancelled first so two animators never drive scrollX together;
        // this one starts from the current position, so a drag released at 80 of 200 runs 80 to
        // 200, always over 200 ms whatever the distance.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, in either direction; returning true sends the
                // rest of the gesture to onTouchEvent, and the parent is asked not to take it.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Returning true on down keeps the gesture here when no child took it.
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left opens the menu: scrollX 50, last x 300 and new x 260 give
                // 90, clamped to 0..mMenuWidth. After an intercept, mLastX still holds the down
                // point, so the first move here includes the slop distance.
                int target = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(mMenuWidth, target)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Cancel is treated like a release; past half the menu opens it, so with a 200 px
                // menu scrollX 101 expands and 100 closes.
                if (getScrollX() > mMenuWidth / 2) {
                    smoothExpand();
                } else {
                    smoothClose();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
