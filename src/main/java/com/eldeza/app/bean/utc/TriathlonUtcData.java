/*
 * Models one triathlon upload as a tree of plain Serializable beans. The outer object carries date
 * parts, account, serial, sport and upload fields plus one EntityListBean. That bean groups a
 * count bean, a detail list and a circle list for each of the Rider, Run and Swim sports, together
 * with one AllCountBean. No method computes or validates anything; apart from int-to-double
 * widening in a few accessors, each getter returns its field as stored and each setter overwrites
 * it. Lists and nested beans are held and returned by reference, never copied. Same-named values
 * often differ in Java type from bean to bean, which decides what a caller can pass without a
 * cast.
 */
package com.eldeza.app.bean.utc;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested class below is static and Serializable, so Java serialization of an instance walks
 * down through the whole tree. No serialVersionUID is declared here or in any nested class, so the
 * JVM derives one from each class's shape. Adding, removing or retyping a member changes that
 * derived value, and older serialized bytes of the class then fail to load with
 * InvalidClassException.
 */
public class TriathlonUtcData implements Serializable {

    /**
     * Null until setDataIndex is called. The getter returns it exactly as stored, with no
     * trimming, parsing or format check.
     */
    private String dataIndex;
    /**
     * Primitive int, 0 on a new object, so an unset day and a stored 0 read the same through
     * getDay. There is no range check, so 0, 32 or negative values are all kept as given.
     */
    private int day;
    /**
     * List of boxed Integer, null until setPy. Elements may themselves be null, and auto-unboxing
     * such an element into an int (for example int v = getPy().get(0)) throws
     * NullPointerException.
     */
    private List<Integer> py;
    /**
     * Primitive boolean, false until setRunnerFlag(true). It is read through isRunnerFlag, and
     * that is-prefix gives java.beans introspection the property name runnerFlag.
     */
    private boolean runnerFlag;

    /**
     * Returns the stored list itself, not a copy, so add or remove on the result changes this
     * object's data and any other holder of the same list. Returns null if setPy was never called.
     */
    public List<Integer> getPy() {
        return py;
    }

    public boolean isRunnerFlag() {
        return runnerFlag;
    }

    public void setRunnerFlag(boolean runnerFlag) {
        this.runnerFlag = runnerFlag;
    }

    /**
     * Keeps the caller's reference, so a later change the caller makes to that list shows up
     * through getPy. Passing null clears the field.
     */
    public void setPy(List<Integer> py) {
        this.py = py;
    }

    /**
     * These fields are declared after the first accessors. Declaration position inside a class
     * does not limit access from methods, so getters written above may read fields declared below.
     */
    private String memberAccountId;
    /**
     * No check ties month, day and year together. For example, setMonth(2) with setDay(31) stores
     * both values as given, and 0 remains the value of any part never set.
     */
    private int month;
    /**
     * Null until set. The same field name appears in every count, detail and circle bean below,
     * but nothing here copies the value down or checks that the copies match.
     */
    private String serialNumber;
    private int sportNum;
    /**
     * sportType and sportTypeName are separate strings with no mapping between them. Setting one
     * leaves the other unchanged, and the nested beans hold their own pair of the same names.
     */
    private String sportType;
    private String sportTypeName;
    /**
     * Held as text with no parsing, so whatever format the writer uses is kept. Comparing two
     * upload times is a plain String comparison, not a time comparison.
     */
    private String uploadTime;
    private int year;
    /**
     * The field is named entity while its accessors are getEntityList and setEntityList. Tools
     * that go by accessor names see a property called entityList, and tools that read fields
     * directly see entity; renaming either side changes what such tools map.
     */
    private EntityListBean entity;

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
     * Null until setEntityList is called. A chain like getEntityList().getRunCount() therefore
     * throws NullPointerException on a fresh object, so callers need a null check at each level of
     * the tree.
     */
    public EntityListBean getEntityList() {
        return entity;
    }

    /**
     * Stores the reference, so the nested bean is shared with the caller rather than copied.
     * Passing null detaches all sport data from this record.
     */
    public void setEntityList(EntityListBean entity) {
        this.entity = entity;
    }

    /**
     * Declared static, so an instance holds no hidden link to a TriathlonUtcData and can be built,
     * stored or serialized on its own. It only groups references; it does no merging or
     * cross-checking between the sports.
     */
    public static class EntityListBean implements Serializable {

        /**
         * Null until set. This is the one bean in the tree that also carries headLength,
         * protocolVersion, firmwareVersion and currentTimeZone alongside totals.
         */
        private AllCountBean allCount;

        /**
         * Each sport gets three references: a list of circle beans, one count bean and a list of
         * detail beans. All ten fields start null, so a bean holding only run data returns null,
         * not empty lists, from the rider and swim getters.
         */
        private List<RiderCircleListBean> riderCircleList;
        private RiderCountBean riderCount;
        private List<RiderDetailListBean> riderDetailList;
        private List<RunCircleListBean> runCircleList;
        private RunCountBean runCount;
        private List<RunDetailListBean> runDetailList;
        private List<SwimCircleListBean> swimCircleList;
        private SwimCountBean swimCount;
        private List<SwimDetailListBean> swimDetailList;

        /**
         * Returns null until setAllCount is called; no default bean is created on demand.
         */
        public AllCountBean getAllCount() {
            return allCount;
        }

        /**
         * Stores the reference as given; a later change made through the caller's reference is
         * visible here too.
         */
        public void setAllCount(AllCountBean allCount) {
            this.allCount = allCount;
        }

        public RiderCountBean getRiderCount() {
            return riderCount;
        }

        public void setRiderCount(RiderCountBean riderCount) {
            this.riderCount = riderCount;
        }

        public RunCountBean getRunCount() {
            return runCount;
        }

        public void setRunCount(RunCountBean runCount) {
            this.runCount = runCount;
        }

        public SwimCountBean getSwimCount() {
            return swimCount;
        }

        public void setSwimCount(SwimCountBean swimCount) {
            this.swimCount = swimCount;
        }

        /**
         * Returns the stored list reference or null; no empty list is substituted.
         */
        public List<RiderCircleListBean> getRiderCircleList() {
            return riderCircleList;
        }

        /**
         * Keeps the given list exactly as is. Order, duplicates and null elements are all
         * preserved, and nothing sorts the entries by orderNum or startIndex.
         */
        public void setRiderCircleList(List<RiderCircleListBean> riderCircleList) {
            this.riderCircleList = riderCircleList;
        }

        /**
         * Same contract as the circle list getter: the live list itself, or null when never set.
         */
        public List<RiderDetailListBean> getRiderDetailList() {
            return riderDetailList;
        }

        public void setRiderDetailList(List<RiderDetailListBean> riderDetailList) {
            this.riderDetailList = riderDetailList;
        }

        /**
         * Returns the run circle list by reference; changes made through the result alter this
         * bean's data.
         */
        public List<RunCircleListBean> getRunCircleList() {
            return runCircleList;
        }

        public void setRunCircleList(List<RunCircleListBean> runCircleList) {
            this.runCircleList = runCircleList;
        }

        /**
         * Returns the run detail list by reference, or null when never set.
         */
        public List<RunDetailListBean> getRunDetailList() {
            return runDetailList;
        }

        public void setRunDetailList(List<RunDetailListBean> runDetailList) {
            this.runDetailList = runDetailList;
        }

        /**
         * Returns the swim circle list by reference, or null when never set.
         */
        public List<SwimCircleListBean> getSwimCircleList() {
            return swimCircleList;
        }

