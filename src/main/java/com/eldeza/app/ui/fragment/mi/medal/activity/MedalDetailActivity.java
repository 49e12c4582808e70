/*
 * Shows one medal passed as the serializable medalDetail extra and prepares a shareable image of
 * it. loadData fills both the visible detail views and a separate share layout. It then registers
 * a pre-draw listener that measures that layout and renders it into mBitmap before each draw. The
 * right action-bar icon, shown only for owned medals, sends mBitmap's bytes through
 * Config.shareBitmapList to MedalShareActivity. There is no presenter; initPresenter returns null.
 */
package com.eldeza.app.ui.fragment.mi.medal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.eldeza.app.R;
import com.eldeza.app.base.Config;
import com.eldeza.app.base.ac.BaseActivity;
import com.eldeza.app.base.pre.BasePresenter;
import com.eldeza.app.base.view.BaseView;
import com.eldeza.app.ui.fragment.mi.medal.bean.MedalCountBean;
import com.eldeza.app.util.AllUtils;
import com.eldeza.app.util.DateUtils;
import com.eldeza.app.util.LogUtils;
import com.eldeza.app.view.skin.SkinCompatActionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import per.goweii.actionbarex.common.OnActionBarChildClickListener;

public class MedalDetailActivity extends BaseActivity<BasePresenter<BaseView>> {

    private static final String TAG = "MedalDetailActivity";

    private SkinCompatActionBar mActionBar;
    private TextView mGetMedalTime;
    private ImageView mMedalDetailImg;
    private TextView mMedalDetailTitle;
    private TextView mMedalDetailContent;
    private MedalCountBean mMedalDetail;
    private LinearLayout mMedalShareLayout;
    private CircleImageView mShareHeadImg;
    private TextView mShareNickName;
    private ImageView mShareMedalDetailImg;
    private TextView mShareMedalDetailTitle;
    private TextView mShareMedalDetailContent;

