/*
 * Lists medals on the share screen. Each row binds a CountList entry's title and loads its picture
 * with Glide, falling back to a bundled drawable when the picture is empty. The list is held by
 * reference, so changes to it show only after the caller notifies the adapter.
 */
package com.eldeza.app.ui.fragment.mi.medal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldeza.app.R;
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalCountRsp;

import java.util.List;

/**
 * Classname：ShareMedalAdapter
 * Description：分享勋章页面，勋章 Adapter
 */
public class ShareMedalAdapter extends RecyclerView.Adapter<ShareMedalAdapter.ShareViewHolder> {

    private Context mContext;
    private List<MedalCountRsp.Data.CountList> mList;
    /**
     * Built once from the constructor context and reused to inflate every row.
     */
    private LayoutInflater mInflater;

    public ShareMedalAdapter(Context context, List<MedalCountRsp.Data.CountList> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareViewHolder(mInflater.inflate(R.layout.item_medal_share, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        holder.medalDescription.setText(mList.get(position).getTitle());

        // Always issues a load, so a recycled row does not keep the image of the medal it showed
        // before.
        if (TextUtils.isEmpty(mList.get(position).getPicture())) {
            Glide.with(mContext).load(R.mipmap.xz).into(holder.medalImg);
        } else {
            Glide.with(mContext).load(mList.get(position).getPicture()).into(holder.medalImg);
        }
    }

    /**
     * Null and empty lists both count as zero rows.
     */
    @Override
    public int getItemCount() {
        //用于展示的数目
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    /**
     * Holds the image and title views of one row, looked up once per created holder.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder {
        private ImageView medalImg;
        private TextView medalDescription;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            medalImg = itemView.findViewById(R.id.medal_img);
            medalDescription = itemView.findViewById(R.id.medal_description);
        }
    }
}