        public void setSwimCircleList(List<SwimCircleListBean> swimCircleList) {
            this.swimCircleList = swimCircleList;
        }

        /**
         * Returns the swim detail list by reference, or null when never set.
         */
        public List<SwimDetailListBean> getSwimDetailList() {
            return swimDetailList;
        }

        public void setSwimDetailList(List<SwimDetailListBean> swimDetailList) {
            this.swimDetailList = swimDetailList;
        }

        //骑行汇总
        public static class RiderCountBean implements Serializable{
            /**
             * Every numeric field in this bean is a primitive starting at 0 or 0.0. Only countId
             * and createTime get explicit initial values; every other String field starts null.
             */
            private double aerobicEffect;
            private double aerobicPower;
            private double anaerobicEffect;
            private double anaerobicPower;
            private double avgAltitude;
            /**
             * avgFrequency and maxFrequency are ints while the speed, stride and swolf averages
             * are doubles. A fractional frequency must be cast by the caller; for example, (int)
             * 87.6 stores 87.
             */
            private int avgFrequency;
            private int avgHeartRate;
            private double avgSpeed;
            private double avgStride;
            private double avgSwolf;
            private double avgTemperature;
            private int createDept;
            /**
             * createDept, createUser and updateUser are plain ints with no link to any other field
             * of the bean.
             */
            private int createUser;
            /**
             * current and size are ints in every sport and total bean in this tree. Nothing here
             * reads or changes them beyond their own getter and setter.
             */
            private int current;
            /**
             * dataLength, lapDataOffset and singleLapDataLength are stored independently. No
             * setter checks them against each other, against totalCircleNum, or against the size
             * of any list in EntityListBean.
             */
            private int dataLength;
            private int dataNum;
            private String endTime;
            /**
             * An int, not a boolean, so any value can be stored. It is 0 until setIsDeleted is
             * called.
             */
            private int isDeleted;
            /**
             * item1Time and item2Time are plain ints. No code here derives them from, or compares
             * them with, totalTime or the start and end time strings.
             */
            private int item1Time;
            private int item2Time;
            private int lapDataOffset;
            /**
             * The altitude, speed, swolf and temperature maxima are doubles here. Nothing checks a
             * maximum against its average, so any pair of values is stored as given.
             */
            private double maxAltitude;
            private int maxFrequency;
            private int maxHeartRate;
            private double maxSpeed;
            private double maxSwolf;
            private double maxTemperature;
            private String memberAccountId;
            /**
             * minHeartRate exists in the three sport count beans but not in AllCountBean. Neither
             * avgHeartRate nor maxHeartRate is checked against it.
             */
            private int minHeartRate;
            private int posture;
            /**
             * Set only through setRecoveryTime. Each detail bean carries its own recoveryTime per
             * entry, and no code here aggregates those into this field.
             */
            private int recoveryTime;
            private String serialNumber;
            private int singleLapDataLength;
            private int size;
            /**
             * slope is a double in this bean but an int in RunCountBean, SwimCountBean and
             * AllCountBean. Copying a value between them therefore needs a cast that drops the
             * fraction; for example, (int) 2.7 gives 2.
             */
            private double slope;
            private String sportType;
            private String sportTypeName;
            private String startTime;
            /**
             * totalAscend, totalDescend and totalDistance are doubles here, while RunCountBean
             * holds all three as ints.
             */
            private double totalAscend;
            private double totalCalorie;
            /**
             * An int lap count that is never compared with the size of riderCircleList.
             */
            private int totalCircleNum;
            private double totalDescend;
            private double totalDistance;
            /**
             * totalNum, totalSteps, totalTime and tripNum are ints here but doubles in
             * SwimCountBean and AllCountBean. Reading the same value there returns a double; for
             * example, a stored 3 reads as 3.0.
             */
            private int totalNum;
            private int totalSteps;
            private int totalTime;
            private int tripNum;
            private String updateTime;
            private int updateUser;
            /**
             * The explicit null matches Java's default for a Long field. Unboxing getCountId()
             * into a long throws NullPointerException until a value is set.
             */
            private Long countId = null;

            /**
             * Accepts null, which returns the id to its unset state.
             */
            public void setCountId(Long countId) {
                this.countId = countId;
            }

            public Long getCountId() {
                return countId;
            }

            /**
             * Initialized at construction, unlike endTime, startTime, updateTime and the other
             * String fields, which start null. A new bean's getCreateTime therefore does not
             * return null while those getters do.
             */
            private String createTime = "";

            public int getRecoveryTime() {
                return recoveryTime;
            }

            public void setRecoveryTime(int recoveryTime) {
                this.recoveryTime = recoveryTime;
            }

            /**
             * Declares no fields or methods, so an instance carries no state. Being Serializable,
             * it writes only its class descriptor and no field data.
             */
            public static class ParameterBeanX implements Serializable {
            }

            public int getMinHeartRate() {
                return minHeartRate;
            }

            public void setMinHeartRate(int minHeartRate) {
                this.minHeartRate = minHeartRate;
            }

            /**
             * Returns the stored value; nothing derives it from dataLength or totalCircleNum.
             */
            public int getSingleLapDataLength() {
                return singleLapDataLength;
            }

            public void setSingleLapDataLength(int singleLapDataLength) {
                this.singleLapDataLength = singleLapDataLength;
            }

            /**
             * Returns the stored offset; it is not bounded by dataLength anywhere in this bean.
             */
            public int getLapDataOffset() {
                return lapDataOffset;
            }

            public void setLapDataOffset(int lapDataOffset) {
                this.lapDataOffset = lapDataOffset;
            }

            /**
             * Plain stored value; it has no relation to any list size in EntityListBean.
             */
            public int getDataLength() {
                return dataLength;
            }

            public void setDataLength(int dataLength) {
                this.dataLength = dataLength;
            }

            /**
             * The aerobic and anaerobic effect and power values are doubles in every bean that has
             * them, except SwimDetailListBean, whose anaerobicPower is an int.
             */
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

            /**
             * One of two overloads that write totalDescend. A double or float argument, such as
             * 12.5 or 12.5f, resolves here because float widens to double but not to int, and the
             * value is stored unchanged.
             */
            public void setTotalDescend(double totalDescend) {
                this.totalDescend = totalDescend;
            }

            /**
             * avgAltitude is a double here but an int in RunCountBean, SwimCountBean and
             * AllCountBean.
             */
            public double getAvgAltitude() {
                return avgAltitude;
            }

            public void setAvgAltitude(double avgAltitude) {
                this.avgAltitude = avgAltitude;
            }

            /**
             * Returns an int, so a fractional average frequency cannot be held in this bean.
             */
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

            public double getAvgSpeed() {
                return avgSpeed;
            }

            public void setAvgSpeed(double avgSpeed) {
                this.avgSpeed = avgSpeed;
            }

            public double getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(double avgStride) {
                this.avgStride = avgStride;
            }

            public double getAvgSwolf() {
                return avgSwolf;
            }

            public void setAvgSwolf(double avgSwolf) {
                this.avgSwolf = avgSwolf;
            }

            public double getAvgTemperature() {
                return avgTemperature;
            }

            public void setAvgTemperature(double avgTemperature) {
                this.avgTemperature = avgTemperature;
            }

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
            }

            /**
             * Returns the initialized value until setCreateTime replaces it. Passing null to the
             * setter makes this getter return null afterwards.
             */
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
             * Plain stored value; no other method in this bean reads it.
             */
            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            /**
             * dataNum is stored as given and is not compared with the size of riderDetailList.
             */
            public int getDataNum() {
                return dataNum;
            }

