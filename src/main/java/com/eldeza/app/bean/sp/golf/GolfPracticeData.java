/*
 * Holds one golf practice record as a tree of plain Serializable beans. The outer object carries
 * the date parts, account, device serial and sport labels. Its single EntityBean groups one
 * summary count bean with two lists of per-sample records: swings and timed heart-rate readings.
 * No class here holds logic: each getter returns the field as stored and each setter overwrites
 * it, with no validation, copying or cross-field checks. Every consistency rule between levels
 * therefore lives in the code that fills and reads these beans.
 */
package com.eldeza.app.bean.sp.golf;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts at null or zero until set. Nothing links year, month and day to each other or
 * to uploadTime, so a bean set to day 31 and month 2 keeps both values. Java serialization of this
 * object reaches every nested bean through entity, so each nested class must be Serializable, and
 * so must any list implementation placed into entity.
 */
public class GolfPracticeData implements Serializable {
    /**
     * Kept as a String, so comparison and ordering are textual: "10" sorts before "9" if callers
     * sort on it.
     */
    private String dataIndex;
    private int day;
    private EntityBean entity;
    private String language;
    /**
     * Stored separately from the memberAccountId fields in the nested beans. No setter copies one
     * into the others, so a caller that changes the account must update each level itself.
     */
    private String memberAccountId;
    private int month;
    private String serialNumber;
    /**
     * An int that defaults to 0, so a bean whose sport number was never set cannot be told apart
     * from one explicitly set to 0.
     */
    private int sportNum;
    private String sportType;
    private String sportTypeName;
    /**
     * Plain String with no parsed form. Its format is whatever the caller passed, and nothing
     * checks it against year, month and day.
     */
    private String uploadTime;
    private int year;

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

    /**
     * Returns the stored EntityBean itself, so changes made through it alter this object. It is
     * null until setEntity is called, so callers must check before chaining into its lists.
     */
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
     * Neither list is created here, so both stay null until set. A record with no samples may
     * therefore hold either null or an empty list, depending on the caller.
     */
    public static class EntityBean implements Serializable {
        private GolfTrainCountDTOBean golfTrainCount;
        private List<TrainRecordDTOSBean> trainRecordList;
        private List<TrainSwingDTOSBean> trainSwingList;

        public GolfTrainCountDTOBean getGolfTrainCount() {
            return golfTrainCount;
        }

        public void setGolfTrainCount(GolfTrainCountDTOBean golfTrainCount) {
            this.golfTrainCount = golfTrainCount;
        }

        /**
         * Returns the list reference as stored, not a copy. Adding to it changes this bean, and
         * setting the same list into two beans shares it between them.
         */
        public List<TrainRecordDTOSBean> getTrainRecordList() {
            return trainRecordList;
        }

        public void setTrainRecordList(List<TrainRecordDTOSBean> trainRecordList) {
            this.trainRecordList = trainRecordList;
        }

        public List<TrainSwingDTOSBean> getTrainSwingList() {
            return trainSwingList;
        }

        public void setTrainSwingList(List<TrainSwingDTOSBean> trainSwingList) {
            this.trainSwingList = trainSwingList;
        }

        /**
         * One swing sample. The time, rhythm and speed doubles have no unit or range checked here.
         * swingSequenceNumber is not checked for duplicates or order within trainSwingList, so any
         * ordering by sequence is left to the caller.
         */
        public static class TrainSwingDTOSBean implements Serializable {
            private double downswingTime;
            private String memberAccountId;
            private double swingRhythm;
            private int swingSequenceNumber;
            private double swingSpeed;
            private double upswingTime;

            public double getDownswingTime() {
                return downswingTime;
            }

            public void setDownswingTime(double downswingTime) {
                this.downswingTime = downswingTime;
            }

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public double getSwingRhythm() {
                return swingRhythm;
            }

            public void setSwingRhythm(double swingRhythm) {
                this.swingRhythm = swingRhythm;
            }

            public int getSwingSequenceNumber() {
                return swingSequenceNumber;
            }

            public void setSwingSequenceNumber(int swingSequenceNumber) {
                this.swingSequenceNumber = swingSequenceNumber;
            }

