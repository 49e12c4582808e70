/*
 * Stores a response-shaped payload as plain mutable beans: an outer envelope of message, int code
 * and success flag wraps a DataBean, which holds a list of ShapeDetailsBean entries and one
 * ShapeCountBean. Every type has only getters and setters, with no validation, conversion or
 * derived values, so each getter returns exactly what its setter last received. Unset fields keep
 * Java defaults: 0, 0.0, false, or null for String, List and nested beans. Nothing is
 * synchronized, so instances shared across threads need outside coordination.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so the whole tree can go through Java object serialization; this works
 * only while every nested class also implements it and the List held at runtime is serializable,
 * otherwise writing throws NotSerializableException. No serialVersionUID is declared, so the
 * runtime derives one from the class shape, and any field change makes bytes written under the
 * older shape unreadable.
 */
public class RosecareDetail implements Serializable {

    private String msg;
    /**
     * Kept as a primitive, so a missing code reads as 0 and cannot be told apart from a real 0.
     */
    private int code;
    private DataBean data;
    /**
     * Stored apart from code; nothing here keeps the two consistent, so callers must choose which
     * one they test.
     */
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Null until setData is called, so callers must check it before reaching into the payload.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Returns null when no message was set.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Uses the is-prefix for a boolean, which JavaBeans-based tools read as a property named
     * success.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested class, so it needs no outer RosecareDetail instance and can be built and
     * serialized on its own.
     */
    public static class DataBean implements Serializable {
        /**
         * Holds the list reference as given; null until set.
         */
        private List<ShapeDetailsBean> shapeDetails;
        /**
         * A single summary bean kept beside the list; nothing here computes it from shapeDetails.
         */
        private ShapeCountBean shapeCount;


        public ShapeCountBean getShapeCount() {
            return shapeCount;
        }

        public void setShapeCount(ShapeCountBean shapeCount) {
            this.shapeCount = shapeCount;
        }

        /**
         * Returns the stored reference, not a copy, so adding or removing elements through it
         * changes this bean.
         */
        public List<ShapeDetailsBean> getShapeDetails() {
            return shapeDetails;
        }

        /**
         * Keeps the caller's list without copying; later edits to that list show through
         * getShapeDetails.
         */
        public void setShapeDetails(List<ShapeDetailsBean> shapeDetails) {
            this.shapeDetails = shapeDetails;
        }

        /**
         * One entry of the details list: mostly int measures, with calorie as a double and times,
         * ids and type codes as Strings.
         */
        public static class ShapeDetailsBean implements Serializable {

            /**
             * Every int field here defaults to 0 when never set, so an absent value and an
             * explicit zero look the same to readers.
             */
            private int strengthTime;
            private int temperature;
            private String serialNumber;
            /**
             * Time fields are raw Strings; no parsing or format check happens, so they come back
             * exactly as set.
             */
            private String createTime;
            /**
             * The only double in this bean, so fractional values survive here, unlike in the int
             * measures around it.
             */
            private double calorie;
            private String recordTime;
            private int anaerobicPower;
            private int updateUser;
            private String sportType;
            private int speed;
            private int detailId;
            private int createUser;
            /**
             * A String id, while createUser and updateUser are ints, so these ids do not compare
             * directly.
             */
            private String memberAccountId;
            private int sportFrequency;
            private int heartRate;
            private String sportTypeName;
            private int aerobicEffect;
            private int altitude;
            private int countId;
            private int anaerobicEffect;
            private String updateTime;
            private int climbHeight;
            /**
             * An int flag rather than a boolean; any int is accepted and callers decide what a
             * non-zero value means.
             */
            private int isDeleted;
            private int avgStride;
            private int recoveryTime;
            private int aerobicPower;
            private int steps;
            private int distance;

            /**
             * Accessors in this bean store and return fields with no unit conversion or range
             * check; a negative distance, for example, is kept as given.
             */
            public int getStrengthTime() {
                return strengthTime;
            }

            public void setStrengthTime(int strengthTime) {
                this.strengthTime = strengthTime;
            }

            /**
             * Declared after some accessors; Java scopes fields to the whole class body, so this
             * position does not matter. Being int, only whole numbers are stored.
             */
            private int latitude;
            private int longitude;

