/*
 * Shows map download items in a RecyclerView, one row per DownloadInfo, with a city name, a status
 * line, a progress bar and one action button. Binding a row attaches a listener to the item, so
 * later progress reports redraw the row through refresh. Refresh turns the item's numeric status
 * into button text, colours and progress. Tapping the button branches on its current text: cancel
 * confirms and cancels through the shared DownloadManager, retry downloads again, and update runs
 * connection and network checks before startDownload hands the item to the manager. Each holder
 * records its bound item, so callbacks meant for a recycled row are ignored.
 */
package com.eldeza.app.ui.fragment.sb.man.map.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.eldeza.app.R;
import com.eldeza.app.dialog.CustomViewDialog;
import com.eldeza.app.ui.fragment.sb.man.map.MapManagerActivity;
import com.eldeza.app.ui.fragment.sb.man.map.callback.MapDownloadListener;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.callback.DownloadManager;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.util.MapFileUtil;
import com.eldeza.app.util.AllUtils;
import com.eldeza.app.util.LogUtils;
import com.eldeza.app.view.circleprogress.RoundedRectProgressBar;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Holds no selection or filter state; every row is drawn from mList and the item's own status, so
 * redrawing a row only needs the holder and its DownloadInfo.
 */
public class MapManagerAdapter extends RecyclerView.Adapter<MapManagerAdapter.MapViewHolder> {

    private static final String TAG = "MapManagerAdapter";
    /**
     * The activity serves as the Context for inflating and dialogs, and as the source of the
     * shared DownloadManager.
     */
    private MapManagerActivity mContext;
    /**
     * The caller's list itself is stored, not a copy, so changes the caller makes to it show up on
     * the next bind or count.
     */
    private List<DownloadInfo> mList;
    private DownloadManager mDownloadManager;
    /**
     * Cached once so refresh and the click handler can compare the button text against string
     * resources without looking them up through the activity each time.
     */
    private Resources mResources;

