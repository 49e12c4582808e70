/*
 * Holds one sport record in the same outer shape as the golf practice bean, plus a runnerFlag. Its
 * EntityBean pairs a summary bean with two detail lists. The summary bean's fields cover heart
 * rate, speed, stride, altitude, climb, laps, strokes and strength sets. The detail lists reuse
 * element types nested in SpotrData, so this class depends on that nested structure, and any
 * change there changes what these lists hold. As with the golf bean, every class is a plain
 * Serializable holder: getters return fields as stored, setters overwrite them, and no field is
 * validated, derived or kept in step with another.
 */
package com.eldeza.app.bean.utc;

import com.eldeza.app.bean.sp.SpotrData;

import java.io.Serializable;
import java.util.List;

/**
 * Fields start null, zero or false, so runnerFlag reads false until set and cannot be told apart
 * from an explicit false. Year, month, day and uploadTime are stored separately with no check
 * between them.
 */
public class SportUtcData implements Serializable {
    private String dataIndex;
    private int day;
    private EntityBean entity;
    private String language;
    private String memberAccountId;
    private int month;
    /**
     * Exposed through isRunnerFlag, the JavaBeans form for boolean getters, so the property name
     * seen through the accessors is runnerFlag.
     */
    private boolean runnerFlag;
    private String serialNumber;
    private int sportNum;
    private String sportType;
    private String sportTypeName;
    private String uploadTime;
    private int year;

    public boolean isRunnerFlag() {
        return runnerFlag;
    }

    public void setRunnerFlag(boolean runnerFlag) {
        this.runnerFlag = runnerFlag;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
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

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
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

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }


    /**
     * Field names and accessor names differ here. circleList matches its accessors. sportCount is
     * read and written through getGolfTrainCount and setGolfTrainCount, and detailList through
     * getTrainRecordList and setTrainRecordList. Code using the accessors sees the names
     * golfTrainCount and trainRecordList, while the fields themselves are sportCount and
     * detailList. All three fields start null.
     */
    public static class EntityBean implements Serializable {
        /**
         * The element type is nested inside SpotrData.EntityListBean. For Java serialization of
         * this bean to succeed, those elements and the list implementation holding them must also
         * be Serializable.
         */
        private List<SpotrData.EntityListBean.CircleListBean> circleList;
        private List<SpotrData.EntityListBean.DetailListBean> detailList;
        private GolfTrainCountDTOBean sportCount;

        /**
         * Returns the stored list itself, not a copy, so callers that add or remove entries change
         * this bean. It returns null until setCircleList is called.
         */
        public List<SpotrData.EntityListBean.CircleListBean> getCircleList() {
            return circleList;
        }

        public void setCircleList(List<SpotrData.EntityListBean.CircleListBean> circleList) {
            this.circleList = circleList;
        }

        /**
         * Reads the sportCount field. The returned object is
         * SportUtcData.EntityBean.GolfTrainCountDTOBean, a class separate from the same-named bean
         * in the golf package, and the two types are not interchangeable.
         */
        public GolfTrainCountDTOBean getGolfTrainCount() {
            return sportCount;
        }

        public void setGolfTrainCount(GolfTrainCountDTOBean sportCount) {
            this.sportCount = sportCount;
        }

        /**
         * Returns detailList, whose elements are SpotrData.EntityListBean.DetailListBean, not the
         * record type used by the golf bean.
         */
        public List<SpotrData.EntityListBean.DetailListBean> getTrainRecordList() {
            return detailList;
        }

        public void setTrainRecordList(List<SpotrData.EntityListBean.DetailListBean> detailList) {
            this.detailList = detailList;
        }