            /**
             * int here but double in ShapeCountBean; moving a summary value into this field needs
             * a cast that drops the fraction, so (int) 2.7 gives 2.
             */
            public int getAerobicEffect() {
                return aerobicEffect;
            }

            public void setAerobicEffect(int aerobicEffect) {
                this.aerobicEffect = aerobicEffect;
            }

            public int getAerobicPower() {
                return aerobicPower;
            }

            public void setAerobicPower(int aerobicPower) {
                this.aerobicPower = aerobicPower;
            }



            public int getAltitude() {
                return altitude;
            }

            public void setAltitude(int altitude) {
                this.altitude = altitude;
            }

            /**
             * Also int here against double in the summary bean, with the same truncation on a
             * cast.
             */
            public int getAnaerobicEffect() {
                return anaerobicEffect;
            }

            public void setAnaerobicEffect(int anaerobicEffect) {
                this.anaerobicEffect = anaerobicEffect;
            }

            public int getAnaerobicPower() {
                return anaerobicPower;
            }

            public void setAnaerobicPower(int anaerobicPower) {
                this.anaerobicPower = anaerobicPower;
            }

            public int getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(int avgStride) {
                this.avgStride = avgStride;
            }

            /**
             * Returns 0.0 when never set; this bean applies no rounding.
             */
            public double getCalorie() {
                return calorie;
            }

            public void setCalorie(double calorie) {
                this.calorie = calorie;
            }

            public int getClimbHeight() {
                return climbHeight;
            }

            public void setClimbHeight(int climbHeight) {
                this.climbHeight = climbHeight;
            }

            public int getCountId() {
                return countId;
            }

