/* Stand-in for the hongyang FlowLayout library (not served here): a FlowLayout of the adapter's tag views.
 * A tap on a tag goes to the OnTagClickListener and toggles its selected state (at most maxSelectCount
 * selected, unlimited when -1, none when 0), reported to the OnSelectListener. */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    /**
     * This starts unlimited and changes only through setMaxSelectCount, as this stub reads no
     * attributes, while the library also takes the limit from the max_select XML attribute.
     */
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        if (adapter != null) adapter.attach(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        if (mTagAdapter == null) return;
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            // Each tag view is added exactly as the adapter returns it, so it is itself the child
            // that carries the selected state, while the library wraps every tag view in its own
            // TagView container.
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            if (tagView == null) continue;
            if (mTagAdapter.setSelected(i, mTagAdapter.getItem(i))) {
                mSelectedView.add(i);
                tagView.setSelected(true);
                mTagAdapter.onSelected(i, tagView);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(tagView, position);
                    if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
    }

    private void toggle(View view, int position) {
        if (mSelectedMax == 0) return;
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
            view.setSelected(false);
            mTagAdapter.unSelected(position, view);
        } else {
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                int old = mSelectedView.iterator().next();
                View oldView = getChildAt(old);
                mSelectedView.clear();
                if (oldView != null) {
                    oldView.setSelected(false);
                    mTagAdapter.unSelected(old, oldView);
                }
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                return;
            }
            mSelectedView.add(position);
            view.setSelected(true);
            mTagAdapter.onSelected(position, view);
        }
        if (mOnSelectListener != null) mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }
}
