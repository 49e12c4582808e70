/*
 * Pages through medals in a ViewPager, one page per inner list of dataList. Each page inflates a
 * layout with its own RecyclerView grid and MedalShowAdapter and adds it to the container. It
 * returns the page view itself as the key, which isViewFromObject compares by identity and
 * destroyItem removes.
 */
package com.eldeza.app.ui.fragment.mi.medal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.eldeza.app.R;
import com.eldeza.app.bean.MedalPush;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * Classname：MedalVpAdapter
 * Description：勋章页面内循环的勋章
 */
public class MedalVpAdapter extends PagerAdapter {

    private List<List<MedalPush>> dataList;
    private Context mContext;

    //采用 RecycleView
    public MedalVpAdapter(Context context, List<List<MedalPush>> dataList) {
        mContext = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View readMedalLayout = View.inflate(mContext, R.layout.item_medal_list, null);
        RecyclerView recyclerView = readMedalLayout.findViewById(R.id.medal_rv);
        // The layout is chosen from the first page only. If page 0 holds a single medal, every
        // page uses one column and passes true to MedalShowAdapter; otherwise it uses two columns.
        // For example, [[a],[b,c]] gives one column on both pages.
        int spanCount = dataList.get(0).size() == 1 ? 1 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));

        // Transparent dividers sized by dp_23 act only as spacing between rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(mContext.getResources().getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_23)
                .marginResId(R.dimen.dp_0_1, R.dimen.dp_0_1).build());
        MedalShowAdapter medalShowAdapter = new MedalShowAdapter(
                dataList.get(0).size() == 1 ? true : false);
        recyclerView.setAdapter(medalShowAdapter);
        medalShowAdapter.setList(dataList.get(position));
        container.addView(readMedalLayout);
        return readMedalLayout;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
