/*
 * Holds one int value paired with a time string; hrv starts at 0 and hrvTime at null until their
 * setters run.
 */
package com.eldeza.app.bean;

public class Hrv {
    private String hrvTime;
    private int hrv = 0;

    public int getHrv() {
        return hrv;
    }

    public void setHrv(int hrv) {
        this.hrv = hrv;
    }

    public String getHrvTime() {
        return hrvTime;
    }

    public void setHrvTime(String hrvTime) {
        this.hrvTime = hrvTime;
    }
}