            public void setDataNum(int dataNum) {
                this.dataNum = dataNum;
            }

            /**
             * endTime and startTime are both kept as text, so nothing checks that the end comes
             * after the start.
             */
            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            /**
             * Returns the raw int; callers decide which values count as deleted, since the bean
             * itself attaches no meaning.
             */
            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public int getItem1Time() {
                return item1Time;
            }

            public void setItem1Time(int item1Time) {
                this.item1Time = item1Time;
            }

            public int getItem2Time() {
                return item2Time;
            }

            public void setItem2Time(int item2Time) {
                this.item2Time = item2Time;
            }

            public int getMaxFrequency() {
                return maxFrequency;
            }

            public void setMaxFrequency(int maxFrequency) {
                this.maxFrequency = maxFrequency;
            }

            public double getMaxAltitude() {
                return maxAltitude;
            }

            public void setMaxAltitude(double maxAltitude) {
                this.maxAltitude = maxAltitude;
            }

            public int getMaxHeartRate() {
                return maxHeartRate;
            }

            public void setMaxHeartRate(int maxHeartRate) {
                this.maxHeartRate = maxHeartRate;
            }

            public double getMaxSpeed() {
                return maxSpeed;
            }

            public void setMaxSpeed(double maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

            public double getMaxSwolf() {
                return maxSwolf;
            }

            public void setMaxSwolf(double maxSwolf) {
                this.maxSwolf = maxSwolf;
            }

            public double getMaxTemperature() {
                return maxTemperature;
            }

            public void setMaxTemperature(double maxTemperature) {
                this.maxTemperature = maxTemperature;
            }

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            /**
             * posture is an int here. Each circle bean has its own singlePosture and each detail
             * bean its own posture, with no link between them.
             */
            public int getPosture() {
                return posture;
            }

            public void setPosture(int posture) {
                this.posture = posture;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            /**
             * Returns a double; the other count beans return slope as an int.
             */
            public double getSlope() {
                return slope;
            }

            public void setSlope(double slope) {
                this.slope = slope;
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

            public double getTotalAscend() {
                return totalAscend;
            }

            public void setTotalAscend(double totalAscend) {
                this.totalAscend = totalAscend;
            }

            public double getTotalCalorie() {
                return totalCalorie;
            }

            public void setTotalCalorie(double totalCalorie) {
                this.totalCalorie = totalCalorie;
            }

            /**
             * Returns the stored lap count, not the size of any list.
             */
            public int getTotalCircleNum() {
                return totalCircleNum;
            }

            public void setTotalCircleNum(int totalCircleNum) {
                this.totalCircleNum = totalCircleNum;
            }

            /**
             * Always returns a double; whichever of the two setters was used, the value is held as
             * a double.
             */
            public double getTotalDescend() {
                return totalDescend;
            }

            /**
             * The int overload of the totalDescend setter. An int, short or byte argument such as
             * 120 resolves here by exact or primitive match and is stored as 120.0. A long
             * argument skips this overload and goes to the double one, because long does not
             * narrow to int implicitly.
             */
            public void setTotalDescend(int totalDescend) {
                this.totalDescend = totalDescend;
            }

            /**
             * Returns a double, unlike RunCountBean, whose totalDistance getter returns an int.
             */
            public double getTotalDistance() {
                return totalDistance;
            }

            public void setTotalDistance(double totalDistance) {
                this.totalDistance = totalDistance;
            }

            /**
             * Returns an int here; SwimCountBean and AllCountBean return totalNum as a double.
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
             * totalTime is an int here, and no check compares it with item1Time plus item2Time.
             */
            public int getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(int totalTime) {
                this.totalTime = totalTime;
            }

            public int getTripNum() {
                return tripNum;
            }

            public void setTripNum(int tripNum) {
                this.tripNum = tripNum;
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

        //骑行详细
        public static class RiderDetailListBean implements Serializable{
            /**
             * Initialized like the count beans' createTime, so a fresh detail bean's getCreateTime
             * does not return null while its other String getters do.
             */
            private String createTime = "";
            /**
             * Null until setParameter is called. Its type has no members, so this field only
             * distinguishes null from an empty object.
             */
            private ParameterBeanXXXXX parameter;
            /**
             * Boxed and null until setDetailId is called. Unboxing it before then throws
             * NullPointerException.
             */
            private Long detailId = null;
            private double aerobicEffect;
            private double aerobicPower;
            private double altitude;
            private double anaerobicEffect;
            private double anaerobicPower;
            /**
             * avgStride is an int in this bean but a double in RiderCountBean and in both other
             * detail beans. A fractional stride from those must be cast; for example, (int) 1.8
             * stores 1.
             */
            private int avgStride;
            private double calorie;
            private int createDept;
            private int createUser;
            private int current;
            /**
             * distance is a double per detail entry. Nothing here sums the entries into the count
             * bean's totalDistance.
             */
            private double distance;
            /**
             * heartRate is one int per entry. The count bean's average, maximum and minimum heart
             * rates are not derived from it here.
             */
            private int heartRate;
            private int isDeleted;
            /**
             * latitude and longitude are doubles with no range check. Values outside ±90 or ±180,
             * and the default 0.0, are all stored as given.
             */
            private double latitude;
            private double longitude;
            private String memberAccountId;
            private int posture;
            /**
             * recordTime is text with no parsing, so entries are not ordered by it unless whoever
             * fills the list orders them.
             */
            private String recordTime;
            private int recoveryTime;
            private String serialNumber;
            private int size;
            private double slope;
            private double speed;
            private int sportFrequency;
            /**
             * sportNum repeats the top-level field name but is set independently of it.
             */
            private int sportNum;
            private String sportType;
            private String sportTypeName;
            private int steps;
            /**
             * swolf is an int here and in RunDetailListBean but a double in SwimDetailListBean.
             */
            private int swolf;
            private double temperature;
            private int tripNum;
            private String updateTime;
            private int updateUser;

            /**
             * Declares nothing, so instances hold no data. It serves as the declared type of this
             * bean's parameter field.
             */
            public static class ParameterBeanXXXXX implements Serializable {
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
            /**
             * Returns an int; the other detail beans return avgStride as a double.
             */
            public int getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(int avgStride) {
                this.avgStride = avgStride;
            }

            public double getCalorie() {
                return calorie;
            }

            public void setCalorie(double calorie) {
                this.calorie = calorie;
            }

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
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

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            /**
             * Returns the boxed id, or null if it was never set.
             */
            public Long getDetailId() {
                return detailId;
            }

            public void setDetailId(Long detailId) {
                this.detailId = detailId;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public int getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(int heartRate) {
                this.heartRate = heartRate;
            }

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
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

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            /**
             * Returns the stored instance or null. Since the type has no fields, the result
             * carries no values either way.
             */
            public ParameterBeanXXXXX getParameter() {
                return parameter;
            }

            public void setParameter(ParameterBeanXXXXX parameter) {
                this.parameter = parameter;
            }

            public int getPosture() {
                return posture;
            }

            public void setPosture(int posture) {
                this.posture = posture;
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

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public double getSlope() {
                return slope;
            }

            public void setSlope(double slope) {
                this.slope = slope;
            }

            public double getSpeed() {
                return speed;
            }

            public void setSpeed(double speed) {
                this.speed = speed;
            }

            public int getSportFrequency() {
                return sportFrequency;
            }

            public void setSportFrequency(int sportFrequency) {
                this.sportFrequency = sportFrequency;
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

            public int getSteps() {
                return steps;
            }

            public void setSteps(int steps) {
                this.steps = steps;
            }

            public int getSwolf() {
                return swolf;
            }

            public void setSwolf(int swolf) {
                this.swolf = swolf;
            }

            public double getTemperature() {
                return temperature;
            }

            public void setTemperature(double temperature) {
                this.temperature = temperature;
            }

            public int getTripNum() {
                return tripNum;
            }

            public void setTripNum(int tripNum) {
                this.tripNum = tripNum;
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

        //骑行圈
        public static class RiderCircleListBean implements Serializable{
            /**
             * Boxed lap id, null until set. Unboxing it before then throws NullPointerException.
             */
            private Long circleId = null;
            /**
             * Initialized at construction, unlike this bean's other String fields, which start
             * null.
             */
            private String createTime = "";

            public void setCircleId(Long circleId) {
                this.circleId = circleId;
            }

            public Long getCircleId() {
                return circleId;
            }

            /**
             * These fields follow the circleId accessors; their position does not affect the
             * methods above that read them.
             */
            private int autoCount;
            private int avgFrequency;
            private int avgHeartRate;
            private int createDept;
            private int createUser;
            private int current;
            /**
             * endIndex and startIndex are plain ints. Nothing checks that startIndex is not above
             * endIndex, or that either index falls within riderDetailList.
             */
            private int endIndex;
            private String endTime;
            private int isDeleted;
            private String memberAccountId;
            /**
             * orderNum is not checked for uniqueness, and the list holding these beans is not
             * sorted by it. Two laps with orderNum 3 are both kept.
             */
            private int orderNum;
            private String serialNumber;
            /**
             * singleDistance is an int while singleSpeed and singleSwolf are doubles. A fractional
             * distance must be cast before storing; for example, (int) 402.6 gives 402.
             */
            private int singleDistance;
            private int singleFrequency;
            private int singlePosture;
            private double singleSpeed;
            /**
             * singleStrokeNum and singleFrequency are ints set independently of each other and of
             * autoCount.
             */
            private int singleStrokeNum;
            private double singleSwolf;
            /**
             * singleTime is an int with no link to the startTime and endTime strings of the same
             * lap.
             */
            private int singleTime;
            private int size;
            private String sportType;
            private String sportTypeName;
            private int startIndex;
            private String startTime;
            private String updateTime;
            /**
             * Unlike the run and swim circle beans, this one declares no parameter field.
             */
            private int updateUser;

            /**
             * Returns the stored value; nothing averages detail entries into it.
             */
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

            public int getAutoCount() {
                return autoCount;
            }

            public void setAutoCount(int autoCount) {
                this.autoCount = autoCount;
            }

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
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

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            /**
             * Returns the raw index; it is not validated against any list.
             */
            public int getEndIndex() {
                return endIndex;
            }

            public void setEndIndex(int endIndex) {
                this.endIndex = endIndex;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            /**
             * Returns the stored order value; list position and this number can differ.
             */
            public int getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(int orderNum) {
                this.orderNum = orderNum;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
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

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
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

            public int getStartIndex() {
                return startIndex;
            }

            public void setStartIndex(int startIndex) {
                this.startIndex = startIndex;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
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

        //跑步汇总
        public static class RunCountBean implements Serializable{

            /**
             * Same field names as RiderCountBean, but several fields change type here, which
             * decides what a caller may pass without a cast.
             */
            private double aerobicEffect;
            private double aerobicPower;
            private double anaerobicEffect;
            private double anaerobicPower;
            /**
             * avgAltitude and maxAltitude are ints here. Copying a double altitude in therefore
             * needs a cast; for example, (int) 35.9 stores 35.
             */
            private int avgAltitude;
            /**
             * avgClimbHeight and maxClimbHeight exist only in this count bean. Nothing relates
             * them to totalAscend.
             */
            private int avgClimbHeight;
            private int avgFrequency;
            private int avgHeartRate;
            private double avgSpeed;
            private double avgStride;
            /**
             * avgSwolf and maxSwolf are ints here but doubles in RiderCountBean and SwimCountBean.
             */
            private int avgSwolf;
            private double avgTemperature;
            private int createDept;
            private int createUser;
            private int current;
            private int dataLength;
            private int dataNum;
            private String endTime;
            private int isDeleted;
            private int item1Time;
            private int item2Time;
            private int lapDataOffset;
            private int maxAltitude;
            private int maxClimbHeight;
            private int maxFrequency;
            private int maxHeartRate;
            private double maxSpeed;
            /**
             * maxStride is a double that exists only in this count bean. Nothing checks it against
             * avgStride.
             */
            private double maxStride;
            private int maxSwolf;
            private double maxTemperature;
            private String memberAccountId;
            private int minHeartRate;
            private int posture;
            private int recoveryTime;
            private String serialNumber;
            private int singleLapDataLength;
            private int size;
            /**
             * slope is an int here, so no fractional slope can be stored.
             */
            private int slope;
            private String sportType;
            private String sportTypeName;
            private String startTime;
            /**
             * totalAscend, totalDescend and totalDistance are ints here. A distance of 5012.7 must
             * be cast first and is stored as 5012.
             */
            private int totalAscend;
            private double totalCalorie;
            private int totalCircleNum;
            private int totalDescend;
            private int totalDistance;
            private int totalNum;
            private int totalSteps;
            private int totalTime;
            private int tripNum;
            private String updateTime;
            private int updateUser;
            /**
             * Boxed and null until set. Unboxing it into a long before then throws
             * NullPointerException.
             */
            private Long countId = null;

            public int getRecoveryTime() {
                return recoveryTime;
            }

            public void setRecoveryTime(int recoveryTime) {
                this.recoveryTime = recoveryTime;
            }

            public Long getCountId() {
                return countId;
            }

            public void setCountId(Long countId) {
                this.countId = countId;
            }

            /**
             * Initialized at construction, unlike this bean's other String fields, which start
             * null.
             */
            private String createTime = "";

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

            public double getMaxStride() {
                return maxStride;
            }

            public void setMaxStride(double maxStride) {
                this.maxStride = maxStride;
            }

            /**
             * Declares nothing, so its instances have no state to serialize beyond the class
             * descriptor.
             */
            public static class ParameterBeanXX implements Serializable {
            }

            /**
             * Returns the stored value; nothing derives it from dataLength or totalCircleNum.
             */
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

            public int getMinHeartRate() {
                return minHeartRate;
            }

            public void setMinHeartRate(int minHeartRate) {
                this.minHeartRate = minHeartRate;
            }

            public int getMaxFrequency() {
                return maxFrequency;
            }

            public void setMaxFrequency(int maxFrequency) {
                this.maxFrequency = maxFrequency;
            }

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

            public double getAerobicPower() {
                return aerobicPower;
            }

            public void setAerobicPower(double aerobicPower) {
                this.aerobicPower = aerobicPower;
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

            /**
             * One of two setters for maxSpeed. A double or float argument such as 4.2 resolves
             * here and is stored as 4.2.
             */
            public void setMaxSpeed(double maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

            public int getAvgAltitude() {
                return avgAltitude;
            }

            public void setAvgAltitude(int avgAltitude) {
                this.avgAltitude = avgAltitude;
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

            public double getAvgSpeed() {
                return avgSpeed;
            }

            public void setAvgSpeed(double avgSpeed) {
                this.avgSpeed = avgSpeed;
            }

            public double getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(double avgStride) {
                this.avgStride = avgStride;
            }

            /**
             * Returns an int; the rider and swim count beans return avgSwolf as a double.
             */
            public int getAvgSwolf() {
                return avgSwolf;
            }

            public void setAvgSwolf(int avgSwolf) {
                this.avgSwolf = avgSwolf;
            }

            public double getAvgTemperature() {
                return avgTemperature;
            }

            public void setAvgTemperature(double avgTemperature) {
                this.avgTemperature = avgTemperature;
            }

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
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

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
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

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public int getItem1Time() {
                return item1Time;
            }

            public void setItem1Time(int item1Time) {
                this.item1Time = item1Time;
            }

            public int getItem2Time() {
                return item2Time;
            }

            public void setItem2Time(int item2Time) {
                this.item2Time = item2Time;
            }

            public int getMaxAltitude() {
                return maxAltitude;
            }

            public void setMaxAltitude(int maxAltitude) {
                this.maxAltitude = maxAltitude;
            }

            public int getMaxHeartRate() {
                return maxHeartRate;
            }

            public void setMaxHeartRate(int maxHeartRate) {
                this.maxHeartRate = maxHeartRate;
            }

            /**
             * Always returns a double, whichever setter overload stored the value.
             */
            public double getMaxSpeed() {
                return maxSpeed;
            }

            /**
             * The int overload of the maxSpeed setter. An int argument such as 4 resolves here by
             * exact match and is stored as 4.0. A long argument resolves to the double overload
             * instead, since long cannot narrow to int implicitly.
             */
            public void setMaxSpeed(int maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

            public int getMaxSwolf() {
                return maxSwolf;
            }

            public void setMaxSwolf(int maxSwolf) {
                this.maxSwolf = maxSwolf;
            }

            public double getMaxTemperature() {
                return maxTemperature;
            }

            public void setMaxTemperature(double maxTemperature) {
                this.maxTemperature = maxTemperature;
            }

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public int getPosture() {
                return posture;
            }

            public void setPosture(int posture) {
                this.posture = posture;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            /**
             * Returns an int, so the value holds whole units only.
             */
            public int getSlope() {
                return slope;
            }

            public void setSlope(int slope) {
                this.slope = slope;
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
             * Returns an int; RiderCountBean returns totalAscend as a double.
             */
            public int getTotalAscend() {
                return totalAscend;
            }

            public void setTotalAscend(int totalAscend) {
                this.totalAscend = totalAscend;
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

            public int getTotalDescend() {
                return totalDescend;
            }

            public void setTotalDescend(int totalDescend) {
                this.totalDescend = totalDescend;
            }

            /**
             * Returns an int, unlike the rider, swim and total beans, which return totalDistance
             * as a double.
             */
            public int getTotalDistance() {
                return totalDistance;
            }

            public void setTotalDistance(int totalDistance) {
                this.totalDistance = totalDistance;
            }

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

            public int getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(int totalTime) {
                this.totalTime = totalTime;
            }

            public int getTripNum() {
                return tripNum;
            }

            public void setTripNum(int tripNum) {
                this.tripNum = tripNum;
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

        //跑步详细
        public static class RunDetailListBean implements Serializable{
            /**
             * Initialized at construction, unlike this bean's other String fields, which start
             * null.
             */
            private String createTime = "";
            /**
             * Null until setParameter is called. The type has no members, so this field only marks
             * null versus present.
             */
            private ParameterBeanXXXXXXX parameter;
            /**
             * Boxed and null until setDetailId is called. Unboxing it before then throws
             * NullPointerException.
             */
            private Long detailId = null;

            /**
             * Double overload of the avgStride setter. An argument such as 0.95 resolves here and
             * is kept as 0.95.
             */
            public void setAvgStride(double avgStride) {
                this.avgStride = avgStride;
            }

            /**
             * Reads climbHeight, which is declared further down. This field exists only in the run
             * detail bean.
             */
            public int getClimbHeight() {
                return climbHeight;
            }

            public void setClimbHeight(int climbHeight) {
                this.climbHeight = climbHeight;
            }

            private double aerobicEffect;
            private double aerobicPower;
            /**
             * altitude is an int here but a double in RiderDetailListBean.
             */
            private int altitude;
            private double anaerobicEffect;
            private double anaerobicPower;
            private double avgStride;
            private double calorie;
            /**
             * climbHeight is an int per entry. Nothing here sums the entries into RunCountBean's
             * climb heights.
             */
            private int climbHeight;
            private int createDept;
            private int createUser;
            private int current;
            private double distance;
            private int heartRate;
            private int isDeleted;
            private double latitude;
            private double longitude;
            private String memberAccountId;
            private int posture;
            private String recordTime;
            private int recoveryTime;
            private String serialNumber;
            private int size;
            /**
             * slope is a double here, as in RiderDetailListBean, but an int in RunCountBean.
             */
            private double slope;
            private double speed;
            private int sportFrequency;
            private int sportNum;
            private String sportType;
            private String sportTypeName;
            private int steps;
            private int swolf;
            private double temperature;
            private int tripNum;
            private String updateTime;
            private int updateUser;

            /**
             * Declares nothing, so instances hold no data.
             */
            public static class ParameterBeanXXXXXXX implements Serializable {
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

            public int getAltitude() {
                return altitude;
            }

            public void setAltitude(int altitude) {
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

            /**
             * Returns a double, whichever overload stored the value.
             */
            public double getAvgStride() {
                return avgStride;
            }

            /**
             * Int overload of the avgStride setter. An int argument such as 1 resolves here by
             * exact match and is stored as 1.0. A float or double argument goes to the other
             * overload.
             */
            public void setAvgStride(int avgStride) {
                this.avgStride = avgStride;
            }

            public double getCalorie() {
                return calorie;
            }

            public void setCalorie(double calorie) {
                this.calorie = calorie;
            }

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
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

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public Long getDetailId() {
                return detailId;
            }

            public void setDetailId(Long detailId) {
                this.detailId = detailId;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public int getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(int heartRate) {
                this.heartRate = heartRate;
            }

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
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

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            /**
             * Returns the stored instance or null; the type has no fields to read.
             */
            public ParameterBeanXXXXXXX getParameter() {
                return parameter;
            }

            public void setParameter(ParameterBeanXXXXXXX parameter) {
                this.parameter = parameter;
            }

            public int getPosture() {
                return posture;
            }

            public void setPosture(int posture) {
                this.posture = posture;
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

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public double getSlope() {
                return slope;
            }

            public void setSlope(double slope) {
                this.slope = slope;
            }

            public double getSpeed() {
                return speed;
            }

            public void setSpeed(double speed) {
                this.speed = speed;
            }

            public int getSportFrequency() {
                return sportFrequency;
            }

            public void setSportFrequency(int sportFrequency) {
                this.sportFrequency = sportFrequency;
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

            public int getSteps() {
                return steps;
            }

            public void setSteps(int steps) {
                this.steps = steps;
            }

            public int getSwolf() {
                return swolf;
            }

            public void setSwolf(int swolf) {
                this.swolf = swolf;
            }

            public double getTemperature() {
                return temperature;
            }

            public void setTemperature(double temperature) {
                this.temperature = temperature;
            }

            public int getTripNum() {
                return tripNum;
            }

            public void setTripNum(int tripNum) {
                this.tripNum = tripNum;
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

        //跑步圈
        public static class RunCircleListBean implements Serializable{
            /**
             * Boxed lap id, null until set. Unboxing it before then throws NullPointerException.
             */
            private Long circleId = null;
            /**
             * Initialized at construction, unlike this bean's other String fields, which start
             * null.
             */
            private String createTime = "";
            /**
             * Null until setParameter is called. Its type has no members, so this field only marks
             * null versus present.
             */
            private ParameterBeanXXXXXX parameter;

            /**
             * Declares nothing, so instances carry no state.
             */
            public static class ParameterBeanXXXXXX implements Serializable {
            }

            /**
             * Reads avgFrequency, which is declared a few lines below; declaration order does not
             * matter for field access from methods.
             */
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

            public int getAutoCount() {
                return autoCount;
            }

            public void setAutoCount(int autoCount) {
                this.autoCount = autoCount;
            }

            /**
             * These fields sit between accessors, and the rest sit at the end of the class; their
             * placement does not change how the methods read them.
             */
            private int avgFrequency;
            private int avgHeartRate;
            private int autoCount;
            private int createDept;
            private int createUser;
            private int current;

            public Long getCircleId() {
                return circleId;
            }

            public void setCircleId(Long circleId) {
                this.circleId = circleId;
            }

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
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

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            /**
             * Returns the raw index. Nothing checks it against startIndex or against
             * runDetailList.
             */
            public int getEndIndex() {
                return endIndex;
            }

            public void setEndIndex(int endIndex) {
                this.endIndex = endIndex;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            /**
             * Returns the stored order value. It is not checked for uniqueness across the run
             * circle list.
             */
            public int getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(int orderNum) {
                this.orderNum = orderNum;
            }

            /**
             * Returns the stored instance or null; the type has no fields to read.
             */
            public ParameterBeanXXXXXX getParameter() {
                return parameter;
            }

            public void setParameter(ParameterBeanXXXXXX parameter) {
                this.parameter = parameter;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            /**
             * Returns an int, so a lap distance holds whole units only.
             */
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

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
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

            public int getStartIndex() {
                return startIndex;
            }

            public void setStartIndex(int startIndex) {
                this.startIndex = startIndex;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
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

            /**
             * endIndex and startIndex are plain ints with no check that the start is not above the
             * end.
             */
            private int endIndex;
            private String endTime;
            private int isDeleted;
            private String memberAccountId;
            private int orderNum;
            private String serialNumber;
            /**
             * singleDistance is an int while singleSpeed and singleSwolf are doubles, matching the
             * rider and swim circle beans.
             */
            private int singleDistance;
            private int singleFrequency;
            private int singlePosture;
            private double singleSpeed;
            private int singleStrokeNum;
            private double singleSwolf;
            private int singleTime;
            private int size;
            private String sportType;
            private String sportTypeName;
            private int startIndex;
            private String startTime;
            private String updateTime;
            private int updateUser;
        }

        //游泳汇总
        public static class SwimCountBean implements Serializable{
            /**
             * Every numeric field here starts at 0 or 0.0. Several types differ from the other
             * count beans, including the totals and maxHeartRate.
             */
            private double aerobicEffect;
            private double aerobicPower;
            private double anaerobicEffect;
            private double anaerobicPower;
            private int avgAltitude;
            /**
             * avgFrequency is stored as an int, but its getter returns a double.
             */
            private int avgFrequency;
            private int avgHeartRate;
            private double avgSpeed;
            private double avgStride;
            private double avgSwolf;
            private double avgTemperature;
            private int createDept;
            private int createUser;
            private int current;
            private int dataLength;
            private int dataNum;
            private String endTime;
            private int isDeleted;
            private int item1Time;
            private int item2Time;
            private int lapDataOffset;
            private double maxAltitude;
            private int maxFrequency;
            /**
             * maxHeartRate is a double here while avgHeartRate and minHeartRate stay ints. For
             * example, setMaxHeartRate(172) stores 172.0.
             */
            private double maxHeartRate;
            private double maxSpeed;
            private double maxSwolf;
            private double maxTemperature;
            private String memberAccountId;
            private int minHeartRate;
            private int posture;
            private int recoveryTime;
            private String serialNumber;
            private int singleLapDataLength;
            private int size;
            /**
             * slope is an int here, so a fractional slope must be cast before storing.
             */
            private int slope;
            private String sportType;
            private String sportTypeName;
            private String startTime;
            private double totalAscend;
            private double totalCalorie;
            private int totalCircleNum;
            private double totalDescend;
            private double totalDistance;
            /**
             * totalNum, totalSteps, totalTime and tripNum are doubles here but ints in
             * RiderCountBean and RunCountBean. getTotalNum on a value set as 12 returns 12.0.
             */
            private double totalNum;
            private double totalSteps;
            private double totalTime;
            private double tripNum;
            private String updateTime;
            private int updateUser;
            /**
             * Boxed and null until set. Unboxing it into a long before then throws
             * NullPointerException.
             */
            private Long countId = null;

            public Long getCountId() {
                return countId;
            }

            public void setCountId(Long countId) {
                this.countId = countId;
            }

            public int getRecoveryTime() {
                return recoveryTime;
            }

            public void setRecoveryTime(int recoveryTime) {
                this.recoveryTime = recoveryTime;
            }

            /**
             * Initialized at construction, unlike this bean's other String fields, which start
             * null.
             */
            private String createTime = "";

            public int getMinHeartRate() {
                return minHeartRate;
            }

            public void setMinHeartRate(int minHeartRate) {
                this.minHeartRate = minHeartRate;
            }

            /**
             * Returns the stored value; nothing derives it from dataLength or totalCircleNum.
             */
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

            public double getAerobicPower() {
                return aerobicPower;
            }

            public void setAerobicPower(double aerobicPower) {
                this.aerobicPower = aerobicPower;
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

            public int getAvgAltitude() {
                return avgAltitude;
            }

            public void setAvgAltitude(int avgAltitude) {
                this.avgAltitude = avgAltitude;
            }

            /**
             * Widens the int field to a double on return, so a stored 42 reads as 42.0, while
             * setAvgFrequency still takes an int. Code that reads the value back into an int must
             * cast.
             */
            public double getAvgFrequency() {
                return avgFrequency;
            }

            public void setAvgFrequency(int avgFrequency) {
                this.avgFrequency = avgFrequency;
            }

            /**
             * Returns an int, while the paired average getter returns a double.
             */
            public int getMaxFrequency() {
                return maxFrequency;
            }

            public void setMaxFrequency(int maxFrequency) {
                this.maxFrequency = maxFrequency;
            }

            public int getAvgHeartRate() {
                return avgHeartRate;
            }

            public void setAvgHeartRate(int avgHeartRate) {
                this.avgHeartRate = avgHeartRate;
            }

            public double getAvgSpeed() {
                return avgSpeed;
            }

            public void setAvgSpeed(double avgSpeed) {
                this.avgSpeed = avgSpeed;
            }

            public double getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(double avgStride) {
                this.avgStride = avgStride;
            }

            public double getAvgSwolf() {
                return avgSwolf;
            }

            public void setAvgSwolf(double avgSwolf) {
                this.avgSwolf = avgSwolf;
            }

            public double getAvgTemperature() {
                return avgTemperature;
            }

            public void setAvgTemperature(double avgTemperature) {
                this.avgTemperature = avgTemperature;
            }

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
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

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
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

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public int getItem1Time() {
                return item1Time;
            }

            public void setItem1Time(int item1Time) {
                this.item1Time = item1Time;
            }

            public int getItem2Time() {
                return item2Time;
            }

            public void setItem2Time(int item2Time) {
                this.item2Time = item2Time;
            }

            public double getMaxAltitude() {
                return maxAltitude;
            }

            public void setMaxAltitude(double maxAltitude) {
                this.maxAltitude = maxAltitude;
            }

            /**
             * Returns a double, unlike the rider and run count beans, whose maxHeartRate getters
             * return an int.
             */
            public double getMaxHeartRate() {
                return maxHeartRate;
            }

            public void setMaxHeartRate(double maxHeartRate) {
                this.maxHeartRate = maxHeartRate;
            }

            public double getMaxSpeed() {
                return maxSpeed;
            }

            public void setMaxSpeed(double maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

            public double getMaxSwolf() {
                return maxSwolf;
            }

            public void setMaxSwolf(double maxSwolf) {
                this.maxSwolf = maxSwolf;
            }

            public double getMaxTemperature() {
                return maxTemperature;
            }

            public void setMaxTemperature(double maxTemperature) {
                this.maxTemperature = maxTemperature;
            }

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public int getPosture() {
                return posture;
            }

            public void setPosture(int posture) {
                this.posture = posture;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public int getSlope() {
                return slope;
            }

            public void setSlope(int slope) {
                this.slope = slope;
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

            public double getTotalAscend() {
                return totalAscend;
            }

            public void setTotalAscend(double totalAscend) {
                this.totalAscend = totalAscend;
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

            public double getTotalDescend() {
                return totalDescend;
            }

            public void setTotalDescend(double totalDescend) {
                this.totalDescend = totalDescend;
            }

            public double getTotalDistance() {
                return totalDistance;
            }

            public void setTotalDistance(double totalDistance) {
                this.totalDistance = totalDistance;
            }

            /**
             * Returns a double; the rider and run count beans return totalNum as an int.
             */
            public double getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(double totalNum) {
                this.totalNum = totalNum;
            }

            public double getTotalSteps() {
                return totalSteps;
            }

            public void setTotalSteps(double totalSteps) {
                this.totalSteps = totalSteps;
            }

            public double getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(double totalTime) {
                this.totalTime = totalTime;
            }

            public double getTripNum() {
                return tripNum;
            }

            /**
             * Accepts a double, so a fractional tripNum is kept here, which the int-typed rider
             * and run beans cannot hold.
             */
            public void setTripNum(double tripNum) {
                this.tripNum = tripNum;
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

        //游泳详细
        public static class SwimDetailListBean implements Serializable{
            /**
             * Initialized at construction, unlike this bean's other String fields, which start
             * null.
             */
            private String createTime = "";
            /**
             * Boxed and null until setDetailId is called. Unboxing it before then throws
             * NullPointerException.
             */
            private Long detailId = null;
            private double aerobicEffect;
            private double aerobicPower;
            /**
             * altitude is an int here, as in RunDetailListBean, but a double in
             * RiderDetailListBean.
             */
            private int altitude;
            private double anaerobicEffect;
            /**
             * anaerobicPower is an int in this bean while aerobicPower, aerobicEffect and
             * anaerobicEffect are doubles. A fractional value must therefore be cast before
             * storing.
             */
            private int anaerobicPower;
            private double avgStride;
            private double calorie;
            private int createDept;
            private int createUser;
            private int current;
            private double distance;
            private int heartRate;
            private int isDeleted;
            private double latitude;
            private double longitude;
            private String memberAccountId;
            private int posture;
            private String recordTime;
            private int recoveryTime;
            private String serialNumber;
            private int size;
            /**
             * slope is an int here, while the rider and run detail beans hold it as a double.
             */
            private int slope;
            private double speed;
            private int sportFrequency;
            private int sportNum;
            private String sportType;
            private String sportTypeName;
            private int steps;
            /**
             * swolf is a double here but an int in the rider and run detail beans.
             */
            private double swolf;
            private double temperature;
            private int tripNum;
            private String updateTime;
            /**
             * Unlike the rider and run detail beans, this one declares no parameter field.
             */
            private int updateUser;

            public Long getDetailId() {
                return detailId;
            }

            public void setDetailId(Long detailId) {
                this.detailId = detailId;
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

            public int getAltitude() {
                return altitude;
            }

            public void setAltitude(int altitude) {
                this.altitude = altitude;
            }

            public double getAnaerobicEffect() {
                return anaerobicEffect;
            }

            public void setAnaerobicEffect(double anaerobicEffect) {
                this.anaerobicEffect = anaerobicEffect;
            }

            /**
             * Returns an int, unlike every other anaerobicPower getter in this tree, which return
             * doubles.
             */
            public int getAnaerobicPower() {
                return anaerobicPower;
            }

            /**
             * Takes an int, so a fractional value must be cast first; for example, (int) 3.9
             * stores 3.
             */
            public void setAnaerobicPower(int anaerobicPower) {
                this.anaerobicPower = anaerobicPower;
            }

            public double getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(double avgStride) {
                this.avgStride = avgStride;
            }

            public double getCalorie() {
                return calorie;
            }

            public void setCalorie(double calorie) {
                this.calorie = calorie;
            }

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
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

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public int getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(int heartRate) {
                this.heartRate = heartRate;
            }

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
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

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public int getPosture() {
                return posture;
            }

            public void setPosture(int posture) {
                this.posture = posture;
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

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            /**
             * Returns an int; the other detail beans return slope as a double.
             */
            public int getSlope() {
                return slope;
            }

            public void setSlope(int slope) {
                this.slope = slope;
            }

            public double getSpeed() {
                return speed;
            }

            public void setSpeed(double speed) {
                this.speed = speed;
            }

            public int getSportFrequency() {
                return sportFrequency;
            }

            public void setSportFrequency(int sportFrequency) {
                this.sportFrequency = sportFrequency;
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

            public int getSteps() {
                return steps;
            }

            public void setSteps(int steps) {
                this.steps = steps;
            }

            /**
             * Returns a double; the rider and run detail beans return swolf as an int.
             */
            public double getSwolf() {
                return swolf;
            }

            public void setSwolf(double swolf) {
                this.swolf = swolf;
            }

            public double getTemperature() {
                return temperature;
            }

            public void setTemperature(double temperature) {
                this.temperature = temperature;
            }

            public int getTripNum() {
                return tripNum;
            }

            public void setTripNum(int tripNum) {
                this.tripNum = tripNum;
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

        //游泳圈
        public static class SwimCircleListBean implements Serializable{
            /**
             * Carries the same lap fields as the rider and run circle beans, all declared before
             * the accessors here.
             */
            private int avgFrequency;
            private int avgHeartRate;
            private int autoCount;
            /**
             * Boxed lap id, null until set. Unboxing it before then throws NullPointerException.
             */
            private Long circleId = null;
            private int createDept;
            /**
             * Initialized at construction, unlike this bean's other String fields, which start
             * null.
             */
            private String createTime = "";
            private int createUser;
            private int current;
            /**
             * endIndex and startIndex are plain ints. Nothing checks their order or that they fall
             * within swimDetailList.
             */
            private int endIndex;
            private String endTime;
            private int isDeleted;
            private String memberAccountId;
            /**
             * orderNum is not checked for uniqueness, and the swim circle list is not sorted by
             * it.
             */
            private int orderNum;
            /**
             * Null until setParameter is called. Its type, declared at the end of this class, has
             * no members.
             */
            private ParameterBeanXXXXXXXX parameter;
            private String serialNumber;
            /**
             * singleDistance is an int while singleSpeed and singleSwolf are doubles. A fractional
             * distance must be cast first; for example, (int) 24.6 gives 24.
             */
            private int singleDistance;
            private int singleFrequency;
            private int singlePosture;
            private double singleSpeed;
            private int singleStrokeNum;
            private double singleSwolf;
            private int singleTime;
            private int size;
            private String sportType;
            private String sportTypeName;
            private int startIndex;
            private String startTime;
            private String updateTime;
            private int updateUser;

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

            public int getAutoCount() {
                return autoCount;
            }

            public void setAutoCount(int autoCount) {
                this.autoCount = autoCount;
            }

            public Long getCircleId() {
                return circleId;
            }

            public void setCircleId(Long circleId) {
                this.circleId = circleId;
            }

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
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

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public int getEndIndex() {
                return endIndex;
            }

            public void setEndIndex(int endIndex) {
                this.endIndex = endIndex;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public int getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(int orderNum) {
                this.orderNum = orderNum;
            }

            /**
             * Returns the stored instance or null; the type has no fields to read.
             */
            public ParameterBeanXXXXXXXX getParameter() {
                return parameter;
            }

            public void setParameter(ParameterBeanXXXXXXXX parameter) {
                this.parameter = parameter;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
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

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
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

            public int getStartIndex() {
                return startIndex;
            }

            public void setStartIndex(int startIndex) {
                this.startIndex = startIndex;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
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

            /**
             * Declares nothing, so instances carry no state. It serves as the declared type of the
             * parameter field above.
             */
            public static class ParameterBeanXXXXXXXX implements Serializable {
            }
        }

        /**
         * Most averages and maxima here are ints while the totals are doubles. It adds headLength,
         * protocolVersion, firmwareVersion and currentTimeZone, which no sport bean has. It lacks
         * the aerobic and anaerobic, recovery, maxFrequency and minHeartRate fields, and
         * dataLength, lapDataOffset and singleLapDataLength.
         */
        public static class AllCountBean implements Serializable{
            /**
             * All the avg fields are ints here, so an average with a fraction must be cast before
             * storing; for example, (int) 7.9 gives 7.
             */
            private int avgAltitude;
            private int avgFrequency;
            private int avgHeartRate;
            private int avgSpeed;
            private int avgStride;
            private int avgSwolf;
            private int avgTemperature;
            private int createDept;
            /**
             * Initialized at construction, unlike this bean's other String fields, which start
             * null.
             */
            private String createTime = "";
            private  int  createUser;
            private  int  current;
            /**
             * A plain int with no range check. No unit or encoding is set by this code, and 0 is
             * stored until the setter is called.
             */
            private  int  currentTimeZone;
            private  int  dataNum;
            private  String  endTime;
            /**
             * firmwareVersion and protocolVersion are free text with no format check. Null until
             * set.
             */
            private  String  firmwareVersion;
            /**
             * A plain int that exists only in this bean. Nothing here ties it to any length or
             * offset elsewhere.
             */
            private  int  headLength;
            private  int  isDeleted;
            private  int  item1Time;
            private  int  item2Time;
            /**
             * maxAltitude, maxHeartRate, maxSpeed, maxSwolf and maxTemperature are all ints here,
             * so fractional maxima must be cast before storing.
             */
            private  int  maxAltitude;
            private  int  maxHeartRate;
            private  int  maxSpeed;
            private  int  maxSwolf;
            private  int  maxTemperature;
            private  String  memberAccountId;
            private  int  posture;
            private  String  protocolVersion;
            private  String  serialNumber;
            private  int  size;
            private  int  slope;
            private  String  sportType;
            private  String  sportTypeName;
            private  String  startTime;
            /**
             * totalAscend, totalCalorie, totalDescend and totalDistance are doubles, matching
             * RiderCountBean and SwimCountBean.
             */
            private  double  totalAscend;
            private  double  totalCalorie;
            private  int  totalCircleNum;
            private  double  totalDescend;
            private  double  totalDistance;
            /**
             * totalNum, totalSteps, totalTime and tripNum are doubles here, as in SwimCountBean. A
             * value set as 5 reads back as 5.0.
             */
            private  double  totalNum;
            private  double  totalSteps;
            private  double  totalTime;
            private  double  tripNum;
            private  String  updateTime;
            private  int  updateUser;

            /**
             * Reads countId, which is declared a few lines below. Returns null until setCountId is
             * called.
             */
            public Long getCountId() {
                return countId;
            }

            public void setCountId(Long countId) {
                this.countId = countId;
            }

            /**
             * Declares nothing, so instances carry no state.
             */
            public static class ParameterBean implements Serializable {
            }

            /**
             * The explicit null matches Java's default for Long. Unboxing the getter's result
             * before a value is set throws NullPointerException.
             */
            private Long countId = null;

            /**
             * Double overload of the totalDescend setter. A double or float argument such as 8.5
             * resolves here and is stored as 8.5.
             */
            public void setTotalDescend(double totalDescend) {
                this.totalDescend = totalDescend;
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

            public int getCurrentTimeZone() {
                return currentTimeZone;
            }

            public void setCurrentTimeZone(int currentTimeZone) {
                this.currentTimeZone = currentTimeZone;
            }

            public int getHeadLength() {
                return headLength;
            }

            public void setHeadLength(int headLength) {
                this.headLength = headLength;
            }
            public int getAvgAltitude() {
                return avgAltitude;
            }

            public void setAvgAltitude(int avgAltitude) {
                this.avgAltitude = avgAltitude;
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

            /**
             * Returns an int, unlike the sport count beans, which return avgSpeed as a double.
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

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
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

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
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

            public int getIsDeleted() {
                return isDeleted;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public int getItem1Time() {
                return item1Time;
            }

            public void setItem1Time(int item1Time) {
                this.item1Time = item1Time;
            }

            public int getItem2Time() {
                return item2Time;
            }

            public void setItem2Time(int item2Time) {
                this.item2Time = item2Time;
            }

            public int getMaxAltitude() {
                return maxAltitude;
            }

            public void setMaxAltitude(int maxAltitude) {
                this.maxAltitude = maxAltitude;
            }

            public int getMaxHeartRate() {
                return maxHeartRate;
            }

            public void setMaxHeartRate(int maxHeartRate) {
                this.maxHeartRate = maxHeartRate;
            }

            /**
             * Returns an int, so a fractional maximum speed cannot be represented here.
             */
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

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public int getPosture() {
                return posture;
            }

            public void setPosture(int posture) {
                this.posture = posture;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            /**
             * Returns an int; only RiderCountBean among the count beans holds slope as a double.
             */
            public int getSlope() {
                return slope;
            }

            public void setSlope(int slope) {
                this.slope = slope;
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

            public double getTotalAscend() {
                return totalAscend;
            }

            public void setTotalAscend(double totalAscend) {
                this.totalAscend = totalAscend;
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

            /**
             * Always returns a double, whichever of the two setters stored the value.
             */
            public double getTotalDescend() {
                return totalDescend;
            }

            /**
             * Int overload of the totalDescend setter. An int argument such as 40 resolves here by
             * exact match and is stored as 40.0. A long argument resolves to the double overload
             * instead, because long cannot narrow to int implicitly.
             */
            public void setTotalDescend(int totalDescend) {
                this.totalDescend = totalDescend;
            }

            /**
             * Returns a double, unlike RunCountBean's int-typed totalDistance.
             */
            public double getTotalDistance() {
                return totalDistance;
            }

            public void setTotalDistance(double totalDistance) {
                this.totalDistance = totalDistance;
            }

            public double getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(double totalNum) {
                this.totalNum = totalNum;
            }

            public double getTotalSteps() {
                return totalSteps;
            }

            public void setTotalSteps(double totalSteps) {
                this.totalSteps = totalSteps;
            }

            public double getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(double totalTime) {
                this.totalTime = totalTime;
            }

            /**
             * Returns a double; the rider and run count beans return tripNum as an int.
             */
            public double getTripNum() {
                return tripNum;
            }

            public void setTripNum(double tripNum) {
                this.tripNum = tripNum;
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
    }
}
