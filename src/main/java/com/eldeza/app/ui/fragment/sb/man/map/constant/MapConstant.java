/*
 * String keys for map update broadcasts: the intent action, a boolean extra flag and a progress
 * key.
 */
package com.eldeza.app.ui.fragment.sb.man.map.constant;

public class MapConstant {
    public static final String IS_MAP_UPDATE ="map_download_info";
    public static final String MAP_UPDATE_ACTION ="map_update_action";
    public static final String MAP_UPDATE_PROGRESS ="map_update_progress";
}
