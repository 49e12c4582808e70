/*
 * Holds a device's diving records as a three-level tree: the outer object carries the day, month,
 * year, serial number, account and counters; each DivingMainBean in divingMain carries start and
 * end times, positions, and depth and temperature ranges; and each DivingDetailsBean in its
 * divingDetails list is one sample with its own recordTime. No method computes anything, so any
 * totals or ranges must already be filled in by whoever builds the object. All three classes
 * implement Serializable, which Java serialization needs for the whole tree, and the lists
 * themselves must also be serializable implementations.
 */
package com.eldeza.app.bean.sp;

import java.io.Serializable;
import java.util.List;

public class DivingData implements Serializable {
    /**
     * day, month and year are kept as separate ints, not a date object, and are not checked
     * against each other here.
     */
    private int day;
    /**
     * divingNum is a stored count set by the caller; nothing here ties it to the size of
     * divingMain.
     */
    private int divingNum;
    private int divingType;
    /**
     * memberAccountId and serialNumber have no initializer, so they stay null until set, unlike
     * the String fields of the nested classes.
     */
    private String memberAccountId;
    private int month;
    /**
     * py holds boxed Integers, so its elements can be null, and unboxing a null one into an int
     * would throw.
     */
    private List<Integer> py;

    public List<Integer> getPy() {
        return py;
    }

