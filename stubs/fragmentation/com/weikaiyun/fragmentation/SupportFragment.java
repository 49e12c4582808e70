/* Stand-in for the weikaiyun SFragmentation library (not served here): an androidx Fragment that knows when it is
 * visible to the user (resumed, not hidden, parent visible) and says so through onSupportVisible /
 * onSupportInvisible; it loads, shows, hides and stacks child pages through its child FragmentManager. */
package com.weikaiyun.fragmentation;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private int mChildContainerId;
    private Bundle mSavedState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && isParentVisible()) dispatchSupportVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) dispatchSupportVisible(false);
        else if (isResumed() && isParentVisible()) dispatchSupportVisible(true);
    }

    private boolean isParentVisible() {
        Fragment parent = getParentFragment();
        if (parent == null) return true;
        if (parent instanceof ISupportFragment) return ((ISupportFragment) parent).isSupportVisible();
        return !parent.isHidden() && parent.isResumed();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) return;
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && child.isAdded() && !child.isHidden()) {
                SupportFragment c = (SupportFragment) child;
                if (!visible) c.dispatchSupportVisible(false);
                else if (c.isResumed()) c.dispatchSupportVisible(true);
            }
        }
    }

    /** Called once, the first time the page becomes visible. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public final boolean isSupportVisible() {
        return mSupportVisible;
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mChildContainerId = containerId;
        SupportHelper.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        mChildContainerId = containerId;
        SupportHelper.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        SupportHelper.showHide(getChildFragmentManager(), showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportHelper.showHide(getChildFragmentManager(), showFragment, hideFragment);
    }

    /** Opens a child page over the current child; popChild returns to it. */
    public void startChild(ISupportFragment toFragment) {
        SupportHelper.start(getChildFragmentManager(), mChildContainerId, toFragment);
    }

    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    /** Puts a child page in place of the current child. */
    public void replaceChildFragment(ISupportFragment toFragment) {
        SupportHelper.replace(getChildFragmentManager(), mChildContainerId, toFragment);
    }

    /** Opens a page over this one in the same container. */
    public void start(ISupportFragment toFragment) {
        SupportHelper.start(getParentFragmentManager(), getId(), toFragment);
    }

    public void pop() {
        getParentFragmentManager().popBackStack();
    }
}
