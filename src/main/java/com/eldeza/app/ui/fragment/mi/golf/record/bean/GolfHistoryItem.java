/*
 * Groups golf records under one time label, with an expend flag kept alongside the list. All
 * fields are plain properties with no checks, and the class is Serializable so a group can be
 * passed as one object.
 */
package com.eldeza.app.ui.fragment.mi.golf.record.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One month group of the golf record list: the month (time) and its records.
 */
public class GolfHistoryItem implements Serializable {
    private String time;
    private List<GolfHistoryData.Data> data;
    /**
     * expend starts false and changes only through setExpend.
     */
    private boolean expend;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<GolfHistoryData.Data> getData() {
        return data;
    }

    public void setData(List<GolfHistoryData.Data> data) {
        this.data = data;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }
}
