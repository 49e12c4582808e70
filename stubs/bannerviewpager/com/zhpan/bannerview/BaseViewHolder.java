/* Stand-in for the zhpan BannerViewPager library (not served here): the holder of one banner page. */
package com.zhpan.bannerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        View v = findViewById(viewId);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        View v = findViewById(viewId);
        if (v instanceof ImageView) ((ImageView) v).setImageResource(resId);
    }
}
