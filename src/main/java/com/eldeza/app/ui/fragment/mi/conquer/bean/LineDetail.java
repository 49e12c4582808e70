/*
 * Holds the response for one route: a code and message, and a DataBean with the route's id, name,
 * file and uploader links, and source and status ints. The DataBean also carries start and end
 * addresses, distance, climb, descent, altitude range, total time and a list of GpxData.WayPoint.
 * Values are stored as given, and the class does not compute distance, climb or altitude figures
 * from the waypoints, so nothing here keeps those figures in step with the list.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData;
import java.util.List;

/**
 * Detail of one route (conquer/line/detail).
 */
public class LineDetail {
    private int code;
    private String msg;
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
        /**
         * A boxed Long, so unlike the primitive fields it can be null; unboxing it into a long
         * when it is null throws NullPointerException.
         */
        private Long lineId;
        private String lineName;
        private String fileUrl;
        private String avatarUrl;
        private String uploadNickName;
        /**
         * Source, status and issueStatus are ints with no named values here, and all default to 0.
         */
        private int source;
        private int status;
        private int issueStatus;
        /**
         * Null unless set; the class does not tie it to any status value.
         */
        private String pullOffReason;
        private String startAddress;
        private String endAddress;
        /**
         * Distance is a double here, whereas the adventure beans hold distance as a String, so
         * values from the two cannot be compared without converting one side.
         */
        private double distance;
        private double totalClimb;
        private double totalDescend;
        /**
         * maxAltitude and minAltitude default to 0.0 and are not checked for order, so min may
         * exceed max if set that way.
         */
        private double maxAltitude;
        private double minAltitude;
        /**
         * An int with no unit fixed by this class; it defaults to 0 when unset.
         */
        private int totalTime;
        /**
         * Reuses GpxData.WayPoint as the element type; the list is stored and returned by
         * reference and may be null or empty.
         */
        private List<GpxData.WayPoint> waypoints;

        public Long getLineId() {
            return lineId;
        }

        public void setLineId(Long lineId) {
            this.lineId = lineId;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getUploadNickName() {
            return uploadNickName;
        }

        public void setUploadNickName(String uploadNickName) {
            this.uploadNickName = uploadNickName;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIssueStatus() {
            return issueStatus;
        }

        public void setIssueStatus(int issueStatus) {
            this.issueStatus = issueStatus;
        }

        public String getPullOffReason() {
            return pullOffReason;
        }

        public void setPullOffReason(String pullOffReason) {
            this.pullOffReason = pullOffReason;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public void setEndAddress(String endAddress) {
            this.endAddress = endAddress;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getTotalClimb() {
            return totalClimb;
        }

        public void setTotalClimb(double totalClimb) {
            this.totalClimb = totalClimb;
        }

        public double getTotalDescend() {
            return totalDescend;
        }

        public void setTotalDescend(double totalDescend) {
            this.totalDescend = totalDescend;
        }

        public double getMaxAltitude() {
            return maxAltitude;
        }

        public void setMaxAltitude(double maxAltitude) {
            this.maxAltitude = maxAltitude;
        }

        public double getMinAltitude() {
            return minAltitude;
        }

        public void setMinAltitude(double minAltitude) {
            this.minAltitude = minAltitude;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }

        public List<GpxData.WayPoint> getWaypoints() {
            return waypoints;
        }

        public void setWaypoints(List<GpxData.WayPoint> waypoints) {
            this.waypoints = waypoints;
        }
    }
}
