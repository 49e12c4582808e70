/*
 * Callback passing a Conquer state string to a team detail screen.
 */
package com.eldeza.app.ui.fragment.mi.conquer.router;

public interface RouTeamDetail {
    // region 获取Conquer状态
    void conquerState(String state);
    // endregion
}
