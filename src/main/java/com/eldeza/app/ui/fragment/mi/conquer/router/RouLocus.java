package com.eldeza.app.ui.fragment.mi.conquer.router;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.eldeza.app.ui.fragment.mi.conquer.bean.MarkPoint;
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points;
import com.eldeza.app.ui.fragment.mi.conquer.bean.RealTimeData;
import com.eldeza.app.ui.fragment.mi.conquer.bean.SOS;

import java.util.List;

/**
 * Callbacks into the locus page for SOS and pause state, like and dislike data, socket state,
 * location upload, team members and map markers. Several region labels repeat 队员组件数据, so go by the
 * method names. moveToLocusPoint takes latitude before longitude.
 */
public interface RouLocus {  //Locus页面router
    // region 暂停和结束状态传悬浮窗
    void conquerSOSAndPauseState(String sos,String pause);
    // endregion
    // region 点赞点踩数据
    void conquerRealTimeData(RealTimeData realTimeData);
    // endregion
    // region sos点赞点踩数据
    void conquerSOS(SOS sos);
    // endregion
    // region socket 互动页面按钮
    void watch2ConquerState (String socket);
    // endregion
    // region location上传点
    void locusLocationUploader(LatLng position);
    // endregion

    // region 活动队员
    void locusAdventureDataList();
    // endregion

    // region 队员组件数据
    void locusTeamPoiItem(PoiItem poiItem);
    // endregion

    // region marko map转
    void locusSetPoint(Points.CollectionPointsBean collectionPointsBean);
    // endregion

    // region marko点集合
    void locusMarkPoint(List<MarkPoint.MarkersBean> list);
    // endregion

    // region 移动到指定经纬度
    void moveToLocusPoint(double latitude,double longitude);
    // endregion

    // region 队员组件数据
    void locusTeamDialogDel(String leaderAccountId,String leaderName);
    // endregion

    // region 队员组件数据
    void locusTeamDialogDismiss();
    // endregion
}
