package com.eldeza.app.ui.fragment.mi.conquer.router;

import com.eldeza.app.ui.fragment.mi.conquer.bean.LineIds;

/**
 * Callbacks from the watch page: line names with their ids, and the result of a delete.
 */
public interface RouWatch {
    // region 线路名称和id
    void rouWatchLineNameIds(LineIds lineIds);
    // endregion

    // region 删除成功关闭界面
    void rouWatchDeleteLine(Boolean del);
    // endregion
}
