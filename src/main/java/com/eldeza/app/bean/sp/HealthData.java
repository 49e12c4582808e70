package com.eldeza.app.bean.sp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One batch of health records read from the watch (heart rate, blood oxygen, steps, pressure, ECG
 * ...), uploaded as JSON to diving-data/app/data/health-data and passed between screens as a
 * Serializable extra. dataNum is the number of records the watch reported; dataIndex is set by the
 * screen before upload to match the later upload-state reply. Same shape as HealthSleepData.
 */
public class HealthData implements Serializable {
    private String dataIndex;
    private int dataNum;
    private String type = "";
    private int year;
    private int month;
    private int day;
    private int memberAccountId;
    private String serialNumber = "";
    private String uploadTime = "";
    private List<DataBean> data = new ArrayList<>();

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getMemberAccountId() {
        return memberAccountId;
    }

    public void setMemberAccountId(int memberAccountId) {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record: its time as the watch wrote it, its value, and for ECG the waveform points.
     */
    public static class DataBean implements Serializable {
        private String inputTime = "";
        private int value;
        private String coordinate = "";

        public String getInputTime() {
            return inputTime;
        }

        public void setInputTime(String inputTime) {
            this.inputTime = inputTime;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }
    }
}