            public void setCountId(int countId) {
                this.countId = countId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getCreateUser() {
                return createUser;
            }

            public void setCreateUser(int createUser) {
                this.createUser = createUser;
            }

            /**
             * detailId is a plain int; no uniqueness across the list is enforced, so duplicate
             * entries are kept.
             */
            public int getDetailId() {
                return detailId;
            }

            public void setDetailId(int detailId) {
                this.detailId = detailId;
            }

            public int getDistance() {
                return distance;
            }

            public void setDistance(int distance) {
                this.distance = distance;
            }

            public int getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(int heartRate) {
                this.heartRate = heartRate;
            }

            /**
             * Returns the raw int flag; no mapping to true or false happens here.
             */
            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public int getLatitude() {
                return latitude;
            }

            public void setLatitude(int latitude) {
                this.latitude = latitude;
            }

            public int getLongitude() {
                return longitude;
            }

            public void setLongitude(int longitude) {
                this.longitude = longitude;
            }

            /**
             * May return null, unlike the int ids, which fall back to 0.
             */
            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public String getRecordTime() {
                return recordTime;
            }

            public void setRecordTime(String recordTime) {
                this.recordTime = recordTime;
            }

            public int getRecoveryTime() {
                return recoveryTime;
            }

            public void setRecoveryTime(int recoveryTime) {
                this.recoveryTime = recoveryTime;
            }

            /**
             * Kept as given; serialNumber also appears in the summary bean, with no check that the
             * two match.
             */
            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public int getSpeed() {
                return speed;
            }

            public void setSpeed(int speed) {
                this.speed = speed;
            }

            public int getSportFrequency() {
                return sportFrequency;
            }

            public void setSportFrequency(int sportFrequency) {
                this.sportFrequency = sportFrequency;
            }

            /**
             * sportType and sportTypeName are stored separately; setting one never updates the
             * other.
             */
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

            public int getSteps() {
                return steps;
            }

            public void setSteps(int steps) {
                this.steps = steps;
            }

            public int getTemperature() {
                return temperature;
            }

            public void setTemperature(int temperature) {
                this.temperature = temperature;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public int getUpdateUser() {
                return updateUser;
            }

            public void setUpdateUser(int updateUser) {
                this.updateUser = updateUser;
            }


        }

        /**
         * The single summary bean; its totals, averages and maxima are stored as set and are never
         * computed from or checked against shapeDetails.
         */
        public static class ShapeCountBean implements Serializable{
            private int totalStrengthTime;
            private int anaerobicPower;
            private int avgAltitude;
            /**
             * dataNum and totalNum are plain ints; no code here ties either one to the size of
             * shapeDetails.
             */
            private int dataNum;
            /**
             * startTime and endTime are raw Strings; no check makes sure the start comes before
             * the end.
             */
            private String startTime;
            private int countId;
            /**
             * Doubles here, unlike the int fields of the same name in ShapeDetailsBean.
             */
            private double anaerobicEffect;
            private int avgFrequency;
            private double totalCalorie;
            private String memberAccountId;
            private int heartTime;
            private String updateTime;
            private String sportTypeName;
            private int totalAscend;
            private int avgStride;
            private int recoveryTime;
            private int totalDistance;
            private int anaerobicTime;
            /**
             * An int flag as in the detail bean; any value is accepted.
             */
            private int isDeleted;
            private int maxFrequency;
            private int powerTime;
            private int avgSwolf;
            private int maxClimbHeight;
            private String createTime;
            private String serialNumber;
            private int aerobicPower;
            private int fatTime;
            private int totalSteps;
            private int maxSwolf;
            /**
             * Max and average pairs are not cross-checked: setting maxHeartRate to 120 and
             * avgHeartRate to 150 stores both as given.
             */
            private int maxHeartRate;
            private String sportType;
            private int maxSpeed;
            private int avgHeartRate;
            private int totalTime;
            private int updateUser;
            private String endTime;
            private int maxAltitude;
            private int maxTemperature;
            private int createUser;
            private int avgTemperature;
            private int totalNum;
            private double aerobicEffect;
            private int relaxTime;

            public int getTotalStrengthTime() {
                return totalStrengthTime;
            }

            public void setTotalStrengthTime(int totalStrengthTime) {
                this.totalStrengthTime = totalStrengthTime;
            }

            /**
             * Returns the double as stored; a caller wanting the detail bean's int form must cast.
             */
            public double getAerobicEffect() {
                return aerobicEffect;
            }

            public void setAerobicEffect(double aerobicEffect) {
                this.aerobicEffect = aerobicEffect;
            }

            public int getAerobicPower() {
                return aerobicPower;
            }

            public void setAerobicPower(int aerobicPower) {
                this.aerobicPower = aerobicPower;
            }

            public double getAnaerobicEffect() {
                return anaerobicEffect;
            }

            public void setAnaerobicEffect(double anaerobicEffect) {
                this.anaerobicEffect = anaerobicEffect;
            }

            public int getAnaerobicPower() {
                return anaerobicPower;
            }

            public void setAnaerobicPower(int anaerobicPower) {
                this.anaerobicPower = anaerobicPower;
            }

            public int getAnaerobicTime() {
                return anaerobicTime;
            }

            public void setAnaerobicTime(int anaerobicTime) {
                this.anaerobicTime = anaerobicTime;
            }
            public int getAvgAltitude() {
                return avgAltitude;
            }

            public void setAvgAltitude(int avgAltitude) {
                this.avgAltitude = avgAltitude;
            }

            /**
             * Reads a field declared further down, which is legal because field scope covers the
             * whole class body.
             */
            public int getAvgClimbHeight() {
                return avgClimbHeight;
            }

            public void setAvgClimbHeight(int avgClimbHeight) {
                this.avgClimbHeight = avgClimbHeight;
            }

            /**
             * Declared between accessors; moving it beside the other fields changes nothing at
             * runtime.
             */
            private int avgClimbHeight;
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

            /**
             * Backed by avgSpeed, which is declared at the end of the class.
             */
            public int getAvgSpeed() {
                return avgSpeed;
            }

            public void setAvgSpeed(int avgSpeed) {
                this.avgSpeed = avgSpeed;
            }

            public int getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(int avgStride) {
                this.avgStride = avgStride;
            }

            /**
             * avgSwolf and maxSwolf exist only in the summary bean; the detail entries have no
             * such field.
             */
            public int getAvgSwolf() {
                return avgSwolf;
            }

            public void setAvgSwolf(int avgSwolf) {
                this.avgSwolf = avgSwolf;
            }

            public int getAvgTemperature() {
                return avgTemperature;
            }

            public void setAvgTemperature(int avgTemperature) {
                this.avgTemperature = avgTemperature;
            }

            /**
             * countId appears in both beans, but nothing here links a summary to its details
             * through it.
             */
            public int getCountId() {
                return countId;
            }

            public void setCountId(int countId) {
                this.countId = countId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getCreateUser() {
                return createUser;
            }

            public void setCreateUser(int createUser) {
                this.createUser = createUser;
            }

            /**
             * Returns dataNum unchanged; it is not recomputed when shapeDetails changes.
             */
            public int getDataNum() {
                return dataNum;
            }

            public void setDataNum(int dataNum) {
                this.dataNum = dataNum;
            }

            /**
             * Returns endTime as a raw String, or null if it was never set.
             */
            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getFatTime() {
                return fatTime;
            }

            public void setFatTime(int fatTime) {
                this.fatTime = fatTime;
            }

            public int getHeartTime() {
                return heartTime;
            }

            public void setHeartTime(int heartTime) {
                this.heartTime = heartTime;
            }

            /**
             * Raw int flag, with no boolean mapping.
             */
            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public int getMaxAltitude() {
                return maxAltitude;
            }

            public void setMaxAltitude(int maxAltitude) {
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

            public int getMaxSpeed() {
                return maxSpeed;
            }

            public void setMaxSpeed(int maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

            public int getMaxSwolf() {
                return maxSwolf;
            }

            public void setMaxSwolf(int maxSwolf) {
                this.maxSwolf = maxSwolf;
            }

            public int getMaxTemperature() {
                return maxTemperature;
            }

            public void setMaxTemperature(int maxTemperature) {
                this.maxTemperature = maxTemperature;
            }

            /**
             * A String id that may be null, while createUser and updateUser are ints that default
             * to 0.
             */
            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public int getPowerTime() {
                return powerTime;
            }

            public void setPowerTime(int powerTime) {
                this.powerTime = powerTime;
            }

            public int getRecoveryTime() {
                return recoveryTime;
            }

            public void setRecoveryTime(int recoveryTime) {
                this.recoveryTime = recoveryTime;
            }

            /**
             * relaxTime, fatTime, heartTime, powerTime and anaerobicTime are independent ints; no
             * code checks that they add up to totalTime.
             */
            public int getRelaxTime() {
                return relaxTime;
            }

            public void setRelaxTime(int relaxTime) {
                this.relaxTime = relaxTime;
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

            /**
             * Stored apart from sportType; neither setter updates the other.
             */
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
             * totalAscend and totalDescend are separate ints; nothing makes sure either one is
             * non-negative.
             */
            public int getTotalAscend() {
                return totalAscend;
            }

            public void setTotalAscend(int totalAscend) {
                this.totalAscend = totalAscend;
            }

            /**
             * A double total, 0.0 when unset; no rounding is applied here.
             */
            public double getTotalCalorie() {
                return totalCalorie;
            }

            public void setTotalCalorie(double totalCalorie) {
                this.totalCalorie = totalCalorie;
            }

            /**
             * Backed by totalDescend, which is declared near the end of the class.
             */
            public int getTotalDescend() {
                return totalDescend;
            }

            public void setTotalDescend(int totalDescend) {
                this.totalDescend = totalDescend;
            }

            public int getTotalDistance() {
                return totalDistance;
            }

            public void setTotalDistance(int totalDistance) {
                this.totalDistance = totalDistance;
            }

            /**
             * Not tied to dataNum or to the size of shapeDetails.
             */
            public int getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }

            public int getTotalSteps() {
                return totalSteps;
            }

            public void setTotalSteps(int totalSteps) {
                this.totalSteps = totalSteps;
            }

            /**
             * A single int; the bean does not derive it from startTime and endTime.
             */
            public int getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(int totalTime) {
                this.totalTime = totalTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * Last accessor; the totalDescend and avgSpeed fields follow below it.
             */
            public int getUpdateUser() {
                return updateUser;
            }

            public void setUpdateUser(int updateUser) {
                this.updateUser = updateUser;
            }
            /**
             * These two fields sit after all the accessors; field order has no effect on access or
             * on default values.
             */
            private int totalDescend;
            private int avgSpeed;
        }
    }
}
