/*
 * Holds a district lookup result: a String status and info, and a list of districts, each with its
 * codes, name, level and center stored as text.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

import java.util.List;

/**
 * AMap district lookup: the districts found, each with its city code.
 */
public class CityCode {
    /**
     * Status is a String here, not an int code as in the team beans, so it must be compared as
     * text.
     */
    private String status;
    private String info;
    /**
     * May be null or empty, and both mean there is no district to read; the list is returned by
     * reference, not copied.
     */
    private List<DistrictsBean> districts;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<DistrictsBean> getDistricts() {
        return districts;
    }

    public void setDistricts(List<DistrictsBean> districts) {
        this.districts = districts;
    }

    public static class DistrictsBean {
        private String citycode;
        private String adcode;
        private String name;
        private String level;
        /**
         * Kept as one String rather than as separate latitude and longitude doubles like other
         * beans in this package, so a caller that needs numbers must split and parse it.
         */
        private String center;

        public String getCitycode() {
            return citycode;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getCenter() {
            return center;
        }

        public void setCenter(String center) {
            this.center = center;
        }
    }
}
