/*
 * Holds one SOS report; LocusAc.conquerSOS sends the position to the presenter, looks up its
 * address and shows it in the SOS dialog.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

/**
 * SOS frame from the watch: who and where.
 */
public class SOS {
    private int type;
    private double latitude;
    private double longitude;
    /**
     * Passed as text into the dialog's fourth argument, the slot that other callers fill with the
     * city name.
     */
    private String time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