        /**
         * Every numeric field defaults to 0, so an unset metric reads the same as a measured zero.
         * A record with no heart-rate data reports minHeartRate 0, maxHeartRate 0 and avgHeartRate
         * 0 unless the caller sets them. Nothing checks that min is at most avg and avg at most
         * max, and no average is derived from a total.
         */
        public static class GolfTrainCountDTOBean implements Serializable {
            private double aerobicEffect;
            private double aerobicPower;
            private double altitude;
            private double anaerobicEffect;
            private double anaerobicPower;
            private double avgAltitude;
            private double avgCalorie;
            /**
             * Climb heights are ints while the altitude values are doubles. A climb of 12.7 must
             * be cast or rounded to an int before setClimbHeight accepts it, whereas the altitude
             * setters keep the fraction.
             */
            private int avgClimbHeight;
            private int avgFrequency;
            private int avgHeartRate;
            private double avgSingleSwolf;
            private double avgSpeed;

            private int avgStrokeFrequency;
            private double avgStride;
            private int climbHeight;
            /**
             * An int stored as given with no range check. startTime and endTime stay Strings with
             * no link to it or to each other.
             */
            private int currentTimeZone;
            private int dataNum;
            private String endTime;
            /**
             * headLength, singleDataLength, singleLapDataLength and lapDataOffset are plain ints
             * stored as given. Nothing here checks them against dataNum, totalCircleNum or the
             * size of circleList.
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
             * memberAccountId, serialNumber, sportType and sportTypeName here are independent of
             * the outer SportUtcData fields with the same names. Setting one level leaves the
             * other unchanged.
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
             * Not derived from circleList, so a bean can report 5 laps while circleList has any
             * size or is null.
             */
            private int totalCircleNum;
            private double totalDistance;
            private int totalSteps;
            private int totalTime;
            private int lapDataOffset;
            /**
             * Latitude and longitude are doubles that default to 0.0 and accept any value, so an
             * unset position reads as 0.0, 0.0.
             */
            private double latitude;
            private double longitude;
            private int recoveryTime;
            private int totalNum;
            private int maxStrengthTime;
            private int avgStrengthTime;
            private int totalGroups;
            private int tripNum;
            /**
             * A bare int. No mapping from its values to meanings exists in this class.
             */
            private int posture;
            /**
             * protocolVersion and firmwareVersion are free-form Strings with no parsing, so any
             * ordering a caller applies to them is textual.
             */
            private String protocolVersion;
            private String firmwareVersion;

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

            public double getAvgCalorie() {
                return avgCalorie;
            }

            public void setAvgCalorie(double avgCalorie) {
                this.avgCalorie = avgCalorie;
            }

            public int getTotalGroups() {
                return totalGroups;
            }

