/*
 * Holds one day's temperature or breathing readings as a date (year, month, day), account and
 * device fields, and the list of readings. Every field is read and written through plain
 * accessors. Nothing here computes or checks a value: dataNum, the date and the list are set
 * separately, and nothing keeps them in step.
 */
package com.eldeza.app.bean.female;

import java.io.Serializable;
import java.util.List;

/**
 * Body-temperature (and breathing-rate) readings of one day from the watch, uploaded as JSON and
 * shown on the home cards. dataNum is the number of readings in dtoList.
 */
public class Temperature implements Serializable {
    /**
     * Starts as null and nothing here fills it in.
     */
    private String dataIndex;
    private int dataNum;
    private int year;
    private int month;
    private int day;
    /**
     * Held as a String here, while HealthData keeps the same field as an int.
     */
    private String memberAccountId;
    /**
     * serialNumber and uploadTime start as "" rather than null, so a reader gets an empty string
     * when they were never set.
     */
    private String serialNumber = "";
    private String uploadTime = "";
    private List<DtoListBean> dtoList;

    /**
     * Leaves dtoList null and every number 0, so a caller must call setDtoList before iterating
     * the readings.
     */
    public Temperature() {
    }

    /**
     * Keeps the caller's list itself, not a copy, and leaves dataNum at 0. For a list of 5
     * readings, dataNum still reads 0 until setDataNum(5) is called.
     */
    public Temperature(int year, int month, int day, List<DtoListBean> dtoList) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dtoList = dtoList;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getMemberAccountId() {
        return memberAccountId;
    }

    public void setMemberAccountId(String memberAccountId) {
        this.memberAccountId = memberAccountId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public List<DtoListBean> getDtoList() {
        return dtoList;
    }

    /**
     * Stores the reference given. Passing null makes getDtoList return null.
     */
    public void setDtoList(List<DtoListBean> dtoList) {
        this.dtoList = dtoList;
    }

    /**
     * One reading: its time and its value (temperature in °C, or breaths per minute).
     */
    public static class DtoListBean implements Serializable {
        private String collectTime;
        /**
         * A double, so a value such as 36.5 keeps its decimal.
         */
        private double dataValue;

        public String getCollectTime() {
            return collectTime;
        }

        public void setCollectTime(String collectTime) {
            this.collectTime = collectTime;
        }

        public double getDataValue() {
            return dataValue;
        }

        public void setDataValue(double dataValue) {
            this.dataValue = dataValue;
        }
    }
}
