package com.eldeza.app.ui.fragment.mi.conquer.router;

import com.amap.api.navi.model.NaviPoi;

import java.util.List;

/**
 * Team page callbacks: the team name, and the list of navigation POIs.
 */
public interface RouConquerTeam {  // 组队页面router
    // region 获取团队名称
    void conquerTeamName(String teamName);
    // endregion

    // region 获取poi
    void conquerNaviPoi(List<NaviPoi> naviPoi);
    // endregion
}
