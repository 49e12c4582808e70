/*
 * Lists medal categories fetched by MedalDataPresenter. When the launching intent carries a
 * non-empty shareData list, it also fills a share card with the user's nickname, avatar and a
 * three-column grid of those medals. loadData and the retry button both show a WaitDialog and call
 * presenter.getMedalDataList(). The presenter answers through bindMedalDataList or getError, which
 * swap between the medal list and the connection-error layout. The share icon renders the card to
 * a bitmap, appends its bytes to Config.shareBitmapList and opens MedalShareActivity, which reads
 * element 0 of that list.
 */
package com.eldeza.app.ui.fragment.mi.medal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.eldeza.app.R;
import com.eldeza.app.base.Config;
import com.eldeza.app.base.ac.BaseActivity;
import com.eldeza.app.ui.fragment.mi.medal.activity.MedalShareActivity;
import com.eldeza.app.ui.fragment.mi.medal.adapter.MedalTypeAdapter;
import com.eldeza.app.ui.fragment.mi.medal.adapter.ShareMedalAdapter;
import com.eldeza.app.ui.fragment.mi.medal.bean.MedalTypeBean;
import com.eldeza.app.ui.fragment.mi.medal.contract.MedalDataPresenter;
import com.eldeza.app.ui.fragment.mi.medal.contract.MedalDataView;
import com.eldeza.app.ui.fragment.mi.medal.convert.MedalConvert;
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalCountRsp;
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalDataListRsp;
import com.eldeza.app.util.AllUtils;
import com.eldeza.app.util.LogUtils;
import com.eldeza.app.view.skin.SkinCompatActionBar;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.zhouyou.http.exception.ApiException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import per.goweii.actionbarex.common.OnActionBarChildClickListener;

public class MedalActivity extends BaseActivity<MedalDataPresenter> implements MedalDataView {

    private static final String TAG = "MedalActivity";

    private SkinCompatActionBar mActionBar;
    private RecyclerView mMedalRecyclerView;
    private RelativeLayout mConnectExceptionLayout;
    private Button mRetryBtn;
    private LinearLayout mMedalShareLayout;
    private RecyclerView mGetMedalRecyclerView;

    private CircleImageView mShareHeadImg;
    private TextView mShareNickName;
    private List<MedalCountRsp.Data.CountList> mShareList;
    private Bitmap mBitmap;
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted share-icon taps.
     */
    private long INTERVAL_TIME = 2000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal;
    }

    @Override
    protected MedalDataPresenter initPresenter() {
        return new MedalDataPresenter();
    }

    @Override
    protected void initView() {
        mActionBar = findViewById(R.id.action_bar);
        // Hidden by default; only a non-empty shareData list turns the share icon on, so the
        // capture is offered only when there is a card to capture.
        mActionBar.setRightIconVisibility(View.GONE);
        mMedalRecyclerView = findViewById(R.id.medal_recycler_view);
        mConnectExceptionLayout = findViewById(R.id.connect_exception_layout);
        mRetryBtn = findViewById(R.id.retry_btn);
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitDialog.show(getResources().getString(R.string.common_data_loading));
                // Retry repeats the request of loadData; its dialog is dismissed by whichever
                // callback the presenter calls next.
                presenter.getMedalDataList();
            }
        });
        mMedalShareLayout = findViewById(R.id.medal_share);
        mGetMedalRecyclerView = findViewById(R.id.get_medal_recycler_view);

        mShareHeadImg = findViewById(R.id.medal_share_head);
        mShareNickName = findViewById(R.id.medal_share_nick);

        mMedalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mGetMedalRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        Intent intent = getIntent();
        if (intent != null) {
            MedalCountRsp shareData = (MedalCountRsp) intent.getSerializableExtra("shareData");
            // Each level of the extra is checked, so a missing or partial response simply leaves
            // the share icon hidden.
            if (shareData != null && shareData.getData() != null && shareData.getData().getList() != null) {
                mShareList = shareData.getData().getList();

                if (mShareList != null && mShareList.size() != 0) {

                    mShareNickName.setText(SPUtils.getInstance().getString("nickname"));
                    // Avatar URL is the Config.CACHE prefix plus the stored avatar value.
                    String headUrl = Config.CACHE + SPUtils.getInstance().getString("avatar");
                    Glide.with(MedalActivity.this).load(headUrl).into(mShareHeadImg);

                    mActionBar.setRightIconVisibility(View.VISIBLE);

                    ShareMedalAdapter shareMedalAdapter = new ShareMedalAdapter(this, mShareList);
                    mGetMedalRecyclerView.setAdapter(shareMedalAdapter);
                } else {
                    mActionBar.setRightIconVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void loadData() {
        WaitDialog.show(getResources().getString(R.string.common_data_loading));
        presenter.getMedalDataList();
    }

    @Override
    protected void initListener() {
        mActionBar.setOnRightIconClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                long curTime = System.currentTimeMillis();
                // lastClickTime starts at 0, so the first tap always passes. Because it is updated
                // even for rejected taps, taps at 0, 1500 and 3000 ms accept only the first: each
                // later gap to the previous tap is 1500.
                if (curTime - lastClickTime > INTERVAL_TIME) {

                    // The medal list is hidden only while the card is captured and shown again
                    // right after; startActivity only queues the launch, so both happen within the
                    // same click.
                    mMedalRecyclerView.setVisibility(View.GONE);
                    mBitmap = AllUtils.INSTANCE.createBitmap2(MedalActivity.this, mMedalShareLayout);
                    // Entries are appended, not replaced; MedalShareActivity uses element 0 and
                    // clears the list when it is destroyed.
                    Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(mBitmap));
                    Intent intent = new Intent(MedalActivity.this, MedalShareActivity.class);
                    startActivity(intent);
                    mMedalRecyclerView.setVisibility(View.VISIBLE);

                }
                lastClickTime = curTime;


            }
        });
    }

    @Override
    public void getError(ApiException e, String rsp) {
        LogUtils.i(TAG, "getError rsp: " + e.getMessage());
        mConnectExceptionLayout.setVisibility(View.VISIBLE);
        mMedalRecyclerView.setVisibility(View.GONE);
        // The WaitDialog stays up for 1500 ms after the error layout is already shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WaitDialog.dismiss();
            }
        }, 1500);
    }

    @Override
    public void bindMedalDataList(MedalDataListRsp rsp) {
        LogUtils.i(TAG, "bindMedalDataList rsp: " + rsp);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WaitDialog.dismiss();
            }
        }, 1500);

        // The response becomes MedalTypeBean rows, and a new adapter replaces any earlier one, so
        // a retry after an error rebuilds the list from scratch.
        List<MedalTypeBean> medalDataListRsp = MedalConvert.convertRspToMedalTypeBean(rsp);

        MedalTypeAdapter medalTypeAdapter = new MedalTypeAdapter(medalDataListRsp, this);
        mMedalRecyclerView.setAdapter(medalTypeAdapter);
        // Undoes what getError did, in case an earlier request failed.
        mConnectExceptionLayout.setVisibility(View.GONE);
        mMedalRecyclerView.setVisibility(View.VISIBLE);
    }


}
