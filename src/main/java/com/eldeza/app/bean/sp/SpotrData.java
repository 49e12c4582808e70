/*
 * Holds one upload batch of sport records. The outer object carries the account, device, sport
 * type and day, and entityList holds one EntityListBean per activity. Each activity pairs a
 * SportCountBean summary with its laps (CircleListBean) and its samples (DetailListBean), and
 * every nested type implements Serializable, so the whole tree can be written as one object.
 * Setters keep the reference they are given, so a list changed later by the caller changes here
 * too. Nothing here checks that counts match list sizes.
 */
package com.eldeza.app.bean.sp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Sport records read from the watch's sport files (one entity per activity), uploaded as JSON to
 * diving-data/app/data/sport-data. Same top-level shape as TriationData and SportUtcData; the
 * screens stamp dataIndex and, for runner records, runnerFlag before the upload.
 */
public class SpotrData implements Serializable {
    /**
     * null until set. SportCountBean has its own memberAccountId, which is not tied to this one.
     */
    private String memberAccountId;
    /**
     * serialNumber and uploadTime start as "" and language starts as null, so "never set" reads
     * differently for these fields.
     */
    private String serialNumber = "";
    /**
     * The per-activity SportCountBean has its own sportType and sportTypeName, and nothing here
     * keeps them equal to these.
     */
    private String sportType;
    private String sportTypeName;
    /**
     * Set on its own. Nothing ties it to entityList.size(), so a batch of 3 activities reads 0
     * here until setSportNum(3) is called.
     */
    private int sportNum;
    /**
     * year, month and day default to 0, and their setters accept any int without a range check.
     */
    private int year;
    private int month;
    private int day;
    /**
     * null until a caller sets it, and nothing in this class generates it.
     */
    private String dataIndex;
    private String uploadTime = "";
    private String language;
    /**
     * The only list here without a default: getPy returns null until setPy is called.
     */
    private List<Integer> py;
    /**
     * false unless set. Its accessor is named getRunnerFlag, not isRunnerFlag.
     */
    private boolean runnerFlag;
    /**
     * Starts as an empty list, so getEntityList returns a list you can add to right away, unless
     * setEntityList(null) was called.
     */
    private List<EntityListBean> entityList = new ArrayList<>();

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

    public int getSportNum() {
        return sportNum;
    }

