/*
 * Reports reaching the bottom of the content and, when the user drags upward while already at the
 * bottom, animates the scroll position back to the top. isAnimating is set when the animation
 * starts and cleared when it ends or on the next touch down, so one drag starts only one
 * animation.
 */
package com.eldeza.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {

    private boolean isAnimating = false;
    private OnScrollBottomListener onScrollBottomListener;

    private float startY;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollBottomListener {
        void onScrollBottom();
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        onScrollBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on each scroll change that lands at or past the end, so the listener may be called
        // several times in a row.
        if (t + getHeight() >= computeVerticalScrollRange()) {
            if (onScrollBottomListener != null) {
                onScrollBottomListener.onScrollBottom();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                isAnimating = false; // 重置动画标志
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                // startY greater than currentY means the finger moved up.
                if (!isAnimating && (startY - currentY) > 0) { // 正在上滑且动画未启动
                    if (isScrolledToBottom()) {
                        // 触发回弹动画
                        animateScroll();
                        // Skipping the parent here stops this move from also scrolling the view.
                        return false; // 不消费事件，让动画生效
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isScrolledToBottom() {
        // Needs a first child; the bottom is reached once its bottom edge fits within the visible
        // height plus the scroll offset.
        View child = getChildAt(0);
        return child.getBottom() <= getHeight() + getScrollY();
    }

    private void animateScroll() {
        isAnimating = true;

        // 创建动画
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), 0);
        animator.setDuration(500); // 设置动画时长
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false; // 动画结束
            }
        });

        animator.start(); // 启动动画
    }
}
