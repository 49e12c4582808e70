/*
 * A ViewPager whose swipe paging can be turned off with setScrollable(false). When it is off, both
 * touch handlers return false, so the pager neither intercepts nor consumes touches. An
 * IllegalArgumentException thrown by ViewPager's own touch handling is printed and the event is
 * treated as unhandled. scrollTo and setCurrentItem only delegate, so paging from code still works
 * while swiping is off.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerFixed extends ViewPager {
    /**
     * Starts true, so the pager swipes like a plain ViewPager until told otherwise.
     */
    private boolean isScrollable = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.isScrollable = scrollable;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // While disabled, the event falls through to return false and is left unconsumed.
            if (isScrollable) {
                return super.onTouchEvent(event);
            }
        }
        catch (IllegalArgumentException arge) {
            arge.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Returning false here lets child views keep the touch stream instead of the pager
            // taking it for a swipe.
            if (isScrollable) {
                return super.onInterceptTouchEvent(event);
            }
        }
        catch (IllegalArgumentException arge) {
            arge.printStackTrace();
        }
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
