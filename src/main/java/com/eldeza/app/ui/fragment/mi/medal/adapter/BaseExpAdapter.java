/*
 * Wraps a quick adapter so a list can be collapsed to its first few rows. getItemCount reports the
 * full size only when the list is short or expanded, and toggleExpand sets the flag and redraws.
 * Subclasses fill convert to bind each row.
 */
package com.eldeza.app.ui.fragment.mi.medal.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * Classname：BaseExpAdapter
 * Description：可伸缩的行尾
 */
public class BaseExpAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Number of rows shown while collapsed; e.g. with a limit of 3 and 7 items, 3 rows show until
     * expanded, then all 7.
     */
    private int mLimitCount;
    private boolean mIsToggle = false;
    private ArrayList<T> mList;

    public BaseExpAdapter(int layoutResId, @Nullable ArrayList<T> data, int limitCount) {
        super(layoutResId, data);
        mLimitCount = limitCount;
        mList = data;
    }

    @Override
    public int getItemCount() {
        super.getItemCount();
        if (mList.size() <= mLimitCount) {
            return super.getItemCount();
        }
        if (mIsToggle) { //如果是展开，全部显示
            return super.getItemCount();
        }
        return mLimitCount;
    }

    public void toggleExpand(boolean isToggle) {
        mIsToggle = isToggle;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, T t) {

    }
}