            public void setTotalGroups(int totalGroups) {
                this.totalGroups = totalGroups;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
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

            public double getAvgSingleSwolf() {
                return avgSingleSwolf;
            }

            public void setAvgSingleSwolf(double avgSingleSwolf) {
                this.avgSingleSwolf = avgSingleSwolf;
            }

            public double getMaxSingleSwolf() {
                return maxSingleSwolf;
            }

            public void setMaxSingleSwolf(double maxSingleSwolf) {
                this.maxSingleSwolf = maxSingleSwolf;
            }

            public int getAvgStrokeFrequency() {
                return avgStrokeFrequency;
            }

            public void setAvgStrokeFrequency(int avgStrokeFrequency) {
                this.avgStrokeFrequency = avgStrokeFrequency;
            }

            public int getMaxStrokeFrequency() {
                return maxStrokeFrequency;
            }

            public void setMaxStrokeFrequency(int maxStrokeFrequency) {
                this.maxStrokeFrequency = maxStrokeFrequency;
            }

            public double getAvgAltitude() {
                return avgAltitude;
            }

            public void setAvgAltitude(double avgAltitude) {
                this.avgAltitude = avgAltitude;
            }

            public double getMaxAltitude() {
                return maxAltitude;
            }

            public void setMaxAltitude(double maxAltitude) {
                this.maxAltitude = maxAltitude;
            }

            public int getRecoveryTime() {
                return recoveryTime;
            }

            public void setRecoveryTime(int recoveryTime) {
                this.recoveryTime = recoveryTime;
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

            public int getAvgClimbHeight() {
                return avgClimbHeight;
            }

            public void setAvgClimbHeight(int avgClimbHeight) {
                this.avgClimbHeight = avgClimbHeight;
            }

            public int getMaxClimbHeight() {
                return maxClimbHeight;
            }

            public void setMaxClimbHeight(int maxClimbHeight) {
                this.maxClimbHeight = maxClimbHeight;
            }

            public int getClimbHeight() {
                return climbHeight;
            }

            public void setClimbHeight(int climbHeight) {
                this.climbHeight = climbHeight;
            }

            public double getMaxSpeed() {
                return maxSpeed;
            }

            public void setMaxSpeed(double maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

            public double getAvgSpeed() {
                return avgSpeed;
            }

            public void setAvgSpeed(double avgSpeed) {
                this.avgSpeed = avgSpeed;
            }

            public double getMaxStride() {
                return maxStride;
            }

            public void setMaxStride(double maxStride) {
                this.maxStride = maxStride;
            }

            public double getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(double avgStride) {
                this.avgStride = avgStride;
            }

            /**
             * Returns the int field widened to double, so a stored 180 reads back as 180.0.
             * setMaxFrequency and the avgFrequency accessors use int.
             */
            public double getMaxFrequency() {
                return maxFrequency;
            }

            public void setMaxFrequency(int maxFrequency) {
                this.maxFrequency = maxFrequency;
            }

            public int getAvgFrequency() {
                return avgFrequency;
            }

            public void setAvgFrequency(int avgFrequency) {
                this.avgFrequency = avgFrequency;
            }

            public int getMaxHeartRate() {
                return maxHeartRate;
            }

            public void setMaxHeartRate(int maxHeartRate) {
                this.maxHeartRate = maxHeartRate;
            }

            public int getMinHeartRate() {
                return minHeartRate;
            }

            public void setMinHeartRate(int minHeartRate) {
                this.minHeartRate = minHeartRate;
            }

            public int getAvgHeartRate() {
                return avgHeartRate;
            }

            public void setAvgHeartRate(int avgHeartRate) {
                this.avgHeartRate = avgHeartRate;
            }

            public int getTotalSteps() {
                return totalSteps;
            }

            public void setTotalSteps(int totalSteps) {
                this.totalSteps = totalSteps;
            }

            public double getTotalDistance() {
                return totalDistance;
            }

            public void setTotalDistance(double totalDistance) {
                this.totalDistance = totalDistance;
            }

            public int getTotalCircleNum() {
                return totalCircleNum;
            }

            public void setTotalCircleNum(int totalCircleNum) {
                this.totalCircleNum = totalCircleNum;
            }

            public int getSingleLapDataLength() {
                return singleLapDataLength;
            }

            public void setSingleLapDataLength(int singleLapDataLength) {
                this.singleLapDataLength = singleLapDataLength;
            }

            public int getLapDataOffset() {
                return lapDataOffset;
            }

            public void setLapDataOffset(int lapDataOffset) {
                this.lapDataOffset = lapDataOffset;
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

            public int getSingleDataLength() {
                return singleDataLength;
            }

            public void setSingleDataLength(int singleDataLength) {
                this.singleDataLength = singleDataLength;
            }

            public int getHeadLength() {
                return headLength;
            }

            public void setHeadLength(int headLength) {
                this.headLength = headLength;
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

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }


            /**
             * Neither totalCalorie nor avgCalorie is computed from the other. With totalCalorie
             * 300.0 and totalGroups 3, the bean still holds whatever avgCalorie was set, not
             * 100.0.
             */
            public double getTotalCalorie() {
                return totalCalorie;
            }

            public void setTotalCalorie(double totalCalorie) {
                this.totalCalorie = totalCalorie;
            }

            /**
             * An int stored as given and not derived from startTime and endTime, so it can
             * disagree with them.
             */
            public int getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(int totalTime) {
                this.totalTime = totalTime;
            }
        }
    }
}
