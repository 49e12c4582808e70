/*
 * Binds one medal per grid cell on top of the collapsible base adapter. Each row shows the medal
 * title and loads an image through Glide, choosing the colored picture for owned medals and the
 * gray one otherwise.
 */
package com.eldeza.app.ui.fragment.mi.medal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.eldeza.app.R;
import com.eldeza.app.ui.fragment.mi.medal.bean.MedalCountBean;

import java.util.ArrayList;

/**
 * Classname：MedalCountAdapter
 * Description：勋章列表适配器
 */
public class MedalCountAdapter  extends BaseExpAdapter<MedalCountBean> {

    private Context mContext;

    public MedalCountAdapter(Context context, ArrayList<MedalCountBean> data, int limitCount) {
        super(R.layout.item_medal_count, data, limitCount);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MedalCountBean o) {
        baseViewHolder.setText(R.id.medal_description, o.getTitle());

        ImageView imageView = baseViewHolder.getView(R.id.medal_img);
        // Fallback drawable loaded whenever the chosen picture URL is empty or null, so every
        // branch issues a load into the cell and a recycled cell does not keep its old image.
        Integer resId = R.mipmap.xz;

        // Owned medals use getPicture and the rest use getPictureGray; both fall back to the same
        // drawable.
        if (o.isOwn()) {
            if (TextUtils.isEmpty(o.getPicture())) {
                Glide.with(mContext).load(resId).into(imageView);
            } else {
                Glide.with(mContext).load(o.getPicture()).into(imageView);
            }
        } else {
            if (TextUtils.isEmpty(o.getPictureGray())) {
                Glide.with(mContext).load(resId).into(imageView);
            } else {
                Glide.with(mContext).load(o.getPictureGray()).into(imageView);
            }
        }
    }
}