    private Bitmap mBitmap;
    private int mWidth, mHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal_detail;
    }

    @Override
    protected BasePresenter<BaseView> initPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mGetMedalTime = findViewById(R.id.get_medal_time);
        mMedalDetailImg = findViewById(R.id.medal_detail_img);
        mMedalDetailTitle = findViewById(R.id.medal_detail_title);
        mMedalDetailContent = findViewById(R.id.medal_detail_content);
        mMedalShareLayout = findViewById(R.id.medal_share_layout);
        mShareHeadImg = findViewById(R.id.medal_share_head_img);
        mShareNickName = findViewById(R.id.medal_share_nick_name);
        mShareMedalDetailImg = findViewById(R.id.medal_share_detail_img);
        mShareMedalDetailTitle = findViewById(R.id.medal_share_detail_title);
        mShareMedalDetailContent = findViewById(R.id.medal_share_detail_content);
        // Later methods dereference mMedalDetail, so the activity needs this extra; without it
        // loadShareImg and loadData throw NullPointerException.
        mMedalDetail = (MedalCountBean) getIntent().getSerializableExtra("medalDetail");
        LogUtils.i(TAG, "勋章详情: " + GsonUtils.toJson(mMedalDetail));


        mActionBar.setOnRightIconClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {

                // mBitmap stays null until the pre-draw listener has run with a non-zero measured
                // size, so earlier taps are ignored.
                if (mBitmap == null) {
                    LogUtils.w(TAG, "onClick mBitmap is null");
                    return;
                }
                Intent intent = new Intent(MedalDetailActivity.this, MedalShareActivity.class);
                Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(mBitmap));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the main medal image every time the activity returns to the foreground.
        loadShareImg();
    }

    private void loadShareImg() {
        // Owned medals show the coloured picture, others the gray one; an empty URL falls back to
        // the bundled R.mipmap.xz in either case.
        if (mMedalDetail.isOwn()) {
            if (!TextUtils.isEmpty(mMedalDetail.getPicture())) {
                Glide.with(this).load(mMedalDetail.getPicture()).into(mMedalDetailImg);
            } else {
                Glide.with(this).load(R.mipmap.xz).into(mMedalDetailImg);
            }
        } else {
            if (!TextUtils.isEmpty(mMedalDetail.getPictureGray())) {
                Glide.with(this).load(mMedalDetail.getPictureGray()).into(mMedalDetailImg);
            } else {
                Glide.with(this).load(R.mipmap.xz).into(mMedalDetailImg);
            }
        }
    }

    @Override
    protected void loadData() {

        mShareMedalDetailTitle.setText(mMedalDetail.getTitle());
        mShareMedalDetailContent.setText(mMedalDetail.getContent());
        // The share copy always uses the coloured picture, whether or not the medal is owned; only
        // the visible image switches to gray.
        Glide.with(this).load(mMedalDetail.getPicture()).into(mShareMedalDetailImg);

        mShareNickName.setText(SPUtils.getInstance().getString("nickname"));
        AllUtils.INSTANCE.setDefaultHead(this, Config.CACHE + SPUtils.getInstance().getString("avatar"),SPUtils.getInstance().getInt("sex"), mShareHeadImg);


        loadShareImg();


        mMedalDetailTitle.setText(mMedalDetail.getTitle());
        mMedalDetailContent.setText(mMedalDetail.getContent());
        LogUtils.i(TAG, "bindMemberAccount isOwn: " + mMedalDetail.isOwn());
        LogUtils.i(TAG, "bindMemberAccount mMedalDetail.getOwnTime(): " + mMedalDetail.getOwnTime());

        // Ownership controls the share icon, so an unowned medal offers no share action.
        if (mMedalDetail.isOwn()) {
            mActionBar.setRightIconVisibility(View.VISIBLE);

            mGetMedalTime.setVisibility(View.VISIBLE);
            Glide.with(this).load(mMedalDetail.getPicture()).into(mMedalDetailImg);

            // A null ownTime leaves the time view unchanged; otherwise it shows the date as
            // yyyy-MM-dd followed by the IDS_metal_get_time suffix.
            if (mMedalDetail.getOwnTime() != null) {
                String ownTime = DateUtils.INSTANCE.getYearMonthDayString(mMedalDetail.getOwnTime(), "yyyy-MM-dd");
                mGetMedalTime.setText(ownTime + getResources().getString(R.string.IDS_metal_get_time));
            }


        } else {
            mActionBar.setRightIconVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the time row's space, so the rest of the layout
            // does not shift.
            mGetMedalTime.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(mMedalDetail.getPictureGray())){
                Glide.with(this).load(mMedalDetail.getPictureGray()).into(mMedalDetailImg);
            }else {
                Glide.with(this).load(R.mipmap.xz).into(mMedalDetailImg);
            }
        }

        // The listener is never removed and returns true, so drawing continues and the bitmap is
        // rebuilt before every draw pass. A 600 x 900 px layout costs 600 * 900 * 4 = 2,160,000
        // bytes per capture in ARGB_8888.
        mMedalShareLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mWidth = mMedalShareLayout.getMeasuredWidth();
                mHeight = mMedalShareLayout.getMeasuredHeight();
                LogUtils.i(TAG, "onPreDraw---> mWidth: " + mWidth + ", mHeight:" + mHeight);
                mBitmap = generatePreviewView(mMedalShareLayout);
                return true;
            }
        });


    }

    @Override
    protected void initListener() {

    }


    public Bitmap generatePreviewView(LinearLayout layout) {
        // Uses mWidth and mHeight from the pre-draw listener, not the layout's own size. A zero in
        // either means the layout is not measured yet, and Bitmap.createBitmap throws for a zero
        // dimension, so null is returned instead.
        if (mWidth != 0 && mHeight != 0) {
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Draws the layout in its current state onto the bitmap canvas, starting at the
            // layout's own origin.
            layout.draw(c);
            return bitmap;
        } else {
            LogUtils.w(TAG, "shotScrollView width or height is zero");
            return null;
        }
    }
}
