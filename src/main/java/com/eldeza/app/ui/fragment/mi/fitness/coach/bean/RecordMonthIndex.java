/*
 * Carries one month's fitness totals as a code, a message and a DataBean, where DataBean holds
 * month-wide sums plus a list of DetailListBean rows that repeat the same kinds of sums for each
 * sport type. The accessors neither check nor copy anything, so callers share the stored list and
 * must handle a null data or detailList themselves.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

import java.util.List;

/**
 * Totals of one month of fitness records, with one line per sport type.
 */
public class RecordMonthIndex {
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

    /**
     * Month-wide totals; nothing here computes them from detailList, so they stay as set and need
     * not equal the sum of the rows.
     */
    public static class DataBean {
        /**
         * totalTime is a long while totalStrengthTime is an int, so a sum of the two should be
         * done in long to avoid int overflow.
         */
        private long totalTime;
        private int totalFitnessDay;
        /**
         * A double, so compare with a tolerance or format before display rather than testing exact
         * equality.
         */
        private double totalCalorie;
        private int totalStrengthTime;
        /**
         * Null until set, so guard before iterating.
         */
        private List<DetailListBean> detailList;

        public long getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }

        public int getTotalFitnessDay() {
            return totalFitnessDay;
        }

        public void setTotalFitnessDay(int totalFitnessDay) {
            this.totalFitnessDay = totalFitnessDay;
        }

        public double getTotalCalorie() {
            return totalCalorie;
        }

        public void setTotalCalorie(double totalCalorie) {
            this.totalCalorie = totalCalorie;
        }

        public int getTotalStrengthTime() {
            return totalStrengthTime;
        }

        public void setTotalStrengthTime(int totalStrengthTime) {
            this.totalStrengthTime = totalStrengthTime;
        }

        /**
         * Returns the stored list itself, so changes a caller makes are seen by every other holder
         * of this DataBean.
         */
        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<DetailListBean> detailList) {
            this.detailList = detailList;
        }

        /**
         * One sport type's share of the month, with a session count and the same three totals as
         * DataBean; sportType and sportTypeName are two separate strings and nothing here keeps
         * them consistent.
         */
        public static class DetailListBean {
            private String sportType;
            private String sportTypeName;
            private int totalFitnessNumber;
            private long totalTime;
            private double totalCalorie;
            private int totalStrengthTime;

            public String getSportType() {
                return sportType;
            }

            public void setSportType(String sportType) {
                this.sportType = sportType;
            }

            public String getSportTypeName() {
                return sportTypeName;
            }

            public void setSportTypeName(String sportTypeName) {
                this.sportTypeName = sportTypeName;
            }

            public int getTotalFitnessNumber() {
                return totalFitnessNumber;
            }

            public void setTotalFitnessNumber(int totalFitnessNumber) {
                this.totalFitnessNumber = totalFitnessNumber;
            }

            public long getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(long totalTime) {
                this.totalTime = totalTime;
            }

            public double getTotalCalorie() {
                return totalCalorie;
            }

            public void setTotalCalorie(double totalCalorie) {
                this.totalCalorie = totalCalorie;
            }

            public int getTotalStrengthTime() {
                return totalStrengthTime;
            }

            public void setTotalStrengthTime(int totalStrengthTime) {
                this.totalStrengthTime = totalStrengthTime;
            }
        }
    }
}
