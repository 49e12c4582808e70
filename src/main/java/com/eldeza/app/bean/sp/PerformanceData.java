/*
 * Carries one day's fitness record for a member account as a serializable value object. The outer
 * class holds the date, a serial number, an index string, a count and the account id. Its list
 * holds the per-record metric sets of type DataBean. Both classes are plain getter and setter
 * beans with no validation or computation, so each value read back is exactly what a constructor
 * or setter stored. Nothing ties dataNum to the size of the list. An instance can go through Java
 * serialization whole, as long as the list object it holds is itself serializable.
 */
package com.eldeza.app.bean.sp;

import java.io.Serializable;
import java.util.List;

/**
 * 体能数据信息
 */
public class PerformanceData implements Serializable {

    /**
     * Starts as the empty string rather than null, so getSerialNumber returns "" until a setter
     * replaces it; calling setSerialNumber(null) makes it null again.
     */
    private String serialNumber = "";
    /**
     * Unlike serialNumber, dataIndex has no initializer, so it stays null until setDataIndex is
     * called.
     */
    private String dataIndex;
    /**
     * Holds whatever count the caller stores and is never derived from data, so it can differ from
     * data.size().
     */
    private int dataNum;
    /**
     * The int header fields read 0 after the no-arg constructor, so an unset account id or date
     * cannot be told apart from an explicit zero.
     */
    private int memberAccountId;
    private int year;
    private int month;
    private int day;
    /**
     * Stays null after the no-arg and three-argument constructors, so readers must check for null
     * before iterating.
     */
    private List<DataBean> data;

    /**
     * Takes the date as day, month, year, the reverse of the four-argument constructor; for
     * example new PerformanceData(1, 2, 3) stores day 1, month 2, year 3 and leaves data null.
     */
    public PerformanceData(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * Year comes first here, so passing arguments in the three-argument order swaps day and year
     * without any error. The list reference is stored as given, so later changes made through the
     * caller's reference show up in this object.
     */
    public PerformanceData(int year, int month, int day, List<DataBean> data) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.data = data;
    }