            public double getSwingSpeed() {
                return swingSpeed;
            }

            public void setSwingSpeed(double swingSpeed) {
                this.swingSpeed = swingSpeed;
            }

            public double getUpswingTime() {
                return upswingTime;
            }

            public void setUpswingTime(double upswingTime) {
                this.upswingTime = upswingTime;
            }
        }

        /**
         * One timed heart-rate reading. heartRate is an int defaulting to 0, and recordTime is a
         * free-form String, so a reading without a time is kept with a null recordTime.
         */
        public static class TrainRecordDTOSBean implements Serializable {
            private int heartRate;
            private String memberAccountId;
            private String recordTime;

            public int getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(int heartRate) {
                this.heartRate = heartRate;
            }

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
        }

        /**
         * Summary counts for the record. The length and offset ints are stored as given, and
         * nothing checks them against each other, against dataNum or against the list sizes. A
         * swingCount of 12 with an empty trainSwingList is accepted.
         */
        public static class GolfTrainCountDTOBean implements Serializable {
            private double avgDowntime;
            private double avgSwingRhythm;
            private double avgSwingSpeed;
            private double avgUptime;
            private int currentTimeZone;
            private int dataNum;
            private String endTime;
            private int headLength;
            private double maxSwingSpeed;
            private String memberAccountId;
            /**
             * An independent copy of the outer bean's serialNumber. The same holds for
             * memberAccountId, sportType and sportTypeName; none is kept in step with the outer
             * fields.
             */
            private String serialNumber;
            private int singleDataLength;
            private int singleSwingDataLength;
            private String sportType;
            private String sportTypeName;
            /**
             * startTime and endTime are Strings with no order check, so an endTime earlier than
             * startTime is kept as given. totalTime is not derived from them.
             */
            private String startTime;
            private int swingCount;
            private int swingDataOffset;
            /**
             * A double, while totalStrokes and swingCount are ints, so a calorie value such as
             * 12.5 keeps its fraction but the counts hold whole numbers only.
             */
            private double totalCalorie;
            private int totalStrokes;
            private int totalTime;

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

            public int getSingleSwingDataLength() {
                return singleSwingDataLength;
            }

            public void setSingleSwingDataLength(int singleSwingDataLength) {
                this.singleSwingDataLength = singleSwingDataLength;
            }

            public int getSwingDataOffset() {
                return swingDataOffset;
            }

            public void setSwingDataOffset(int swingDataOffset) {
                this.swingDataOffset = swingDataOffset;
            }

            public double getAvgDowntime() {
                return avgDowntime;
            }

            public void setAvgDowntime(double avgDowntime) {
                this.avgDowntime = avgDowntime;
            }

            public double getAvgSwingRhythm() {
                return avgSwingRhythm;
            }

            public void setAvgSwingRhythm(double avgSwingRhythm) {
                this.avgSwingRhythm = avgSwingRhythm;
            }

            public double getAvgSwingSpeed() {
                return avgSwingSpeed;
            }

            public void setAvgSwingSpeed(double avgSwingSpeed) {
                this.avgSwingSpeed = avgSwingSpeed;
            }

            public double getAvgUptime() {
                return avgUptime;
            }

            public void setAvgUptime(double avgUptime) {
                this.avgUptime = avgUptime;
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

            public double getMaxSwingSpeed() {
                return maxSwingSpeed;
            }

            public void setMaxSwingSpeed(double maxSwingSpeed) {
                this.maxSwingSpeed = maxSwingSpeed;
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

            public int getSwingCount() {
                return swingCount;
            }

            public void setSwingCount(int swingCount) {
                this.swingCount = swingCount;
            }

            public double getTotalCalorie() {
                return totalCalorie;
            }

            public void setTotalCalorie(double totalCalorie) {
                this.totalCalorie = totalCalorie;
            }

            public int getTotalStrokes() {
                return totalStrokes;
            }

            public void setTotalStrokes(int totalStrokes) {
                this.totalStrokes = totalStrokes;
            }

            public int getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(int totalTime) {
                this.totalTime = totalTime;
            }
        }
    }
}
