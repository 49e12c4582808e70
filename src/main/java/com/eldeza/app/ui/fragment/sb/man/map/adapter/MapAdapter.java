package com.eldeza.app.ui.fragment.sb.man.map.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldeza.app.R;
import com.eldeza.app.ui.fragment.sb.man.map.MapManagerActivity;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.callback.DownloadManager;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The map list of MapManagerActivity. Rows are drawn and handled by MapManagerAdapter (built once
 * the list is attached to the screen's RecyclerView, from the screen and the current data);
 * this adapter holds the data the screen swaps in, the download manager and the watch battery
 * level, and starts a row's update on request (the UI package dialog).
 */
public class MapAdapter extends RecyclerView.Adapter<MapManagerAdapter.MapViewHolder> {

    private List<DownloadInfo> data = new ArrayList<>();
    private DownloadManager downloadManager;
    private int level;
    private MapManagerActivity activity;
    private MapManagerAdapter rows;
    private RecyclerView recyclerView;

    public List<DownloadInfo> getData() {
        return data;
    }

    public void setData(List<DownloadInfo> data) {
        this.data = data;
        if (activity != null) {
            rows = new MapManagerAdapter(activity, data);
        }
    }

    public void setDownloadManager(DownloadManager downloadManager, int level) {
        this.downloadManager = downloadManager;
        this.level = level;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public int getLevel() {
        return level;
    }

    /** starts the update of the row at [position], as its update button does */
    public void updateUi(int position) {
        if (recyclerView == null) return;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof MapManagerAdapter.MapViewHolder) {
            MapManagerAdapter.MapViewHolder row = (MapManagerAdapter.MapViewHolder) holder;
            if (activity.getString(R.string.common_update).contentEquals(row.mCancelRetryTv.getText())) {
                row.mCancelRetryTv.performClick();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        activity = (MapManagerActivity) recyclerView.getContext();
        rows = new MapManagerAdapter(activity, data);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public MapManagerAdapter.MapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MapManagerAdapter.MapViewHolder holder, int position) {
        rows.onBindViewHolder(holder, position);
    }
}