    public void setSportNum(int sportNum) {
        this.sportNum = sportNum;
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

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<Integer> getPy() {
        return py;
    }

    /**
     * Stores the list itself, so later changes the caller makes to that list show through getPy.
     */
    public void setPy(List<Integer> py) {
        this.py = py;
    }

    public boolean getRunnerFlag() {
        return runnerFlag;
    }

    public void setRunnerFlag(boolean runnerFlag) {
        this.runnerFlag = runnerFlag;
    }

    public List<EntityListBean> getEntityList() {
        return entityList;
    }

    /**
     * Replaces the default empty list with the caller's own list. Passing null makes getEntityList
     * return null.
     */
    public void setEntityList(List<EntityListBean> entityList) {
        this.entityList = entityList;
    }

    /**
     * One activity: summary, laps and samples. runnerCountDTO carries the summary again for the
     * runner (marathon) records.
     */
    public static class EntityListBean implements Serializable {
        /**
         * null until set, so readers of getSportCount must handle a missing summary.
         */
        private SportCountBean sportCount;
        /**
         * The same type as sportCount. It stays null unless a caller fills it, so plain records
         * normally leave it empty.
         */
        private SportCountBean runnerCountDTO;
        /**
         * Both lists start empty, never null, so an activity with no laps or samples still
         * iterates safely.
         */
        private List<CircleListBean> circleList = new ArrayList<>();
        private List<DetailListBean> detailList = new ArrayList<>();

        public SportCountBean getSportCount() {
            return sportCount;
        }

        public void setSportCount(SportCountBean sportCount) {
            this.sportCount = sportCount;
        }

        public SportCountBean getRunnerCountDTO() {
            return runnerCountDTO;
        }

        public void setRunnerCountDTO(SportCountBean runnerCountDTO) {
            this.runnerCountDTO = runnerCountDTO;
        }

        public List<CircleListBean> getCircleList() {
            return circleList;
        }

        /**
         * Stores the reference. After setCircleList(null), getCircleList returns null.
         */
        public void setCircleList(List<CircleListBean> circleList) {
            this.circleList = circleList;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        /**
         * Stores the reference. After setDetailList(null), getDetailList returns null.
         */
        public void setDetailList(List<DetailListBean> detailList) {
            this.detailList = detailList;
        }

        /**
         * Summary of one activity, as the watch's sport file header gives it.
         */
        public static class SportCountBean implements Serializable {
            /**
             * Each number starts at 0 and each String at null, so 0 here cannot be told apart from
             * a field the source never filled.
             */
            private double aerobicEffect;
            private double aerobicPower;
            private double altitude;
            private double anaerobicEffect;
            private double anaerobicPower;
            private double avgAltitude;
            private double avgCalorie;
            /**
             * avgClimbHeight, climbHeight and maxClimbHeight are ints while the altitude fields
             * are doubles, so a caller must round a climb of 12.7 to 12 or 13 before setting it.
             */
            private int avgClimbHeight;
            private int avgFrequency;
            /**
             * An int. An average such as 72.6 has to be turned into 72 or 73 by the caller before
             * setAvgHeartRate.
             */
            private int avgHeartRate;
            private double avgSingleSwolf;
            private double avgSpeed;
            private int avgStrokeFrequency;
            private double avgStride;
            private int climbHeight;
            /**
             * Held as an int, with no range check in the setter.
             */
            private int currentTimeZone;
            /**
             * Set on its own. Nothing ties it to the size of the activity's detailList.
             */
            private int dataNum;
            /**
             * Held as text in whatever format the caller used, the same as startTime. Nothing here
             * parses or compares the two.
             */
            private String endTime;
            /**
             * headLength, singleDataLength, singleLapDataLength and lapDataOffset are stored only
             * as given. Nothing in this class uses them.
             */
            private int headLength;
            private double maxAltitude;
            private int maxClimbHeight;
            private int maxFrequency;
            private int maxHeartRate;
            private double maxSingleSwolf;
            private double maxSpeed;
            private int maxStrokeFrequency;
            private double maxStride;
            /**
             * These fields start as null here, unlike the outer serialNumber, which starts as "".
             */
            private String memberAccountId;
            private int minHeartRate;
            private String serialNumber;
            private int singleDataLength;
            private int singleLapDataLength;
            private String sportType;
            private String sportTypeName;
            private String startTime;
            private double totalCalorie;
            /**
             * Set on its own. Nothing keeps it equal to circleList.size().
             */
            private int totalCircleNum;
            private double totalDistance;
            private int totalSteps;
            private int totalTime;
            private int lapDataOffset;
            /**
             * 0.0 until set, the same as longitude.
             */
            private double latitude;
            private double longitude;
            private int recoveryTime;
            private int totalNum;
            private int maxStrengthTime;
            private int avgStrengthTime;
            private int totalGroups;
            private int tripNum;
            private int posture;
            /**
             * protocolVersion and firmwareVersion are free text and start as null.
             */
            private String protocolVersion;
            private String firmwareVersion;

            public double getAerobicEffect() {
                return aerobicEffect;
            }

            public void setAerobicEffect(double aerobicEffect) {
                this.aerobicEffect = aerobicEffect;
            }

            public double getAerobicPower() {
                return aerobicPower;
            }

            public void setAerobicPower(double aerobicPower) {
                this.aerobicPower = aerobicPower;
            }

            public double getAltitude() {
                return altitude;
            }

            public void setAltitude(double altitude) {
                this.altitude = altitude;
            }

            public double getAnaerobicEffect() {
                return anaerobicEffect;
            }

            public void setAnaerobicEffect(double anaerobicEffect) {
                this.anaerobicEffect = anaerobicEffect;
            }

            public double getAnaerobicPower() {
                return anaerobicPower;
            }

            public void setAnaerobicPower(double anaerobicPower) {
                this.anaerobicPower = anaerobicPower;
            }

            public double getAvgAltitude() {
                return avgAltitude;
            }

            public void setAvgAltitude(double avgAltitude) {
                this.avgAltitude = avgAltitude;
            }

            public double getAvgCalorie() {
                return avgCalorie;
            }

            public void setAvgCalorie(double avgCalorie) {
                this.avgCalorie = avgCalorie;
            }

            public int getAvgClimbHeight() {
                return avgClimbHeight;
            }

            public void setAvgClimbHeight(int avgClimbHeight) {
                this.avgClimbHeight = avgClimbHeight;
            }

            public int getAvgFrequency() {
                return avgFrequency;
            }

            public void setAvgFrequency(int avgFrequency) {
                this.avgFrequency = avgFrequency;
            }

            public int getAvgHeartRate() {
                return avgHeartRate;
            }

            public void setAvgHeartRate(int avgHeartRate) {
                this.avgHeartRate = avgHeartRate;
            }

            public double getAvgSingleSwolf() {
                return avgSingleSwolf;
            }

            public void setAvgSingleSwolf(double avgSingleSwolf) {
                this.avgSingleSwolf = avgSingleSwolf;
            }

            public double getAvgSpeed() {
                return avgSpeed;
            }

            public void setAvgSpeed(double avgSpeed) {
                this.avgSpeed = avgSpeed;
            }

            public int getAvgStrokeFrequency() {
                return avgStrokeFrequency;
            }

            public void setAvgStrokeFrequency(int avgStrokeFrequency) {
                this.avgStrokeFrequency = avgStrokeFrequency;
            }

            public double getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(double avgStride) {
                this.avgStride = avgStride;
            }

            public int getClimbHeight() {
                return climbHeight;
            }

            public void setClimbHeight(int climbHeight) {
                this.climbHeight = climbHeight;
            }

            public int getCurrentTimeZone() {
                return currentTimeZone;
            }

            public void setCurrentTimeZone(int currentTimeZone) {
                this.currentTimeZone = currentTimeZone;
            }

            public int getDataNum() {
                return dataNum;
            }

            public void setDataNum(int dataNum) {
                this.dataNum = dataNum;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getHeadLength() {
                return headLength;
            }

            public void setHeadLength(int headLength) {
                this.headLength = headLength;
            }

            public double getMaxAltitude() {
                return maxAltitude;
            }

            public void setMaxAltitude(double maxAltitude) {
                this.maxAltitude = maxAltitude;
            }

            public int getMaxClimbHeight() {
                return maxClimbHeight;
            }

            public void setMaxClimbHeight(int maxClimbHeight) {
                this.maxClimbHeight = maxClimbHeight;
            }

            public int getMaxFrequency() {
                return maxFrequency;
            }

            public void setMaxFrequency(int maxFrequency) {
                this.maxFrequency = maxFrequency;
            }

            public int getMaxHeartRate() {
                return maxHeartRate;
            }

            public void setMaxHeartRate(int maxHeartRate) {
                this.maxHeartRate = maxHeartRate;
            }

            public double getMaxSingleSwolf() {
                return maxSingleSwolf;
            }

            public void setMaxSingleSwolf(double maxSingleSwolf) {
                this.maxSingleSwolf = maxSingleSwolf;
            }

            public double getMaxSpeed() {
                return maxSpeed;
            }

            public void setMaxSpeed(double maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

            public int getMaxStrokeFrequency() {
                return maxStrokeFrequency;
            }

            public void setMaxStrokeFrequency(int maxStrokeFrequency) {
                this.maxStrokeFrequency = maxStrokeFrequency;
            }

            public double getMaxStride() {
                return maxStride;
            }

            public void setMaxStride(double maxStride) {
                this.maxStride = maxStride;
            }

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public int getMinHeartRate() {
                return minHeartRate;
            }

            public void setMinHeartRate(int minHeartRate) {
                this.minHeartRate = minHeartRate;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public int getSingleDataLength() {
                return singleDataLength;
            }

            public void setSingleDataLength(int singleDataLength) {
                this.singleDataLength = singleDataLength;
            }

            public int getSingleLapDataLength() {
                return singleLapDataLength;
            }

            public void setSingleLapDataLength(int singleLapDataLength) {
                this.singleLapDataLength = singleLapDataLength;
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

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public double getTotalCalorie() {
                return totalCalorie;
            }

            public void setTotalCalorie(double totalCalorie) {
                this.totalCalorie = totalCalorie;
            }

            public int getTotalCircleNum() {
                return totalCircleNum;
            }

            public void setTotalCircleNum(int totalCircleNum) {
                this.totalCircleNum = totalCircleNum;
            }

            public double getTotalDistance() {
                return totalDistance;
            }

            public void setTotalDistance(double totalDistance) {
                this.totalDistance = totalDistance;
            }

            public int getTotalSteps() {
                return totalSteps;
            }

            public void setTotalSteps(int totalSteps) {
                this.totalSteps = totalSteps;
            }

            public int getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(int totalTime) {
                this.totalTime = totalTime;
            }

            public int getLapDataOffset() {
                return lapDataOffset;
            }

            public void setLapDataOffset(int lapDataOffset) {
                this.lapDataOffset = lapDataOffset;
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

            public int getRecoveryTime() {
                return recoveryTime;
            }

            public void setRecoveryTime(int recoveryTime) {
                this.recoveryTime = recoveryTime;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }

            public int getMaxStrengthTime() {
                return maxStrengthTime;
            }

            public void setMaxStrengthTime(int maxStrengthTime) {
                this.maxStrengthTime = maxStrengthTime;
            }

            public int getAvgStrengthTime() {
                return avgStrengthTime;
            }

            public void setAvgStrengthTime(int avgStrengthTime) {
                this.avgStrengthTime = avgStrengthTime;
            }

            public int getTotalGroups() {
                return totalGroups;
            }

            public void setTotalGroups(int totalGroups) {
                this.totalGroups = totalGroups;
            }

            public int getTripNum() {
                return tripNum;
            }

            public void setTripNum(int tripNum) {
                this.tripNum = tripNum;
            }

            public int getPosture() {
                return posture;
            }

            public void setPosture(int posture) {
                this.posture = posture;
            }

            public String getProtocolVersion() {
                return protocolVersion;
            }

            public void setProtocolVersion(String protocolVersion) {
                this.protocolVersion = protocolVersion;
            }

            public String getFirmwareVersion() {
                return firmwareVersion;
            }

            public void setFirmwareVersion(String firmwareVersion) {
                this.firmwareVersion = firmwareVersion;
            }
        }

        /**
         * One lap (circle): its index range in detailList and its own totals.
         */
        public static class CircleListBean implements Serializable {
            /**
             * Every int starts at 0 and every double at 0.0.
             */
            private int autoCount;
            private int endIndex;
            private int orderNum;
            /**
             * An int, while singleSpeed and singleSwolf are doubles, so a distance of 25.4 must be
             * rounded by the caller.
             */
            private int singleDistance;
            private int singleFrequency;
            private int singlePosture;
            private double singleSpeed;
            private int singleStrokeNum;
            private double singleSwolf;
            private int singleTime;
            /**
             * startIndex and endIndex are plain ints with no bounds check against detailList, so a
             * bad index only fails when a reader uses it.
             */
            private int startIndex;
            /**
             * singleHeartRate is an int and singleCalorie a double, matching the per-sample
             * fields.
             */
            private int singleHeartRate;
            private double singleCalorie;

            public int getAutoCount() {
                return autoCount;
            }

            public void setAutoCount(int autoCount) {
                this.autoCount = autoCount;
            }

            public int getEndIndex() {
                return endIndex;
            }

            public void setEndIndex(int endIndex) {
                this.endIndex = endIndex;
            }

            public int getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(int orderNum) {
                this.orderNum = orderNum;
            }

            public int getSingleDistance() {
                return singleDistance;
            }

            public void setSingleDistance(int singleDistance) {
                this.singleDistance = singleDistance;
            }

            public int getSingleFrequency() {
                return singleFrequency;
            }

            public void setSingleFrequency(int singleFrequency) {
                this.singleFrequency = singleFrequency;
            }

            public int getSinglePosture() {
                return singlePosture;
            }

            public void setSinglePosture(int singlePosture) {
                this.singlePosture = singlePosture;
            }

            public double getSingleSpeed() {
                return singleSpeed;
            }

            public void setSingleSpeed(double singleSpeed) {
                this.singleSpeed = singleSpeed;
            }

            public int getSingleStrokeNum() {
                return singleStrokeNum;
            }

            public void setSingleStrokeNum(int singleStrokeNum) {
                this.singleStrokeNum = singleStrokeNum;
            }

            public double getSingleSwolf() {
                return singleSwolf;
            }

            public void setSingleSwolf(double singleSwolf) {
                this.singleSwolf = singleSwolf;
            }

            public int getSingleTime() {
                return singleTime;
            }

            public void setSingleTime(int singleTime) {
                this.singleTime = singleTime;
            }

            public int getStartIndex() {
                return startIndex;
            }

            public void setStartIndex(int startIndex) {
                this.startIndex = startIndex;
            }

            public int getSingleHeartRate() {
                return singleHeartRate;
            }

            public void setSingleHeartRate(int singleHeartRate) {
                this.singleHeartRate = singleHeartRate;
            }

            public double getSingleCalorie() {
                return singleCalorie;
            }

            public void setSingleCalorie(double singleCalorie) {
                this.singleCalorie = singleCalorie;
            }
        }

        /**
         * One sample of the activity, in recording order.
         */
        public static class DetailListBean implements Serializable {
            /**
             * Held as text. Nothing here checks that samples are sorted by it.
             */
            private String recordTime;
            /**
             * heartRate, frequency, steps, recoveryTime and strengthTime are ints. The other
             * numbers are doubles and start at 0.0.
             */
            private int heartRate;
            private double speed;
            private double distance;
            private int frequency;
            private double stride;
            private int steps;
            private double altitude;
            private double calorie;
            /**
             * A double that starts at 0.0, so a real reading of 0.0 looks the same as an unset
             * one.
             */
            private double temperature;
            /**
             * 0.0 until set, the same as longitude.
             */
            private double latitude;
            private double longitude;
            private double aerobicEffect;
            private double anaerobicEffect;
            private int recoveryTime;
            private int strengthTime;

            public String getRecordTime() {
                return recordTime;
            }

            public void setRecordTime(String recordTime) {
                this.recordTime = recordTime;
            }

            public int getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(int heartRate) {
                this.heartRate = heartRate;
            }

            public double getSpeed() {
                return speed;
            }

            public void setSpeed(double speed) {
                this.speed = speed;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public int getFrequency() {
                return frequency;
            }

            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }

            public double getStride() {
                return stride;
            }

            public void setStride(double stride) {
                this.stride = stride;
            }

            public int getSteps() {
                return steps;
            }

            public void setSteps(int steps) {
                this.steps = steps;
            }

            public double getAltitude() {
                return altitude;
            }

            public void setAltitude(double altitude) {
                this.altitude = altitude;
            }

            public double getCalorie() {
                return calorie;
            }

            public void setCalorie(double calorie) {
                this.calorie = calorie;
            }

            public double getTemperature() {
                return temperature;
            }

            public void setTemperature(double temperature) {
                this.temperature = temperature;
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

            public double getAerobicEffect() {
                return aerobicEffect;
            }

            public void setAerobicEffect(double aerobicEffect) {
                this.aerobicEffect = aerobicEffect;
            }

            public double getAnaerobicEffect() {
                return anaerobicEffect;
            }

            public void setAnaerobicEffect(double anaerobicEffect) {
                this.anaerobicEffect = anaerobicEffect;
            }

            public int getRecoveryTime() {
                return recoveryTime;
            }

            public void setRecoveryTime(int recoveryTime) {
                this.recoveryTime = recoveryTime;
            }

            public int getStrengthTime() {
                return strengthTime;
            }

            public void setStrengthTime(int strengthTime) {
                this.strengthTime = strengthTime;
            }
        }
    }
}
