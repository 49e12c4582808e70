/*
 * Carries one shaping session as plain fields with a getter and setter each and no checks: type
 * code and name, dataIndex, start and end times as strings, a total time and a total calorie
 * value.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.bean;

/**
 * One rosecare (shaping) session read from the watch, uploaded as is.
 */
public class Rosecare {
    private String sportType;
    private String sportTypeName;
    /**
     * dataIndex is kept as a string, not a number, so it is passed on exactly as received.
     */
    private String dataIndex;
    private String startTime;
    private String endTime;
    /**
     * totalTime is stored on its own, not worked out from startTime and endTime, so nothing here
     * keeps the two in step.
     */
    private int totalTime;
    private double totalCalorie;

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

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public double getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(double totalCalorie) {
        this.totalCalorie = totalCalorie;
    }
}
