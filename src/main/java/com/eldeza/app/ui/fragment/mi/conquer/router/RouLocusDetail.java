package com.eldeza.app.ui.fragment.mi.conquer.router;

/**
 * Callbacks from the locus detail page. rouWatchDeleteLine has the same signature as in RouWatch,
 * so a class implementing both needs only one method.
 */
public interface RouLocusDetail {// locus详情router
    // region 是否编辑
    void rouLocusIsSny(Boolean editNavVoice);
    // endregion

    // region 获取编辑的lineName
    void rouEditLocusName(Boolean editNavVoice);
    // endregion

    // region 删除成功关闭界面
    void rouWatchDeleteLine(Boolean sort);
    // endregion

    // region 同意保存页面跳转互动页面id
    void rouLocusDetailSave(String lineName, String lineId, String overview);
    // endregion

    // region 不保存传settingid
    void rouSnyLocusName(String id);
    // endregion
}
