/* Stand-in for the zhpan BannerViewPager library (not served here): a ViewPager2 of the adapter's pages that
 * turns to the next page every interval while looping (started by create()/startLoop(), stopped by stopLoop()
 * and when the given lifecycle stops). */
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Hosts a ViewPager2 that fills the frame and, while looping, moves one page forward every
 * mInterval milliseconds through a main-thread Handler; with canLoop the step past the last page
 * jumps to page 0 without animation, otherwise it stays on the last page. The mLooping flag keeps
 * startLoop from posting mNext twice, while stopLoop clears both the flag and the pending post.
 * create, refreshData and a lifecycle ON_RESUME start the loop when auto-play is on, while
 * ON_PAUSE, ON_DESTROY and detaching stop it. The loop ends by itself when the adapter has one
 * page or none.
 */
public class BannerViewPager<T> extends FrameLayout {

    private final ViewPager2 mViewPager;
    private BaseBannerAdapter<T> mAdapter;
    private boolean mAutoPlay = true;
    private boolean mCanLoop = true;
    private int mInterval = 3000;
    private boolean mLooping;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mAdapter == null || mAdapter.getItemCount() <= 1) {
                mLooping = false;
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mAdapter.getItemCount()) next = mCanLoop ? 0 : mAdapter.getItemCount() - 1;
            mViewPager.setCurrentItem(next, next != 0);
            mHandler.postDelayed(this, mInterval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Raw, like the view that layouts declare without type arguments. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BannerViewPager<T> setAdapter(BaseBannerAdapter adapter) {
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.setOnPageClickListener(mPageClickListener);
        return this;
    }

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private OnPageClickListener mPageClickListener;
    private boolean mDisallowParentIntercept;

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        mPageClickListener = listener;
        if (mAdapter != null) mAdapter.setOnPageClickListener(listener);
        return this;
    }

    /** When set, a touch that starts on the banner is not taken over by scrolling parents. */
    public BannerViewPager<T> disallowParentInterceptDownEvent(boolean disallow) {
        mDisallowParentIntercept = disallow;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDisallowParentIntercept && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        mViewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    public BannerViewPager<T> setUserInputEnabled(boolean enabled) {
        mViewPager.setUserInputEnabled(enabled);
        return this;
    }

    @SuppressWarnings("rawtypes")
    public BaseBannerAdapter getAdapter() {
        return mAdapter;
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    if (mAutoPlay && mAdapter != null) startLoop();
                } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
                    stopLoop();
                }
            }
        });
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        mInterval = interval;
        return this;
    }

    public void create() {
        create(null);
    }

    public void create(List<T> data) {
        if (mAdapter == null) throw new IllegalArgumentException("You must set adapter for BannerViewPager");
        if (data != null) mAdapter.setData(data);
        mViewPager.setAdapter(mAdapter);
        if (mAutoPlay) startLoop();
    }

    /** Shows the given pages from the first one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void refreshData(List data) {
        if (mAdapter == null) return;
        mAdapter.setData(data);
        if (mViewPager.getAdapter() == null) mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        if (mAutoPlay) startLoop();
    }

    public List<T> getData() {
        return mAdapter == null ? null : mAdapter.getData();
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    public void startLoop() {
        if (mLooping) return;
        mLooping = true;
        mHandler.postDelayed(mNext, mInterval);
    }

    public void startLoopNow() {
        stopLoop();
        mLooping = true;
        mHandler.post(mNext);
    }

    public void stopLoop() {
        mLooping = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
