/* Stand-in for the zhpan BannerViewPager library (not served here): the pages of a banner: the data, the page
 * layout (getLayoutId) and the binding of a page (bindData). */
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    protected List<T> mList = new ArrayList<>();

    public List<T> getData() {
        return mList;
    }

    public void setData(List<T> list) {
        mList.clear();
        if (list != null) mList.addAll(list);
    }

    public int getListSize() {
        return mList.size();
    }

    /**
     * Exactly the list size, with no extra pages for looping; the library's adapter reports a very
     * large count when looping is on and there are several pages.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(parent, view, viewType);
    }

    public BaseViewHolder<T> createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new BaseViewHolder<>(itemView);
    }

    private BannerViewPager.OnPageClickListener mPageClickListener;

    void setOnPageClickListener(BannerViewPager.OnPageClickListener listener) {
        mPageClickListener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        bindData(holder, mList.get(position), position, mList.size());
        if (mPageClickListener != null) {
            holder.itemView.setOnClickListener(v -> mPageClickListener.onPageClick(v, holder.getBindingAdapterPosition()));
        }
    }

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);
}
