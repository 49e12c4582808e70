/*
 * Holds a fitness record as a tree of Serializable beans. At the top are year, month, day, sport
 * and identifier fields, a list of EntityListBean entries, and a list of Integer y-values for the
 * heart-rate chart. Each EntityListBean groups one SportCountBean summary with a list of
 * CircleListBean entries and a list of DetailListBean samples. Every member is a private field
 * with a plain getter and setter, with no validation, defaulting, copying or derived value
 * anywhere. Nothing keeps related numbers, such as counts and list sizes, in step.
 */
package com.eldeza.app.ui.fragment.mi.fitness.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The serialized form relies on the computed default serial version. Adding, removing or retyping
 * a field here or in any nested class makes earlier serialized instances unreadable.
 */
public class FitnessData implements Serializable {

    /**
     * Unset int fields read 0, which cannot be told apart from an explicit 0. The date is kept as
     * three separate ints with no range check, so month 13 or day 0 is stored as given.
     */
    private int month;
    private int day;
    private int sportNum;
    private int year;
    /**
     * The String fields stay null until set; no format is enforced on serialNumber or dataIndex.
     */
    private String serialNumber;
    private String dataIndex;
    private String sportType;
    private String sportTypeName;

    /**
     * 健身数据
     */
    private List<EntityListBean> entityList;
    /**
     * 最佳心率曲流图y坐标
     */
    private List<Integer> py;

    /**
     * Returns the stored list itself, so edits by the caller change this bean and anything later
     * serialized from it.
     */
    public List<Integer> getPy() {
        return py;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes to that list show up here.
     */
    public void setPy(List<Integer> py) {
        this.py = py;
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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Same sharing rule as getPy: the live list is returned.
     */
    public List<EntityListBean> getEntityList() {
        return entityList;
    }

    /**
     * For the bean to serialize, the list passed in must itself be serializable, as ArrayList is;
     * otherwise writing throws NotSerializableException.
     */
    public void setEntityList(List<EntityListBean> entityList) {
        this.entityList = entityList;
    }

    /**
     * Being a static nested class, it carries no hidden reference to a FitnessData instance and
     * serializes on its own.
     */
    public static class EntityListBean implements Serializable {
        /**
         * Null until set, so reading a summary field through it needs a null check first.
         */
        private SportCountBean sportCount;
        /**
         * 单趟动态数据
         */
        private List<CircleListBean> circleList;
        /**
         * 心率动态曲线图
         */
        private List<DetailListBean> detailList;

        public SportCountBean getSportCount() {
            return sportCount;
        }

        public void setSportCount(SportCountBean sportCount) {
            this.sportCount = sportCount;
        }

        public List<CircleListBean> getCircleList() {
            return circleList;
        }

        public void setCircleList(List<CircleListBean> circleList) {
            this.circleList = circleList;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<DetailListBean> detailList) {
            this.detailList = detailList;
        }

        /**
         * One sample row. Effect and calorie values are doubles, while heart rate and both
         * durations are ints, so fractional durations cannot be held.
         */
        public static class DetailListBean implements Serializable {

            private double aerobicEffect;
            private double anaerobicEffect;
            private double calorie;
            private int heartRate;
            /**
             * Kept as a String, so this bean does no time parsing, and sorting samples by it would
             * be lexicographic, not chronological.
             */
            private String recordTime;
            private int recoveryTime;
            private int strengthTime;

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

            public double getCalorie() {
                return calorie;
            }

            public void setCalorie(double calorie) {
                this.calorie = calorie;
            }

            public int getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(int heartRate) {
                this.heartRate = heartRate;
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

            public int getStrengthTime() {
                return strengthTime;
            }

            public void setStrengthTime(int strengthTime) {
                this.strengthTime = strengthTime;
            }
        }

        /**
         * The fields are plain ints except singleSpeed and singleSwolf, which are doubles.
         */
        public static class CircleListBean implements Serializable {

            private int autoCount;
            /**
             * No check keeps startIndex at or below endIndex, or keeps either within any list's
             * bounds.
             */
            private int endIndex;
            /**
             * orderNum is not tied to this entry's position in circleList, so reordering the list
             * does not renumber it.
             */
            private int orderNum;
            private int singleDistance;
            private int singleFrequency;
            private int singlePosture;
            private double singleSpeed;
            private int singleStrokeNum;
            private double singleSwolf;
            private int singleTime;
            private int startIndex;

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
        }

        /**
         * Repeats serialNumber, sportType and sportTypeName from FitnessData with no syncing, so
         * setting one copy leaves the other unchanged.
         */
        public static class SportCountBean implements Serializable {

            private double aerobicEffect;
            private double anaerobicEffect;
            private int avgFrequency;
            /**
             * dataNum and dataLength are separate ints, and neither is derived from or checked
             * against the size of detailList.
             */
            private int dataNum;
            /**
             * startTime and endTime are Strings, and totalTime is a separate int; none is computed
             * from the others.
             */
            private String endTime;
            private double maxTemperature;
            private String serialNumber;
            private String sportType;
            private String sportTypeName;
            private String startTime;
            private double totalCalorie;
            /**
             * Independent of circleList.size(), so the two can differ unless the caller sets both.
             */
            private int totalCircleNum;
            private int totalTime;
            private int dataLength;

            public int getDataLength() {
                return dataLength;
            }

            public void setDataLength(int dataLength) {
                this.dataLength = dataLength;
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

            public int getAvgFrequency() {
                return avgFrequency;
            }

            public void setAvgFrequency(int avgFrequency) {
                this.avgFrequency = avgFrequency;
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

            public double getMaxTemperature() {
                return maxTemperature;
            }

            public void setMaxTemperature(double maxTemperature) {
                this.maxTemperature = maxTemperature;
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

            public int getTotalTime() {
                return totalTime;
            }

            /**
             * Stored exactly as given, including negative values.
             */
            public void setTotalTime(int totalTime) {
                this.totalTime = totalTime;
            }
        }
    }
}
