package com.eldeza.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the sport history list: the time key of SpoHistory.data, its records, and whether
 * the group is expanded. The records list is changed in place when a record is deleted.
 */
public class SpoHistoryItem implements Serializable {
    private String time;
    private List<SpoHistory.Data> data;
    private boolean isExpend;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<SpoHistory.Data> getData() {
        return data;
    }

    public void setData(List<SpoHistory.Data> data) {
        this.data = data;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }
}
