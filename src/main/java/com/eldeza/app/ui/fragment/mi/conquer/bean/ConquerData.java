/*
 * Holds one team sport record for upload: date parts, language, member and team ids, a serial
 * number, sport number and type, upload time, and an entity of type SportUtcData.EntityBean for
 * the rest. It implements Serializable and has no methods besides getters and setters, so it adds
 * no checks on what it carries.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

import com.eldeza.app.bean.utc.SportUtcData;
import java.io.Serializable;

/**
 * One conquer (team adventure) sport record read from the watch, uploaded to data/conquer-data.
 * Same top-level fields as SportUtcData; entity holds the sport summary and track.
 */
public class ConquerData implements Serializable {
    private String dataIndex;
    /**
     * Year, month and day are separate ints that default to 0; nothing here checks that they form
     * a real date or whether month counts from 1 or from 0.
     */
    private int year;
    private int month;
    private int day;
    private String language;
    private String memberAccountId;
    private String serialNumber;
    /**
     * An int that defaults to 0 when unset, so 0 cannot mark a missing value.
     */
    private int sportNum;
    private String sportType;
    private String sportTypeName;
    private String teamId;
    private String uploadTime;
    /**
     * Typed as SportUtcData's nested EntityBean, so this record reuses that class for its contents
     * and changes there change what this record carries; it is null until set.
     */
    private SportUtcData.EntityBean entity;

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMemberAccountId() {
        return memberAccountId;
    }

    public void setMemberAccountId(String memberAccountId) {
        this.memberAccountId = memberAccountId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getSportNum() {
        return sportNum;
    }

    public void setSportNum(int sportNum) {
        this.sportNum = sportNum;
    }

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

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public SportUtcData.EntityBean getEntity() {
        return entity;
    }

    public void setEntity(SportUtcData.EntityBean entity) {
        this.entity = entity;
    }
}
