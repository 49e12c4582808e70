/*
 * Relative endpoint paths for map resource queries: JSON version info, the UI resource package and
 * the map data tree list.
 */
package com.eldeza.app.ui.fragment.sb.man.map.constant;

public class HttpUrl {

    //查询地图资源json版本信息
    public static final String MAP_VERSION_URL = "diving-device/app/device/map/json-info";

    //查询地图UI资源包信息
    public static final String MAP_UI_URL = "diving-device/app/device/map/ui-info";

    //查询地图资源包信息
    public static final String MAP_DATA_URL = "diving-device/app/device/map/tree-list";

}
