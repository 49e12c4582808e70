/*
 * Carries one sample of the watch's live values; LocusAc.conquerRealTimeData copies the position
 * and the three text values into an AdventureDataSync request.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

/**
 * Live sport values of the own watch during an adventure.
 */
public class RealTimeData {
    /**
     * These are text, not numbers: they are forwarded without parsing, so their format is whatever
     * the sender wrote.
     */
    private String distance;
    private String costTime;
    private String avgSpeed;
    /**
     * Not copied into the sync request by LocusAc.conquerRealTimeData.
     */
    private int heartRate;
    /**
     * 0.0 when absent, and sent on as such.
     */
    private double latitude;
    private double longitude;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCostTime() {
        return costTime;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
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
}
