/*
 * Holds one outgoing record for a single member in a team: ids, a position, progress figures and a
 * status, with plain getters and setters and no logic.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

/**
 * One adventure data record synced from the watch to the server (adventureData/data/sync).
 */
public class AdventureDataSync {
    private String teamId;
    /**
     * Together with teamId, names which member of which team the record is for; both are null
     * until set.
     */
    private String memberAccountId;
    private double latitude;
    private double longitude;
    /**
     * Distance, cost time and average speed are Strings, as in AdventureDataList, so any sum or
     * comparison first needs parsing by the caller, which must handle null and malformed text.
     */
    private String distance;
    private String costTime;
    private String avgSpeed;
    private String recordTime;
    /**
     * Defaults to 0 when never set.
     */
    private int status;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getMemberAccountId() {
        return memberAccountId;
    }

    public void setMemberAccountId(String memberAccountId) {
        this.memberAccountId = memberAccountId;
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

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