    /**
     * Leaves every field at its default: serialNumber is "", dataIndex and data are null, and all
     * ints are 0. It also gives reflection-based mappers a public no-arg constructor to call
     * before the setters.
     */
    public PerformanceData() {
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMemberAccountId() {
        return memberAccountId;
    }

    public void setMemberAccountId(int memberAccountId) {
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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Returns the stored reference itself, so adding to or clearing the returned list changes this
     * object's contents.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Replaces the reference without copying it; passing null puts data back into the null state
     * that callers of getData must handle.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }


    /**
     * Declared static, so it is created without an outer PerformanceData. It must stay
     * Serializable because the outer list holds these objects: serializing an outer instance whose
     * list contains a non-serializable element fails with NotSerializableException.
     */
    public static class DataBean implements Serializable {

        /**
         * The double metrics start at 0.0 and are stored without range checks, so any value a
         * setter passes, negatives or NaN included, is kept as is.
         */
        private double maximumOxygenUptake; //最大运氧量
        private double physicalAge; //体能实时体能年龄
        private double trainingLoad; //每次训练负荷
        private double sevenDayTrainingLoad; //7天训练负荷
        private double aerobicStrength; //有氧全能训练力
        private double anaerobicPhysicalStrength; //无氧体能
        private double aerobicTrainingEffect; //有氧训练效果
        private double anaerobicTrainingEffect; //无氧训练效果
        private double realTimePhysicalStrength; //体能实时体能力
        private double lacticAcidThresholdHeartRate; //心率乳酸阀值
        /**
         * Each best-time field is an int reached only through its own getter and setter pair; an
         * unset one reads 0, the same as a stored zero.
         */
        private int bestFinishTimeEight; // 8km最好成绩
        private int bestFinishTimeFive; //5km最好成绩
        private int bestFinishTimeFour; // 4km最好成绩
        private int bestFinishTimeNine; //9km最好成绩
        private int bestFinishTimeOne; // 1km最好成绩
        private int bestFinishTimeSeven; // 7km最好成绩
        private int bestFinishTimeSix; // 6km最好成绩
        private int bestFinishTimeTen;//10km最好成绩
        private int bestFinishTimeThree;// 3km最好成绩
        private int bestFinishTimeTwo; // 2km最好成绩
        private int bestFinishTimeZero; // 最好成绩
        private double physicalStrengthLevel; //体能水平
        private double realTimeTrainingEffect;//实时训练效果
        /**
         * recoveryTime, trainingStatus and sportMode are plain ints; this class gives no meaning
         * to particular values and accepts any int.
         */
        private int recoveryTime; //恢复时间
        private int trainingStatus;//训练状态
        /**
         * Kept as an unparsed String. It starts as "" so it is non-null until it is explicitly set
         * to null.
         */
        private String inputTime = ""; //时间
        private int sportMode;// 运动模式
        private double calorie;// 卡路里
        private int heartRateInterval;//心率分区
        /**
         * gxhxlqjList and zjwszjList have no access modifier, so code in the same package can read
         * or replace them directly and bypass the setters. Both start null.
         */
        List<Double> gxhxlqjList; //个性化心率区间列表

        /**
         * Holds Integer elements, while gxhxlqjList holds Double; nothing in this class ties its
         * length to any other field.
         */
        List<Integer> zjwszjList;

        /**
         * Hands back the live list reference, so edits made through it change this DataBean.
         */
        public List<Integer> getZjwszjList() {
            return zjwszjList;
        }

        public void setZjwszjList(List<Integer> zjwszjList) {
            this.zjwszjList = zjwszjList;
        }

        /**
         * Like the other list getter, it returns the stored reference rather than a copy, so every
         * holder of this DataBean sees changes made through it.
         */
        public List<Double> getGxhxlqjList() {
            return gxhxlqjList;
        }

        public void setGxhxlqjList(List<Double> gxhxlqjList) {
            this.gxhxlqjList = gxhxlqjList;
        }

        public double getAerobicStrength() {
            return aerobicStrength;
        }

        public void setAerobicStrength(double aerobicStrength) {
            this.aerobicStrength = aerobicStrength;
        }

        public double getAerobicTrainingEffect() {
            return aerobicTrainingEffect;
        }

        public void setAerobicTrainingEffect(double aerobicTrainingEffect) {
            this.aerobicTrainingEffect = aerobicTrainingEffect;
        }

        public double getAnaerobicPhysicalStrength() {
            return anaerobicPhysicalStrength;
        }

        public void setAnaerobicPhysicalStrength(double anaerobicPhysicalStrength) {
            this.anaerobicPhysicalStrength = anaerobicPhysicalStrength;
        }

        public double getAnaerobicTrainingEffect() {
            return anaerobicTrainingEffect;
        }

        public void setAnaerobicTrainingEffect(double anaerobicTrainingEffect) {
            this.anaerobicTrainingEffect = anaerobicTrainingEffect;
        }

        public int getBestFinishTimeEight() {
            return bestFinishTimeEight;
        }

        public void setBestFinishTimeEight(int bestFinishTimeEight) {
            this.bestFinishTimeEight = bestFinishTimeEight;
        }

        public int getBestFinishTimeFive() {
            return bestFinishTimeFive;
        }

        public void setBestFinishTimeFive(int bestFinishTimeFive) {
            this.bestFinishTimeFive = bestFinishTimeFive;
        }

        public int getBestFinishTimeFour() {
            return bestFinishTimeFour;
        }

        public void setBestFinishTimeFour(int bestFinishTimeFour) {
            this.bestFinishTimeFour = bestFinishTimeFour;
        }

        public int getBestFinishTimeNine() {
            return bestFinishTimeNine;
        }

        public void setBestFinishTimeNine(int bestFinishTimeNine) {
            this.bestFinishTimeNine = bestFinishTimeNine;
        }

        public int getBestFinishTimeOne() {
            return bestFinishTimeOne;
        }

        public void setBestFinishTimeOne(int bestFinishTimeOne) {
            this.bestFinishTimeOne = bestFinishTimeOne;
        }

        public int getBestFinishTimeSeven() {
            return bestFinishTimeSeven;
        }

        public void setBestFinishTimeSeven(int bestFinishTimeSeven) {
            this.bestFinishTimeSeven = bestFinishTimeSeven;
        }

        public int getBestFinishTimeSix() {
            return bestFinishTimeSix;
        }

        public void setBestFinishTimeSix(int bestFinishTimeSix) {
            this.bestFinishTimeSix = bestFinishTimeSix;
        }

        public int getBestFinishTimeTen() {
            return bestFinishTimeTen;
        }

        public void setBestFinishTimeTen(int bestFinishTimeTen) {
            this.bestFinishTimeTen = bestFinishTimeTen;
        }

        public int getBestFinishTimeThree() {
            return bestFinishTimeThree;
        }

        public void setBestFinishTimeThree(int bestFinishTimeThree) {
            this.bestFinishTimeThree = bestFinishTimeThree;
        }

        public int getBestFinishTimeTwo() {
            return bestFinishTimeTwo;
        }

        public void setBestFinishTimeTwo(int bestFinishTimeTwo) {
            this.bestFinishTimeTwo = bestFinishTimeTwo;
        }

        public int getBestFinishTimeZero() {
            return bestFinishTimeZero;
        }

        public void setBestFinishTimeZero(int bestFinishTimeZero) {
            this.bestFinishTimeZero = bestFinishTimeZero;
        }

        public double getCalorie() {
            return calorie;
        }

        public void setCalorie(double calorie) {
            this.calorie = calorie;
        }

        public int getHeartRateInterval() {
            return heartRateInterval;
        }

        public void setHeartRateInterval(int heartRateInterval) {
            this.heartRateInterval = heartRateInterval;
        }

        public String getInputTime() {
            return inputTime;
        }

        public void setInputTime(String inputTime) {
            this.inputTime = inputTime;
        }

        public double getLacticAcidThresholdHeartRate() {
            return lacticAcidThresholdHeartRate;
        }

        public void setLacticAcidThresholdHeartRate(double lacticAcidThresholdHeartRate) {
            this.lacticAcidThresholdHeartRate = lacticAcidThresholdHeartRate;
        }

        /**
         * Returns an int, while the heart-rate threshold is a double, so a fractional speed has to
         * be converted to int by the caller before setLacticAcidThresholdSpeed.
         */
        public int getLacticAcidThresholdSpeed() {
            return lacticAcidThresholdSpeed;
        }

        public void setLacticAcidThresholdSpeed(int lacticAcidThresholdSpeed) {
            this.lacticAcidThresholdSpeed = lacticAcidThresholdSpeed;
        }

        /**
         * Its place among the methods has no effect on behavior; like the other uninitialized ints
         * it reads 0 until set.
         */
        private int lacticAcidThresholdSpeed; // 乳酸阀值速度

        public double getMaximumOxygenUptake() {
            return maximumOxygenUptake;
        }

        public void setMaximumOxygenUptake(double maximumOxygenUptake) {
            this.maximumOxygenUptake = maximumOxygenUptake;
        }

        /**
         * The seven personalized interval scalars are stored apart from gxhxlqjList. Setting one
         * of them does not update the list, and setting the list does not fill these fields.
         */
        public double getPersonalizedHeartRateIntervalFive() {
            return personalizedHeartRateIntervalFive;
        }

        public void setPersonalizedHeartRateIntervalFive(double personalizedHeartRateIntervalFive) {
            this.personalizedHeartRateIntervalFive = personalizedHeartRateIntervalFive;
        }

        public double getPersonalizedHeartRateIntervalFour() {
            return personalizedHeartRateIntervalFour;
        }

        public void setPersonalizedHeartRateIntervalFour(double personalizedHeartRateIntervalFour) {
            this.personalizedHeartRateIntervalFour = personalizedHeartRateIntervalFour;
        }

        public double getPersonalizedHeartRateIntervalOne() {
            return personalizedHeartRateIntervalOne;
        }

        public void setPersonalizedHeartRateIntervalOne(double personalizedHeartRateIntervalOne) {
            this.personalizedHeartRateIntervalOne = personalizedHeartRateIntervalOne;
        }

        public double getPersonalizedHeartRateIntervalSix() {
            return personalizedHeartRateIntervalSix;
        }

        public void setPersonalizedHeartRateIntervalSix(double personalizedHeartRateIntervalSix) {
            this.personalizedHeartRateIntervalSix = personalizedHeartRateIntervalSix;
        }

        public double getPersonalizedHeartRateIntervalThree() {
            return personalizedHeartRateIntervalThree;
        }

        public void setPersonalizedHeartRateIntervalThree(double personalizedHeartRateIntervalThree) {
            this.personalizedHeartRateIntervalThree = personalizedHeartRateIntervalThree;
        }

        public double getPersonalizedHeartRateIntervalTwo() {
            return personalizedHeartRateIntervalTwo;
        }

        public void setPersonalizedHeartRateIntervalTwo(double personalizedHeartRateIntervalTwo) {
            this.personalizedHeartRateIntervalTwo = personalizedHeartRateIntervalTwo;
        }

        public double getPersonalizedHeartRateIntervalZero() {
            return personalizedHeartRateIntervalZero;
        }

        public void setPersonalizedHeartRateIntervalZero(double personalizedHeartRateIntervalZero) {
            this.personalizedHeartRateIntervalZero = personalizedHeartRateIntervalZero;
        }

        public double getPhysicalAge() {
            return physicalAge;
        }

        public void setPhysicalAge(double physicalAge) {
            this.physicalAge = physicalAge;
        }

        public double getPhysicalStrengthLevel() {
            return physicalStrengthLevel;
        }

        public void setPhysicalStrengthLevel(double physicalStrengthLevel) {
            this.physicalStrengthLevel = physicalStrengthLevel;
        }

        public double getRealTimePhysicalStrength() {
            return realTimePhysicalStrength;
        }

        public void setRealTimePhysicalStrength(double realTimePhysicalStrength) {
            this.realTimePhysicalStrength = realTimePhysicalStrength;
        }

        public double getRealTimeTrainingEffect() {
            return realTimeTrainingEffect;
        }

        public void setRealTimeTrainingEffect(double realTimeTrainingEffect) {
            this.realTimeTrainingEffect = realTimeTrainingEffect;
        }

        public int getRecoveryTime() {
            return recoveryTime;
        }

        public void setRecoveryTime(int recoveryTime) {
            this.recoveryTime = recoveryTime;
        }

        public double getSevenDayTrainingLoad() {
            return sevenDayTrainingLoad;
        }

        public void setSevenDayTrainingLoad(double sevenDayTrainingLoad) {
            this.sevenDayTrainingLoad = sevenDayTrainingLoad;
        }

        public int getSportMode() {
            return sportMode;
        }

        public void setSportMode(int sportMode) {
            this.sportMode = sportMode;
        }

        public double getTrainingLoad() {
            return trainingLoad;
        }

        public void setTrainingLoad(double trainingLoad) {
            this.trainingLoad = trainingLoad;
        }

        public int getTrainingStatus() {
            return trainingStatus;
        }

        public void setTrainingStatus(int trainingStatus) {
            this.trainingStatus = trainingStatus;
        }

        /**
         * Although declared after their accessors, these seven doubles are ready before any
         * constructor body runs and read 0.0 until a setter stores a value.
         */
        private double personalizedHeartRateIntervalZero;//个性化心率区间 0 心率区间
        private double personalizedHeartRateIntervalOne;//个性化心率区间 1 心率区间
        private double personalizedHeartRateIntervalTwo;//个性化心率区间 2 心率区间
        private double personalizedHeartRateIntervalThree;//个性化心率区间 3 心率区间
        private double personalizedHeartRateIntervalFour;//个性化心率区间 4 心率区间
        private double personalizedHeartRateIntervalFive;//个性化心率区间 5 心率区间
        private double personalizedHeartRateIntervalSix; //个性化心率区间 6 心率区间
    }

}
