/*
 * Shows medals grouped by type. Each outer row holds a title, an arrow toggle and a nested
 * three-column grid driven by a MedalCountAdapter capped at three items. The expanded state lives
 * in each MedalTypeBean's isShowAll flag, so it survives row recycling, and both the arrow icon
 * and the inner adapter are set from it on every bind. Tapping a medal in the grid opens
 * MedalDetailActivity with that medal passed under the "medalDetail" key.
 */
package com.eldeza.app.ui.fragment.mi.medal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eldeza.app.R;
import com.eldeza.app.ui.fragment.mi.medal.activity.MedalDetailActivity;
import com.eldeza.app.ui.fragment.mi.medal.bean.MedalCountBean;
import com.eldeza.app.ui.fragment.mi.medal.bean.MedalTypeBean;
import com.eldeza.app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Classname：MedalTypeAdapter
 */
public class MedalTypeAdapter extends RecyclerView.Adapter<MedalTypeAdapter.MedalViewHolder> {

    /**
     * Type groups, one per outer row, held by reference rather than copied.
     */
    List<MedalTypeBean> mList;
    private static final String TAG = "MedalTypeAdapter";

    private Context mContext;

    public MedalTypeAdapter( List<MedalTypeBean> list,Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public MedalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_medal_type, parent, false);
        return new MedalViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MedalViewHolder holder, int position) {
        holder.mMedalTypeTv.setText(mList.get(position).getType());

        holder.mMedalCountRecyclerView.setHasFixedSize(true);
        holder.mMedalCountRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A new inner adapter is built on each bind with a limit of 3, so a collapsed group shows
        // at most one grid row of three medals. Its expand state is restored from the bean before
        // it is attached.
        final MedalTypeBean data = mList.get(position);
        final MedalCountAdapter adapter = new MedalCountAdapter(mContext,
                (ArrayList<MedalCountBean>) (data.getItems()), 3);
        adapter.toggleExpand(data.isShowAll());
        holder.mMedalCountRecyclerView.setAdapter(adapter);
        adapter.setNewInstance((ArrayList<MedalCountBean>) (data.getItems()));
        holder.mExpandableIv.setImageResource(data.isShowAll()
                ? R.mipmap.icon_map_top_arrow : R.mipmap.icon_map_bottom_arrow);

        // Updates both the bean flag and the inner adapter, so a later rebind of this row draws
        // the same state. For example, a group of 5 medals goes from 3 shown to 5, and the arrow
        // switches to the top-arrow icon.
        holder.mExpandableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.i(TAG, "onClick !data.isShowAll(): " + !data.isShowAll());
                if (!data.isShowAll()) {
                    holder.mExpandableIv.setImageResource(R.mipmap.icon_map_top_arrow);
                    adapter.toggleExpand(true);
                    data.setShowAll(true);
                } else {
                    holder.mExpandableIv.setImageResource(R.mipmap.icon_map_bottom_arrow);
                    adapter.toggleExpand(false);
                    data.setShowAll(false);
                }
            }
        });

        //点击勋章，跳转到勋章详情
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int itemPosition) {
                Intent intent = new Intent(mContext, MedalDetailActivity.class);
                // Looks the medal up through the outer row's bound position and the tapped grid
                // index, then hands it to the detail screen.
                MedalCountBean medalCountBean = (MedalCountBean) mList.get(position).getItems().get(itemPosition);
                intent.putExtra("medalDetail", medalCountBean);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Returns zero for a null list as well as an empty one.
     */
    @Override
    public int getItemCount() {
        //用于展示的数目
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    /**
     * Caches the four views of one type row. The inner grid gets a three-column layout here and
     * again on each bind.
     */
    class MedalViewHolder extends RecyclerView.ViewHolder {
        private TextView mMedalTypeTv;
        private RelativeLayout mExpandableLayout;
        private ImageView mExpandableIv;
        private RecyclerView mMedalCountRecyclerView;

        public MedalViewHolder(@NonNull View itemView) {
            super(itemView);
            mMedalTypeTv = itemView.findViewById(R.id.medal_type_tv);
            mExpandableLayout = itemView.findViewById(R.id.expandable_layout);
            mExpandableIv = itemView.findViewById(R.id.expandable_iv);

            mMedalCountRecyclerView = itemView.findViewById(R.id.medal_count_recycler_view);
            mMedalCountRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        }
    }
}
