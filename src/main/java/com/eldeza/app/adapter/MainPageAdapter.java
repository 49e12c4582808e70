/*
 * Feeds a ViewPager from a list of fragments with matching titles, keeping only the current page
 * resumed. setData swaps the whole set, and every page is then rebuilt under fresh ids.
 */
package com.eldeza.app.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainPageAdapter extends FragmentPagerAdapter {
    private String[] mTitle;
    private ArrayList<Fragment> mFragments;
    private long mBaseId;

    public MainPageAdapter(FragmentManager fm, String[] title, ArrayList<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mTitle = title;
        this.mFragments = fragments;
    }

    public void setData(String[] title, ArrayList<Fragment> fragments) {
        // FragmentPagerAdapter finds existing fragments by item id, so the base is shifted by the
        // old count. With 3 old pages using ids 0 to 2, the new pages start at id 3 and never
        // reuse an old instance.
        mBaseId += mFragments.size();
        this.mTitle = title;
        this.mFragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return mBaseId + position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged drop and re-add every page.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title array must be at least as long as the fragment list.
        return mTitle[position];
    }
}
