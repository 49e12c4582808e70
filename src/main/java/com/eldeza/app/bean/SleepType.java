package com.eldeza.app.bean;

import java.io.Serializable;

/**
 * One sleep stage on the sleep chart: its type (as the watch codes it), its duration in minutes,
 * the night's effective minutes, and its start and end time (HH:mm). id links the stage to the
 * bar drawn for it.
 */
public class SleepType implements Serializable {
    private long id;
    private int type;
    private int duration;
    private int effective;
    private String startTime;
    private String endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEffective() {
        return effective;
    }

    public void setEffective(int effective) {
        this.effective = effective;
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
}
