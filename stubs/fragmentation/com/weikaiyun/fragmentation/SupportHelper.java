/* Stand-in for the weikaiyun SFragmentation library (not served here): fragment look-ups and the show/hide/load
 * transactions shared by SupportActivity and SupportFragment. */
package com.weikaiyun.fragmentation;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public final class SupportHelper {

    private SupportHelper() {}

    /** The fragment of exactly this class in the manager, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> cls) {
        if (fm == null || cls == null) return null;
        Fragment byTag = fm.findFragmentByTag(cls.getName());
        if (byTag != null && byTag.getClass() == cls) return (T) byTag;
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.getClass() == cls) return (T) f;
        }
        return null;
    }

    /** The last added, not hidden ISupportFragment of the manager. */
    @Nullable
    public static ISupportFragment getTopFragment(FragmentManager fm) {
        if (fm == null) return null;
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) return (ISupportFragment) f;
        }
        return null;
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment to) {
        Fragment f = (Fragment) to;
        FragmentTransaction ft = fm.beginTransaction();
        if (!f.isAdded()) ft.add(containerId, f, f.getClass().getName());
        else ft.show(f);
        ft.commitAllowingStateLoss();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = (Fragment) fragments[i];
            if (f == null) continue;
            if (!f.isAdded()) ft.add(containerId, f, f.getClass().getName());
            if (i == showPosition) ft.show(f);
            else ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one fragment; hides the given one, or when null every other ISupportFragment of its manager. */
    static void showHide(FragmentManager fm, ISupportFragment show, @Nullable ISupportFragment hide) {
        Fragment s = (Fragment) show;
        if (s == null) return;
        FragmentManager manager = s.isAdded() ? s.getParentFragmentManager() : fm;
        FragmentTransaction ft = manager.beginTransaction();
        if (hide != null) {
            if (hide != show) ft.hide((Fragment) hide);
        } else {
            for (Fragment f : manager.getFragments()) {
                if (f != s && f instanceof ISupportFragment && !f.isHidden()) ft.hide(f);
            }
        }
        ft.show(s).commitAllowingStateLoss();
    }

    /** Adds a fragment over the current top one in the same container, with a back-stack entry. */
    static void start(FragmentManager fm, int containerId, ISupportFragment to) {
        Fragment f = (Fragment) to;
        ISupportFragment top = getTopFragment(fm);
        if (top == to) return;
        Fragmentation cfg = Fragmentation.getDefault();
        FragmentTransaction ft = fm.beginTransaction();
        if (cfg.getEnter() != 0) {
            ft.setCustomAnimations(cfg.getEnter(), cfg.getExit(), cfg.getPopEnter(), cfg.getPopExit());
        }
        int container = top != null && ((Fragment) top).getId() != 0 ? ((Fragment) top).getId() : containerId;
        if (f.isAdded()) ft.show(f);
        else ft.add(container, f, f.getClass().getName());
        if (top != null) ft.hide((Fragment) top);
        ft.addToBackStack(f.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    /** Puts a fragment in place of the current top one (no back-stack entry). */
    static void replace(FragmentManager fm, int containerId, ISupportFragment to) {
        Fragment f = (Fragment) to;
        ISupportFragment top = getTopFragment(fm);
        if (top == to) return;
        int container = top != null && ((Fragment) top).getId() != 0 ? ((Fragment) top).getId() : containerId;
        fm.beginTransaction().replace(container, f, f.getClass().getName()).commitAllowingStateLoss();
    }
}
