/*
 * Holds one page of a route-list reply: code and msg describe the outcome, DataBean carries the
 * page counters and the records, and RecordsBean describes one route. Every field starts at its
 * Java default (0, 0.0 or null) and changes only through its setter, so a reply that lacks a key
 * leaves that default in place.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

import java.util.List;

/**
 * Page of the member's own routes.
 */
public class LinePageList {
    private int code;
    private String msg;
    /**
     * Null until setData is called, so getData().getRecords() needs a null check at both steps.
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

    /**
     * current, size and total are plain ints, so an absent counter reads as 0 and cannot be told
     * apart from a real zero.
     */
    public static class DataBean {
        private int current;
        private int size;
        private int total;
        /**
         * Stays null, not empty, when no list was set; the getter returns the stored list itself,
         * so changes made through it show up in this bean.
         */
        private List<RecordsBean> records;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * Same field set as SearchLinePageList.DataBean.RecordsBean, without the track points.
         */
        public static class RecordsBean {
            /**
             * A boxed Long, so a missing id stays null instead of 0; unboxing a null id into a
             * long throws.
             */
            private Long lineId;
            private String lineName;
            private int source;
            private double distance;
            private double totalClimb;
            private int status;
            private int issueStatus;
            private String pullOffReason;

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

            public int getSource() {
                return source;
            }

            public void setSource(int source) {
                this.source = source;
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
        }
    }
}
