/* Stand-in for the weikaiyun SFragmentation library (not served here): an AppCompatActivity that loads, shows and
 * hides ISupportFragment pages in a container through its FragmentManager, and routes the back press to them. */
package com.weikaiyun.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SupportActivity extends AppCompatActivity {

    private int mContainerId;

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mContainerId = containerId;
        SupportHelper.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Adds all pages to the container at once and shows the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        mContainerId = containerId;
        SupportHelper.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows this page and hides the other pages of the same container. */
    public void showHideFragment(ISupportFragment showFragment) {
        SupportHelper.showHide(getSupportFragmentManager(), showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportHelper.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }

    /** Opens a page over the current one; the back press returns. */
    public void start(ISupportFragment toFragment) {
        SupportHelper.start(getSupportFragmentManager(), mContainerId, toFragment);
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** The visible page gets the back press first, then the back stack; otherwise the activity closes. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && f.isResumed()
                    && ((ISupportFragment) f).onBackPressedSupport()) {
                return;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
