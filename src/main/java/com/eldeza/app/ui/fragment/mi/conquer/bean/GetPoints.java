/*
 * Holds the response for one chosen assembly point: a code and message, and a DataBean with the
 * point's id, name, coordinates and time.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

/**
 * The assembly point the signed-in member has chosen in a team.
 */
public class GetPoints {
    private int code;
    private String msg;
    /**
     * Null until set; with no point data, every read must stop here.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String assemblyPointId;
        private String assemblyPointName;
        /**
         * Primitive doubles default to 0.0, so an unset point and a real point at latitude 0.0,
         * longitude 0.0 look identical; check the id or the data before placing the point on a
         * map.
         */
        private double latitude;
        private double longitude;
        /**
         * A String, so any comparison with a clock needs parsing by the caller.
         */
        private String assemblyTime;

        public String getAssemblyPointId() {
            return assemblyPointId;
        }

        public void setAssemblyPointId(String assemblyPointId) {
            this.assemblyPointId = assemblyPointId;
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
    }
}