    public void setPy(List<Integer> py) {
        this.py = py;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDivingNum() {
        return divingNum;
    }

    public void setDivingNum(int divingNum) {
        this.divingNum = divingNum;
    }

    /**
     * divingType exists both here and in each DivingMainBean as separate ints; setting one does
     * not change the other.
     */
    public int getDivingType() {
        return divingType;
    }

    public void setDivingType(int divingType) {
        this.divingType = divingType;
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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Returns the stored list reference, not a copy; it is null until setDivingMain is called.
     */
    public List<DivingMainBean> getDivingMain() {
        return divingMain;
    }

    /**
     * Stores the caller's list as given, so later changes the caller makes to that list show up
     * here too.
     */
    public void setDivingMain(List<DivingMainBean> divingMain) {
        this.divingMain = divingMain;
    }

    /**
     * serialNumber, year and divingMain are declared after the accessors; Java resolves fields
     * anywhere in the class body, so this order has no effect.
     */
    private String serialNumber;
    private int year;
    /**
     * divingDetails : [{"ccrSet":0,"cfHigh":"","cfLow":"","depth":0,"heartRate":0,"mod":0,"ndlTime":"","nitrogenContent":0,"noxygenProp":0,"oxygenConsumption":0,"oxygenContent":0,"recordTime":"","speed":0,"temperature":0}]
     */
    private List<DivingMainBean> divingMain;

    /**
     * Static nested, so it needs no outer DivingData instance and can be created and deserialized
     * on its own.
     */
    public static class DivingMainBean implements Serializable{
        private double avgTemperature;
        /**
         * Text fields start as empty strings, so their getters return "" rather than null for a
         * bean that was never filled in, though a setter can still store null.
         */
        private String beginTime="";
        /**
         * dataNum is a stored count; no link to divingDetails.size() is enforced.
         */
        private int dataNum;
        private double depth;
        private int divingType;
        private String endTime="";
        private String gasType="";
        /**
         * Coordinates and temperatures default to 0.0, which cannot be told apart from a real
         * reading of zero.
         */
        private double latitudeEnd;
        private double latitudeStart;
        private double longitudeEnd;
        private double longitudeStart;
        /**
         * maxDepth, maxTemperature and minTemperature are stored, not derived from divingDetails,
         * so they can disagree with the samples if only one side is updated.
         */
        private double maxDepth;
        private double maxTemperature;
        private double minTemperature;
        /**
         * restTime and useTime are plain ints with no unit set in this class.
         */
        private int restTime;
        public int getRestTime() {
            return restTime;
        }

        public void setRestTime(int restTime) {
            this.restTime = restTime;
        }

        private int useTime;
        private String waterType="";
        /**
         * ccrSet : 0
         * cfHigh :
         * cfLow :
         * depth : 0.0
         * heartRate : 0
         * mod : 0
         * ndlTime :
         * nitrogenContent : 0
         * noxygenProp : 0
         * oxygenConsumption : 0
         * oxygenContent : 0
         * recordTime :
         * speed : 0.0
         * temperature : 0.0
         */

        private List<DivingDetailsBean> divingDetails;

        public double getAvgTemperature() {
            return avgTemperature;
        }

        public void setAvgTemperature(double avgTemperature) {
            this.avgTemperature = avgTemperature;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public int getDataNum() {
            return dataNum;
        }

        public void setDataNum(int dataNum) {
            this.dataNum = dataNum;
        }

        public double getDepth() {
            return depth;
        }

        public void setDepth(double depth) {
            this.depth = depth;
        }

        public int getDivingType() {
            return divingType;
        }

        public void setDivingType(int divingType) {
            this.divingType = divingType;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getGasType() {
            return gasType;
        }

        public void setGasType(String gasType) {
            this.gasType = gasType;
        }

        public double getLatitudeEnd() {
            return latitudeEnd;
        }

        public void setLatitudeEnd(double latitudeEnd) {
            this.latitudeEnd = latitudeEnd;
        }

        public double getLatitudeStart() {
            return latitudeStart;
        }

        public void setLatitudeStart(double latitudeStart) {
            this.latitudeStart = latitudeStart;
        }

        public double getLongitudeEnd() {
            return longitudeEnd;
        }

        public void setLongitudeEnd(double longitudeEnd) {
            this.longitudeEnd = longitudeEnd;
        }

        public double getLongitudeStart() {
            return longitudeStart;
        }

        public void setLongitudeStart(double longitudeStart) {
            this.longitudeStart = longitudeStart;
        }

        public double getMaxDepth() {
            return maxDepth;
        }

        public void setMaxDepth(double maxDepth) {
            this.maxDepth = maxDepth;
        }

        public double getMaxTemperature() {
            return maxTemperature;
        }

        public void setMaxTemperature(double maxTemperature) {
            this.maxTemperature = maxTemperature;
        }

        public double getMinTemperature() {
            return minTemperature;
        }

        public void setMinTemperature(double minTemperature) {
            this.minTemperature = minTemperature;
        }

        public int getUseTime() {
            return useTime;
        }

        public void setUseTime(int useTime) {
            this.useTime = useTime;
        }

        public String getWaterType() {
            return waterType;
        }

        public void setWaterType(String waterType) {
            this.waterType = waterType;
        }

        /**
         * Returns the stored list itself, so changes made through it change this bean; it is null
         * until setDivingDetails is called, since the field has no initializer.
         */
        public List<DivingDetailsBean> getDivingDetails() {
            return divingDetails;
        }

        public void setDivingDetails(List<DivingDetailsBean> divingDetails) {
            this.divingDetails = divingDetails;
        }

        /**
         * Static nested inside DivingMainBean, so outside code names it
         * DivingData.DivingMainBean.DivingDetailsBean and needs no enclosing instance.
         */
        public static class DivingDetailsBean implements Serializable {
            /**
             * Every int and double field here starts at 0 or 0.0 when never set.
             */
            private int ccrSet;
            /**
             * cfHigh, cfLow, ndlTime and recordTime are text defaulting to "", so no parsing or
             * format check happens at this level.
             */
            private String cfHigh="";
            private String cfLow="";
            private double depth;
            private int heartRate;
            private int mod;
            private String ndlTime="";
            private int nitrogenContent;
            private int noxygenProp;
            private int oxygenConsumption;
            private int oxygenContent;
            private String recordTime="";
            private double speed;
            private double temperature;

            public double getDepth() {
                return depth;
            }

            public void setDepth(double depth) {
                this.depth = depth;
            }

            public int getCcrSet() {
                return ccrSet;
            }

            public void setCcrSet(int ccrSet) {
                this.ccrSet = ccrSet;
            }

            public String getCfHigh() {
                return cfHigh;
            }

            public void setCfHigh(String cfHigh) {
                this.cfHigh = cfHigh;
            }

            public String getCfLow() {
                return cfLow;
            }

            public void setCfLow(String cfLow) {
                this.cfLow = cfLow;
            }

            public int getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(int heartRate) {
                this.heartRate = heartRate;
            }

            public int getMod() {
                return mod;
            }

            public void setMod(int mod) {
                this.mod = mod;
            }

            public String getNdlTime() {
                return ndlTime;
            }

            public void setNdlTime(String ndlTime) {
                this.ndlTime = ndlTime;
            }

            public int getNitrogenContent() {
                return nitrogenContent;
            }

            public void setNitrogenContent(int nitrogenContent) {
                this.nitrogenContent = nitrogenContent;
            }

            public int getNoxygenProp() {
                return noxygenProp;
            }

            public void setNoxygenProp(int noxygenProp) {
                this.noxygenProp = noxygenProp;
            }

            public int getOxygenConsumption() {
                return oxygenConsumption;
            }

            public void setOxygenConsumption(int oxygenConsumption) {
                this.oxygenConsumption = oxygenConsumption;
            }

            public int getOxygenContent() {
                return oxygenContent;
            }

            public void setOxygenContent(int oxygenContent) {
                this.oxygenContent = oxygenContent;
            }

            public String getRecordTime() {
                return recordTime;
            }

            public void setRecordTime(String recordTime) {
                this.recordTime = recordTime;
            }

            public double getSpeed() {
                return speed;
            }

            public void setSpeed(double speed) {
                this.speed = speed;
            }

            public double getTemperature() {
                return temperature;
            }

            public void setTemperature(double temperature) {
                this.temperature = temperature;
            }
        }
    }
}
