/*
 * Wraps a list of marks. MarkersBean is the one shape used both here and by MarkPointList, and
 * LocusAc.locusMarkPoint posts such a list under the key markers together with teamId.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

import java.util.List;

/**
 * Mark points sent by the watch (cmd 93): one entry per mark.
 */
public class MarkPoint {
    private List<MarkersBean> markers;

    public List<MarkersBean> getMarkers() {
        return markers;
    }

    public void setMarkers(List<MarkersBean> markers) {
        this.markers = markers;
    }

    public static class MarkersBean {
        private String name;
        /**
         * A plain int with no range check; 0 when absent.
         */
        private int type;
        /**
         * LocusAc.markPointList places one map marker at each latitude and longitude pair and
         * titles it with name.
         */
        private double latitude;
        private double longitude;
        /**
         * Kept as received text; no date format is checked or parsed here.
         */
        private String time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
