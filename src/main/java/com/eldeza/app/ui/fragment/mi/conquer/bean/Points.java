/*
 * Holds the assembly point list reply, with code, msg and a data list of CollectionPointsBean
 * entries. LocusAc draws one marker per entry and keys each marker to its bean, so a marker tap
 * recovers the bean; it also builds a bean by hand for a member's shared place.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

import java.util.List;

/**
 * Assembly points of a team (assemblyPoint/list); CollectionPointsBean is also posted to add one.
 */
public class Points {
    private int code;
    private String msg;
    private List<CollectionPointsBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<CollectionPointsBean> getData() {
        return data;
    }

    public void setData(List<CollectionPointsBean> data) {
        this.data = data;
    }

    /**
     * One bean type serves three uses in LocusAc: a listed point, a hand-built member place, and
     * the body of a new point.
     */
    public static class CollectionPointsBean {
        private String assemblyPointId;
        /**
         * LocusAc.locusSetPoint overwrites this with the current team before posting, so whatever
         * the caller set is replaced.
         */
        private String teamId;
        private String assemblyPointName;
        /**
         * Used as given to place the marker; 0.0 when absent.
         */
        private double latitude;
        private double longitude;
        /**
         * LocusAc.onMarkerClick branches on this being null: null opens the simple see dialog,
         * while any other value opens the full point dialog with time, address, creator and
         * creation time.
         */
        private String assemblyTime;
        private String createTime;
        private String createUserName;
        private String address;

        public String getAssemblyPointId() {
            return assemblyPointId;
        }

        public void setAssemblyPointId(String assemblyPointId) {
            this.assemblyPointId = assemblyPointId;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getAssemblyPointName() {
            return assemblyPointName;
        }

        public void setAssemblyPointName(String assemblyPointName) {
            this.assemblyPointName = assemblyPointName;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getAssemblyTime() {
            return assemblyTime;
        }

        public void setAssemblyTime(String assemblyTime) {
            this.assemblyTime = assemblyTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
