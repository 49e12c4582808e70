/*
 * Carries one day's record: a dataIndex and serialNumber alongside a nested DataBean holding that
 * day's codes and date parts. Both the outer class and DataBean implement Serializable, so the
 * nested object goes through Java serialization together with its parent. Callers reach the codes
 * through getData(), which returns null until setData is called, so it must be checked before it
 * is dereferenced.
 */
package com.eldeza.app.bean.female;

import java.io.Serializable;
import java.util.List;

/**
 * Description:经期详细数据(当天数据)
 */
public class MenstrualDay implements Serializable {

    private String dataIndex;
    private DataBean data;
    private String serialNumber;

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Every int field defaults to 0 when never set, so a zero code cannot be told apart from a
     * missing one here; recordDate and physicalConditions default to null.
     */
    public static class DataBean implements Serializable {

        private int bloodshedCode;
        private int day;
        private int month;
        private int painDegreeCode;
        private int period;
        /**
         * recordDate is kept as text next to the separate year, month and day ints, and nothing in
         * this class checks that the two forms agree.
         */
        private String recordDate;
        private int secretion;
        private int year;
        private int moodCode;
        /**
         * The setter stores the caller's list reference without copying it, so later changes to
         * that list show through getPhysicalConditions.
         */
        private List<Integer> physicalConditions;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public int getBloodshedCode() {
            return bloodshedCode;
        }

        public void setBloodshedCode(int bloodshedCode) {
            this.bloodshedCode = bloodshedCode;
        }

        public int getMoodCode() {
            return moodCode;
        }

        public void setMoodCode(int moodCode) {
            this.moodCode = moodCode;
        }

        public int getPainDegreeCode() {
            return painDegreeCode;
        }

        public void setPainDegreeCode(int painDegreeCode) {
            this.painDegreeCode = painDegreeCode;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public int getSecretion() {
            return secretion;
        }

        public void setSecretion(int secretion) {
            this.secretion = secretion;
        }

        public List<Integer> getPhysicalConditions() {
            return physicalConditions;
        }

        public void setPhysicalConditions(List<Integer> physicalConditions) {
            this.physicalConditions = physicalConditions;
        }
    }
}
