/*
 * Plain holder of a time string, a list of FitnessHistoryData.Data and the expend flag, which is
 * false until set. It declares no serialVersionUID, so Java derives one from the class shape, and
 * changing the fields breaks reading instances serialized earlier.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One month group of the fitness record list: the month (time) and its records.
 */
public class FitnessHistoryItem implements Serializable {
    private String time;
    private List<FitnessHistoryData.Data> data;
    private boolean expend;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<FitnessHistoryData.Data> getData() {
        return data;
    }

    public void setData(List<FitnessHistoryData.Data> data) {
        this.data = data;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }
}
