package com.eldeza.app.bean;

import java.util.List;

/**
 * The watch's map_version file: the UI package version and, per map code, the installed data
 * version. Read and written as JSON with these field names.
 */
public class MapVersion {
    private String map_ui_ver;
    private List<MapDataVerBean> map_data_ver;

    public String getMap_ui_ver() {
        return map_ui_ver;
    }

    public void setMap_ui_ver(String map_ui_ver) {
        this.map_ui_ver = map_ui_ver;
    }

    public List<MapDataVerBean> getMap_data_ver() {
        return map_data_ver;
    }

    public void setMap_data_ver(List<MapDataVerBean> map_data_ver) {
        this.map_data_ver = map_data_ver;
    }

    public static class MapDataVerBean {
        private String code;
        private String ver;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }
}
