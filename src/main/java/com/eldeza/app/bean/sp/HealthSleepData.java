/*
 * Holds a sleep record for one date: fall-asleep and wake-up times as hour and minute ints,
 * effective and interval minutes, and a list of DataBean segments, each giving a duration and a
 * sleepType. Three constructors cover an empty object, a date only, and a date with segments, and
 * everything else is set afterwards through setters. Nothing is computed here, so the summary
 * minutes and the segments are not checked against each other.
 */
package com.eldeza.app.bean.sp;

import java.io.Serializable;
import java.util.List;

public class HealthSleepData implements Serializable {
    private String dataIndex;
    private int dataNum;
    private int day;
    private int effectiveMinute;
    private int fallAsleepHour;
    private int fallAsleepMinute;
    private int memberAccountId;
    private int month;
    /**
     * serialNumber and uploadTime start as empty strings under every constructor, because field
     * initializers run before each constructor body; dataIndex has no initializer and stays null.
     */
    private String serialNumber="";
    private int sleepIntervalMinute;
    private String uploadTime="";
    private int wakeUpHour;
    private int wakeUpMinute;
    private int year;
    private List<DataBean> data;

    /**
     * Takes day, month, year in that order, the reverse of the four-argument constructor; data
     * stays null, so callers must set it before reading segments.
     */
    public HealthSleepData(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * Takes year first; for example new HealthSleepData(2, 3, 4, list) stores year 2, month 3, day
     * 4 and keeps the given list reference, not a copy.
     */
    public HealthSleepData(int year, int month, int day, List<DataBean> data) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.data = data;
    }

    /**
     * Leaves every int at 0 and leaves data and dataIndex null.
     */
    public HealthSleepData() {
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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getEffectiveMinute() {
        return effectiveMinute;
    }

    public void setEffectiveMinute(int effectiveMinute) {
        this.effectiveMinute = effectiveMinute;
    }

    public int getFallAsleepHour() {
        return fallAsleepHour;
    }

    public void setFallAsleepHour(int fallAsleepHour) {
        this.fallAsleepHour = fallAsleepHour;
    }

    public int getFallAsleepMinute() {
        return fallAsleepMinute;
    }

    public void setFallAsleepMinute(int fallAsleepMinute) {
        this.fallAsleepMinute = fallAsleepMinute;
    }

    public int getMemberAccountId() {
        return memberAccountId;
    }

    public void setMemberAccountId(int memberAccountId) {
        this.memberAccountId = memberAccountId;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getSleepIntervalMinute() {
        return sleepIntervalMinute;
    }

    public void setSleepIntervalMinute(int sleepIntervalMinute) {
        this.sleepIntervalMinute = sleepIntervalMinute;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getWakeUpHour() {
        return wakeUpHour;
    }

    public void setWakeUpHour(int wakeUpHour) {
        this.wakeUpHour = wakeUpHour;
    }

    public int getWakeUpMinute() {
        return wakeUpMinute;
    }

    public void setWakeUpMinute(int wakeUpMinute) {
        this.wakeUpMinute = wakeUpMinute;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One sleep segment; duration and sleepType are plain ints with no unit or allowed range
     * enforced, and segments are read in the order the caller stored them.
     */
    public static class DataBean implements Serializable{
        private int duration;
        private int sleepType;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getSleepType() {
            return sleepType;
        }

        public void setSleepType(int sleepType) {
            this.sleepType = sleepType;
        }
    }
}