    public MapManagerAdapter(MapManagerActivity context, List<DownloadInfo> list) {
        this.mContext = context;
        this.mList = list;
        this.mResources = context.getResources();
        // Fetched once at construction, so a manager the activity creates later is not seen;
        // startDownload checks it for null, but the cancel and retry paths call it directly.
        this.mDownloadManager = mContext.getDownloadManager();
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows, so onBindViewHolder is never asked for a position
        // in a missing list.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @NonNull
    @Override
    public MapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_map_download, parent, false);
        return new MapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MapViewHolder holder, int position) {
        // 绑定数据
        bindData(holder, mList.get(position));
        DownloadInfo info = mList.get(position);
    }

    @SuppressLint("SetTextI18n")
    public void bindData(final MapViewHolder holder, final DownloadInfo data) {
        holder.downloadInfo = data;
        // The adapter is passed only as a SoftReference, so the garbage collector may clear it
        // under memory pressure; the listener replaces any earlier one set on the same item.
        data.setDownloadListener(new MapDownloadListener(new SoftReference<Object>(this)) {
            @Override
            public void onRefresh() {
                // Holders are recycled, so by the time a callback fires this holder may show
                // another item; the identity check drops stale updates instead of drawing one
                // item's progress into another item's row.
                if (holder.downloadInfo == data) {
                    // The index argument only appears in the log line, marking the call as coming
                    // from this listener (2) rather than from binding (1).
                    refresh(holder, data, 2);
                }
            }
        });

        holder.updateCityNameTv.setText(data.getCityName());
        holder.mCancelRetryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen by the button's current text, which refresh set from the
                // status, so the button always does what its label says. For example, status 5
                // sets the retry label, and a tap then goes to the retry branch.
                if (mResources.getString(R.string.common_cancel).equals(holder.mCancelRetryTv.getText())) {// 取消事件
                    CustomViewDialog dialog = new CustomViewDialog.Builder(mContext)
                            .setMessage(String.format(mContext.getResources().getString(
                                    R.string.IDS_map_stop_update_data), data.getCityName()))
                            .setConfirmButton(mContext.getResources().getString(R.string.common_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LogUtils.i(TAG, "onClick downloadInfo is cancel");
                                            // Runs only when the user confirms; the no button's
                                            // handler is empty, so declining changes nothing.
                                            mDownloadManager.cancelTask(data);
                                        }
                                    })
                            .setCancelButton(mContext.getResources().getString(R.string.common_no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create();
                    dialog.show();

                } else if (mResources.getString(R.string.common_retry).equals(holder.mCancelRetryTv.getText())) {
                    // Retry hands the item to the manager directly, without the connection and
                    // mobile data checks or the path and listener setup done in startDownload.
                    mDownloadManager.download(data);// 重试事件

                } else if (mResources.getString(R.string.common_update).equals(holder.mCancelRetryTv.getText())) {
                    clickEvent(holder, data);// 更新事件
                } else {
                    // Reached for labels such as the completion text set for status 11, which
                    // matches none of the three strings, unless those resources share the same
                    // text.
                    LogUtils.w(TAG, "bindData the status isn't support");
                }
            }
        });

        // Draws the row from the item's current status right away, so a recycled holder does not
        // keep the previous item's state until the next progress callback.
        refresh(holder, data, 1);
    }

    // 提供刷新方法
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    public void refresh(MapViewHolder holder, DownloadInfo downloadInfo, int index) {
        LogUtils.i(TAG, "refresh index:" + index);
        LogUtils.i(TAG, "refresh downloadInfo == null:" + (downloadInfo == null));
        if (downloadInfo == null) {
            return;
        }

        LogUtils.i(TAG, "refresh cityName:" + downloadInfo.getCityName() + ", status:" + downloadInfo.getStatus());

        switch (downloadInfo.getStatus()) {
            case 1:
                //等待中
                holder.mCancelRetryTv.setVisibility(View.VISIBLE);
                holder.mCancelRetryTv.setText(mResources.getString(R.string.common_cancel));
                // When the stored "laber" value equals "DOF6M", the alternate colour resources are
                // used; any other value, including an unset one, gives the default set. The same
                // test repeats in the later branches.
                if ("DOF6M".equals(SPUtils.getInstance().getString("laber"))) {
                    holder.mCancelRetryTv.setTextColor(mResources.getColor(R.color.color_map_cancel_btn_woman));
                } else {
                    holder.mCancelRetryTv.setTextColor(mResources.getColor(R.color.color_map_cancel_btn_man));
                }

                holder.progressBar.setBarColor(mResources.getColor(R.color.color_downloading));
                if ("DOF6M".equals(SPUtils.getInstance().getString("laber"))) {
                    holder.progressBar.setBackColor(mResources.getColor(R.color.color_update_progress_back_woman));
                } else {
                    holder.progressBar.setBackColor(mResources.getColor(R.color.color_map_black4));
                }
                holder.updateStatusTv.setText(mResources.getString(R.string.IDS_waiting));
                holder.updateStatusTv.setTextColor(mResources.getColor(R.color.color_downloading));
                break;

            case 2:
            case 3:
            case 6:
                //更新中
                holder.mCancelRetryTv.setVisibility(View.VISIBLE);
                holder.mCancelRetryTv.setText(mResources.getString(R.string.common_cancel));
                if ("DOF6M".equals(SPUtils.getInstance().getString("laber"))) {
                    holder.mCancelRetryTv.setTextColor(mResources.getColor(R.color.color_map_cancel_btn_woman));
                } else {
                    holder.mCancelRetryTv.setTextColor(mResources.getColor(R.color.color_map_cancel_btn_man));
                }
                try {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Scales downloaded amount to a percentage. With progress 512 and size 2048:
                    // 512.0 * 100 / 2048 = 25. The double division means a size of 0 throws
                    // nothing here; it gives Infinity or NaN, which the int cast turns into
                    // Integer.MAX_VALUE or 0.
                    holder.progressBar.setProgress((int) ((double) downloadInfo.getProgress() * 100 / downloadInfo.getSize()));
                    holder.progressBar.setBarColor(mResources.getColor(R.color.color_downloading));
                    if ("DOF6M".equals(SPUtils.getInstance().getString("laber"))) {
                        holder.progressBar.setBackColor(mResources.getColor(R.color.color_update_progress_back_woman));
                    } else {
                        holder.progressBar.setBackColor(mResources.getColor(R.color.color_map_black4));
                    }
                } catch (Exception e) {
                    // A failure here only skips the rest of the bar update and is logged; the
                    // status text below is still set.
                    LogUtils.e(TAG, "refresh Exception status:" + downloadInfo.getStatus() + ", e:" + e.getMessage());
                }
                holder.updateStatusTv.setText(mResources.getString(R.string.IDS_map_updating));
                holder.updateStatusTv.setTextColor(mResources.getColor(R.color.color_downloading));
                break;

            case 5:
            case 7:
                //更新失败
                holder.mCancelRetryTv.setVisibility(View.VISIBLE);
                holder.mCancelRetryTv.setText(mResources.getString(R.string.common_retry));
                holder.mCancelRetryTv.setTextColor(mResources.getColor(R.color.color_downloading));
                try {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress((int) ((double) downloadInfo.getProgress() * 100 / downloadInfo.getSize()));
                    // The stop colour on the bar, together with the retry label, marks the row as
                    // failed while keeping the progress reached so far.
                    holder.progressBar.setBarColor(mResources.getColor(R.color.color_stop_download));
                    if ("DOF6M".equals(SPUtils.getInstance().getString("laber"))) {
                        holder.progressBar.setBackColor(mResources.getColor(R.color.color_update_progress_back_woman));
                    } else {
                        holder.progressBar.setBackColor(mResources.getColor(R.color.color_map_black4));
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "refresh Exception status:" + downloadInfo.getStatus() + ", e:" + e.getMessage());
                }

                holder.updateStatusTv.setText(mResources.getString(R.string.IDS_update_fail));
                holder.updateStatusTv.setTextColor(mResources.getColor(R.color.color_stop_download));
                break;

            case 9:
                // The button is hidden, so no cancel or retry action can start while the row is in
                // this state; the bar is reset to 0.
                holder.mCancelRetryTv.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0);
                holder.progressBar.setBarColor(mResources.getColor(R.color.color_downloading));
                if ("DOF6M".equals(SPUtils.getInstance().getString("laber"))) {
                    holder.progressBar.setBackColor(mResources.getColor(R.color.color_update_progress_back_woman));
                } else {
                    holder.progressBar.setBackColor(mResources.getColor(R.color.color_map_black4));
                }
                holder.updateStatusTv.setText(mResources.getString(R.string.IDS_install_waiting));
                holder.updateStatusTv.setTextColor(mResources.getColor(R.color.color_downloading));
                break;

            case 10:
                holder.mCancelRetryTv.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setBarColor(mResources.getColor(R.color.color_downloading));
                if ("DOF6M".equals(SPUtils.getInstance().getString("laber"))) {
                    holder.progressBar.setBackColor(mResources.getColor(R.color.color_update_progress_back_woman));
                } else {
                    holder.progressBar.setBackColor(mResources.getColor(R.color.color_map_black4));
                }
                // Unlike statuses 2, 3 and 6, getProgress() goes to the bar as it is, truncated to
                // int, with no scaling against getSize().
                holder.progressBar.setProgress((int) downloadInfo.getProgress());
                holder.updateStatusTv.setText(mResources.getString(R.string.IDS_installing));
                holder.updateStatusTv.setTextColor(mResources.getColor(R.color.color_downloading));
                break;

            //安装完毕
            case 11:
                // The label, status text and colours are all set here, with the bar shown full.
                holder.mCancelRetryTv.setVisibility(View.VISIBLE);
                holder.mCancelRetryTv.setText(mResources.getString(R.string.IDS_update_complete));
                holder.mCancelRetryTv.setTextColor(mResources.getColor(R.color.color_downloading));
                holder.progressBar.setProgress(100);
                holder.progressBar.setBarColor(mResources.getColor(R.color.color_downloading));
                holder.updateStatusTv.setText(mResources.getString(R.string.IDS_install_success));
                holder.updateStatusTv.setTextColor(mResources.getColor(R.color.color_downloading));
                break;


            case 12:
            case 13:
            case 14:
            case 15:
                // 下载错误
                // 修改状态
                holder.mCancelRetryTv.setVisibility(View.VISIBLE);
                holder.mCancelRetryTv.setText(mResources.getString(R.string.common_retry));
                holder.mCancelRetryTv.setTextColor(mResources.getColor(R.color.color_downloading));
                // 进度条显示
                holder.progressBar.setVisibility(View.VISIBLE);
                // Like status 10, the raw getProgress() value is used without dividing by the
                // size, and no try block guards this branch.
                holder.progressBar.setProgress((int) downloadInfo.getProgress());
                if ("DOF6M".equals(SPUtils.getInstance().getString("laber"))) {
                    holder.progressBar.setBackColor(mResources.getColor(R.color.color_update_progress_back_woman));
                } else {
                    holder.progressBar.setBackColor(mResources.getColor(R.color.color_map_black4));
                }
                holder.progressBar.setBarColor(mResources.getColor(R.color.color_stop_download));
                // 进度条上显示
                holder.updateStatusTv.setVisibility(View.VISIBLE);
                holder.updateStatusTv.setText(mResources.getString(R.string.IDS_update_fail));
                holder.updateStatusTv.setTextColor(mResources.getColor(R.color.color_stop_download));

                break;

            default:
                // An unknown status changes no view, so the row keeps whatever the last drawn
                // status left on it.
                LogUtils.w(TAG, "refresh the status isn't exist");
                break;
        }
    }

    /**
     * Reached only from the update label. Three outcomes are possible: if isBleConnected() is
     * false, an information dialog is shown and no download starts; on mobile data the download
     * starts only after the user continues; otherwise it starts at once.
     */
    private void clickEvent(final MapViewHolder holder, final DownloadInfo data) {
        LogUtils.i(TAG, "clickEvent DownloadInfo data:" + data.getCityName());
        // 添加提示弹窗
        if (!AllUtils.INSTANCE.isBleConnected()) {
            CustomViewDialog exceptionDialog = new CustomViewDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.IDS_map_watch_connect_exception))
                    .setMessage(mContext.getResources().getString(R.string.IDS_map_watch_connect_checked))
                    .setConfirmButton(mContext.getResources().getString(R.string.common_known),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogUtils.i(TAG, "clickEvent wrist watch connect exception");
                                }
                            }).create();
            // The single button only logs, so the user has to tap update again once the connection
            // is back.
            exceptionDialog.show();

        } else if (NetworkUtils.isMobileData()) {// 流量状态
            CustomViewDialog dialog = new CustomViewDialog.Builder(mContext)
                    .setMessage(mContext.getResources().getString(R.string.IDS_map_net_environment))
                    .setConfirmButton(mContext.getResources().getString(R.string.common_continue),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogUtils.i(TAG, "onClick downloadInfo is downloading");
                                    // Starts only from this confirm button; the cancel handler is
                                    // empty, so declining leaves the item as it was.
                                    startDownload(holder, data);
                                }
                            })
                    .setCancelButton(mContext.getResources().getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
            dialog.show();

        } else {
            startDownload(holder, data);
        }
    }

    /**
     * Looks up its four views once when created, so binding and refresh never search the layout
     * again.
     */
    class MapViewHolder extends RecyclerView.ViewHolder {

        public TextView updateCityNameTv;
        public RoundedRectProgressBar progressBar;
        public TextView updateStatusTv;
        public TextView mCancelRetryTv;

        /**
         * The item this holder was last bound to. Rows take their item from mList.
         */
        public DownloadInfo downloadInfo;

        public MapViewHolder(@NonNull View itemView) {
            super(itemView);
            updateCityNameTv = itemView.findViewById(R.id.update_city_name_tv);
            updateStatusTv = itemView.findViewById(R.id.update_status);
            progressBar = itemView.findViewById(R.id.progressBar);
            mCancelRetryTv = itemView.findViewById(R.id.cancel_retry_tv);
        }
    }

    private void startDownload(MapViewHolder holder, DownloadInfo data) {
        // Builds the target file from the download directory and the item's file name; for a
        // directory "/maps" and a file "a.zip" the path is "/maps/a.zip".
        data.setPath(MapFileUtil.getMapDownloadSaveFile() + File.separator + data.getFileName());
        // The map code doubles as the download id, so two items with the same map code get the
        // same id.
        data.setId(data.getMapCode());
        // Replaces the listener set in bindData with one tied to the same holder and guarded the
        // same way; only the logged index differs.
        data.setDownloadListener(new MapDownloadListener(new SoftReference<Object>(this)) {
            @Override
            public void onRefresh() {
                if (holder.downloadInfo == data) {
                    refresh(holder, data, 1);
                }
            }
        });

        // With no manager the item still gets its path, id and listener, but no download starts
        // and nothing is logged.
        if (mDownloadManager != null) {
            mDownloadManager.download(data);
        }
    }
}
