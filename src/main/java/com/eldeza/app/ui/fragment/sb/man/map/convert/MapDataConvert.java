/*
 * Turns server responses for the map UI resource package and the city map list into DownloadInfo
 * rows in the local map table. It also compares stored rows with a supplied version list to find
 * maps whose versions differ. Each write is an upsert keyed by map code: DbMapManager.isExistData
 * decides between insert and update. Every row written here starts at status 0 and progress 0, so
 * running a conversion again resets the download state for those codes. The version comparison
 * only reads back what the add methods stored, so its result depends on them having run first.
 */
package com.eldeza.app.ui.fragment.sb.man.map.convert;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eldeza.app.R;
import com.eldeza.app.bean.MapVersion;
import com.eldeza.app.ui.fragment.sb.man.map.broadcast.BroadcastManager;
import com.eldeza.app.ui.fragment.sb.man.map.constant.MapConstant;
import com.eldeza.app.ui.fragment.sb.man.map.current.CurrentCity;
import com.eldeza.app.ui.fragment.sb.man.map.db.DbMapManager;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataListRsp;
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataUIRsp;
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core.TimeUtils;
import com.eldeza.app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MapDataConvert {

    private static final String TAG = "MapDataConvert";

    /**
     * 添加UI资源数据到数据库中
     */
    public static void addMapUIDataToDb(Context context, MapDataUIRsp mapDataUIRsp) {
        // The response itself must not be null; a null data block, or one without a file URL,
        // stores nothing.
        MapDataUIRsp.Data uiRspData = mapDataUIRsp.getData();
        if (uiRspData != null && !TextUtils.isEmpty(uiRspData.getFileUrl())) {
            DownloadInfo downloadInfo = new DownloadInfo();
            // The UI package always uses map code "0", also copied into the id. Repeated calls
            // therefore update that one row instead of adding new ones.
            downloadInfo.setMapCode("0");
            downloadInfo.setId(downloadInfo.getMapCode());
            downloadInfo.setProvinceName(context.getResources().getString(R.string.IDS_map_ui_resource_pkg));//包名
            downloadInfo.setCityName(context.getResources().getString(R.string.IDS_map_ui_resource_pkg));//包名
            downloadInfo.setVersion(TextUtils.isEmpty(uiRspData.getVersion()) ? "" : uiRspData.getVersion());//版本号
            downloadInfo.setFileName(TextUtils.isEmpty(uiRspData.getFileName()) ? "" : uiRspData.getFileName());
            // A missing size is stored as 0.0 rather than left unset.
            downloadInfo.setFileSize(uiRspData.getFileSize() == null ? 0.0 : uiRspData.getFileSize().doubleValue());
            downloadInfo.setFileUrl(!TextUtils.isEmpty(uiRspData.getFileUrl()) ? uiRspData.getFileUrl() : "");
            downloadInfo.setUpdateTime(TimeUtils.dateText(System.currentTimeMillis(), "yyyy-MM-dd HH-mm-ss"));
            downloadInfo.setStatus(0);
            downloadInfo.setProgress(0L);
            // Upsert on map code: the row is inserted the first time and overwritten with fresh
            // values after that.
            if (!DbMapManager.isExistData(downloadInfo.getMapCode())) {
                DbMapManager.insertData(downloadInfo);
            } else {
                DbMapManager.updateData(downloadInfo);
            }
        }
    }

    /**
     * 添加地图数据到数据库中
     */
    public static void addCityDataToDb(Context context, MapDataListRsp mapDataListRsp, CurrentCity currentCity) {
        List<MapDataListRsp.Data> dataList = mapDataListRsp.getData();
        // A null or empty list only logs a warning and writes nothing.
        if (dataList != null && dataList.size() > 0) {
            for ( MapDataListRsp.Data dataTree : dataList) {
                List<MapDataListRsp.Data.CityList> cityList = dataTree.getCityList();
                // Every province entry must carry a non-null city list, because it is iterated
                // without a check.
                for (MapDataListRsp.Data.CityList rspData : cityList) {
                    DownloadInfo info = new DownloadInfo();
                    info.setId(rspData.getMapCode());
                    info.setMapCode(rspData.getMapCode());
                    info.setProvinceName(rspData.getProvinceName());
                    // Codes "1", "2" and "3" get fixed localized base-package names in place of a
                    // city name; every other code uses the server's city name.
                    if ("1".equals(rspData.getMapCode())) {
                        info.setCityName(context.getResources().getString(R.string.IDS_map_base1_pkg));
                    } else if ("2".equals(rspData.getMapCode())) {
                        info.setCityName(context.getResources().getString(R.string.IDS_map_base2_pkg));
                    } else if ("3".equals(rspData.getMapCode())) {
                        info.setCityName(context.getResources().getString(R.string.IDS_map_base3_pkg));
                    } else {
                        // The match works on substrings in either direction. Example: a server
                        // name "杭州" against a located "杭州市" passes the second contains, so the
                        // current-city suffix is added. If no city has been located yet (null or
                        // empty), no suffix is added. The server city name must be non-null
                        // whenever a located city exists.
                        if (!TextUtils.isEmpty(currentCity.getCurrentCity()) && (rspData.getCityName().contains(currentCity.getCurrentCity()) || currentCity.getCurrentCity().contains(rspData.getCityName()))) {
                            info.setCityName(rspData.getCityName() + context.getResources().getString(R.string.IDS_current_city));
                        } else {
                            info.setCityName(rspData.getCityName());
                        }
                    }
                    info.setVersion(rspData.getVersion());
                    info.setFileName(rspData.getFileName());
                    info.setFileSize(rspData.getFileSize());
                    info.setFileUrl(rspData.getFileUrl());
                    info.setFileName(rspData.getFileName());
                    info.setUpdateTime(rspData.getUpdateTime());
                    info.setStatus(0);
                    info.setProgress(0L);
                    // Keyed on the server map code, so a code already stored is overwritten,
                    // including its status and progress.
                    if (!DbMapManager.isExistData(rspData.getMapCode())) {
                        DbMapManager.insertData(info);
                    } else {
                        DbMapManager.updateData(info);
                    }
                }
            }
        } else {
            LogUtils.w(TAG, "buildProvinceCityData data is null");
        }
    }

    /**
     * 比较 app 和 设备 获取到的版本信息获取需要更新的地图
     */
    public static List<DownloadInfo> compareCloudDeviceVersion2(Context context,
                                                                List<MapVersion.MapDataVerBean> mapDataVersionList) {
        // The version list must be non-null; its size is read before any check.
        LogUtils.i(TAG, "compareCloudDeviceVersion mapDataVersionList.size():" + mapDataVersionList.size());
        List<DownloadInfo> dbList = DbMapManager.queryAllData();
        List<DownloadInfo> changedList = new ArrayList<>();
        // Every stored row is checked against every version entry. Rows whose code appears in no
        // entry are never returned. Stored map code and version must be non-null. Example: stored
        // code "5" at "1.0" against an entry "5" at "1.1" gets added, while an entry "5" at "1.0"
        // does not. A stored row matched by two differing entries with the same code is added
        // twice.
        for (int i = 0; i < dbList.size(); i++) {
            for (int j = 0; j < mapDataVersionList.size(); j++) {
                if (dbList.get(i).getMapCode().equals(mapDataVersionList.get(j).getCode()) && !dbList.get(i).getVersion().equals(mapDataVersionList.get(j).getVer())) {
                    // Rows read back by DbMapTable carry no id, so the map code is copied into it
                    // here, the same way the add methods set it.
                    dbList.get(i).setId(dbList.get(i).getMapCode());
                    changedList.add(dbList.get(i));
                }
            }
        }
        return changedList;
    }

    /**
     * Sends MAP_UPDATE_ACTION with the boolean under IS_MAP_UPDATE through the shared
     * BroadcastManager; a null context sends nothing.
     */
    private static void sendBroadcast(Context context, boolean isMapUpdate) {
        Intent intent = new Intent();
        intent.setAction(MapConstant.MAP_UPDATE_ACTION);
        intent.putExtra(MapConstant.IS_MAP_UPDATE, isMapUpdate);
        BroadcastManager.getInstance().sendBroadCast(context, intent);
    }

}
