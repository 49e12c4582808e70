/*
 * Holds a record keyed by dataIndex with year, month and day ints, a birthChangeFlag and a list of
 * DtoListBean entries. Each entry carries its own serialNumber, collectDay text, pregnancyWeek,
 * currentWeight, and mood and weightStatus strings. Both levels implement Serializable, so the
 * list is serialized along with its parent.
 */
package com.eldeza.app.bean.female;

import java.io.Serializable;
import java.util.List;

public class Pregnancy implements Serializable {

    /**
     * The flag is read through isBirthChangeFlag, so bean tools see the property birthChangeFlag;
     * it is false until set.
     */
    private boolean birthChangeFlag;
    private String dataIndex;
    private int day;
    private int month;
    private int year;
    /**
     * dtoList is null until setDtoList runs, and the setter keeps the caller's list reference
     * without copying it.
     */
    private List<DtoListBean> dtoList;

    public boolean isBirthChangeFlag() {
        return birthChangeFlag;
    }

    public void setBirthChangeFlag(boolean birthChangeFlag) {
        this.birthChangeFlag = birthChangeFlag;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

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

    public List<DtoListBean> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<DtoListBean> dtoList) {
        this.dtoList = dtoList;
    }

    public static class DtoListBean implements Serializable {

        private String collectDay;
        /**
         * currentWeight is a double, so a value such as 60.5 keeps its fraction; it defaults to
         * 0.0, which reads the same as a weight that was never set.
         */
        private double currentWeight;
        private String mood;
        /**
         * pregnancyWeek is a plain int with no range check here, and it reads 0 when never set.
         */
        private int pregnancyWeek;
        private String serialNumber;
        private String weightStatus;

        public String getWeightStatus() {
            return weightStatus;
        }

        public void setWeightStatus(String weightStatus) {
            this.weightStatus = weightStatus;
        }

        public int getPregnancyWeek() {
            return pregnancyWeek;
        }

        public void setPregnancyWeek(int pregnancyWeek) {
            this.pregnancyWeek = pregnancyWeek;
        }

        public String getCollectDay() {
            return collectDay;
        }

        public void setCollectDay(String collectDay) {
            this.collectDay = collectDay;
        }

        public double getCurrentWeight() {
            return currentWeight;
        }

        public void setCurrentWeight(double currentWeight) {
            this.currentWeight = currentWeight;
        }

        public String getMood() {
            return mood;
        }

        public void setMood(String mood) {
            this.mood = mood;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
    }
}
