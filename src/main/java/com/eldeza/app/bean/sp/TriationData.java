/*
 * Holds one record of sport data as plain mutable beans nested three levels deep. TriationData
 * carries account, device, date and sport fields plus a list of EntityListBean. Each
 * EntityListBean joins one overall AllCountBean, one summary bean each for the rider, run and swim
 * parts, and for each part a list of circle beans and a list of detail beans. No method computes,
 * checks or converts anything: each accessor reads or writes a single field, so whatever fills
 * these objects decides every value. All classes implement Serializable and all nested ones are
 * static, so any bean can be built and serialized without an enclosing instance.
 */
package com.eldeza.app.bean.sp;

import java.io.Serializable;
import java.util.List;

/**
 * Top level of the record. Its identifying fields share names with fields in the nested beans
 * (memberAccountId, serialNumber, sportType, sportTypeName, sportNum), but each is stored
 * separately. Nothing here copies one into another or checks that they agree, so code that changes
 * one must update the others itself. Because the class declares no serialVersionUID, Java derives
 * one from its structure. Adding, removing or retyping a field therefore makes a stream written
 * before the change fail to deserialize with InvalidClassException. Equality and hashing are
 * Object's identity-based defaults, so two records with equal fields are still different map keys.
 */
public class TriationData implements Serializable {

    /**
     * Account identifier kept as text, so leading zeros and non-digit characters survive
     * unchanged. It starts as null, and the setter rejects neither null nor an empty value.
     */
    private String memberAccountId;
    /**
     * Serial kept as text. Like every reference field in this class it is null until its setter
     * runs, so code reading a freshly constructed object must expect null.
     */
    private String serialNumber;
    /**
     * The sport is held both as this String and as the int sportNum, with sportTypeName beside
     * them. The three are independent fields and no code here maps one to another, so setting one
     * leaves the others as they were.
     */
    private String sportType;
    /**
     * Primitive int, so it reads 0 before being set and cannot express "absent" the way the String
     * fields can with null.
     */
    private int sportNum;
    /**
     * The date is split into three independent ints rather than a date type. No setter checks
     * ranges or combinations, so a day of 31 with a month of 2, or a year of 0, is stored as
     * given, and all three read 0 until set. Code that builds a date from them must validate
     * first; for example, LocalDate.of(2023, 2, 31) throws DateTimeException.
     */
    private int day;
    private int month;
    private int year;
    private String sportTypeName;
    /**
     * Kept as a String that nothing here parses, so any text, including null, is accepted and
     * returned unchanged.
     */
    private String dataIndex;
    /**
     * Held as raw text with no parsing or format check. Ordering two records by this field
     * compares strings character by character, which matches time order only if every value uses
     * the same fixed-width layout.
     */
    private String uploadTime;
    /**
     * List of boxed Integer values, whose elements may be null; unboxing such an element, as in
     * int v = getPy().get(0), throws NullPointerException. For Java serialization of this object
     * to succeed, the list instance stored here must itself be serializable, as ArrayList is. A
     * list whose class is not serializable makes writeObject throw NotSerializableException.
     */
    private List<Integer> py;
    /**
     * Primitive boolean that reads false until set, so it cannot tell "never set" apart from an
     * explicit false.
     */
    private boolean runnerFlag;


    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes elements
     * changes this object's contents directly. It returns null until setPy has been called.
     */
    public List<Integer> getPy() {
        return py;
    }

    /**
     * Uses the "is" prefix that the JavaBeans convention gives boolean properties, so bean
     * introspection reports a readable property named runnerFlag through this method.
     */
    public boolean isRunnerFlag() {
        return runnerFlag;
    }

    public void setRunnerFlag(boolean runnerFlag) {
        this.runnerFlag = runnerFlag;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here, and passing null clears the field.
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

    public String getMemberAccountId() {
        return memberAccountId;
    }

    public void setMemberAccountId(String memberAccountId) {
        this.memberAccountId = memberAccountId;
    }

    /**
     * Returns the month exactly as stored. The class neither checks nor converts it, so its base
     * and range are whatever the writer used.
     */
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

    /**
     * Returns the stored text untouched; turning it into a time value, and handling a null or
     * badly formed string, is left to the caller.
     */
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
     * Declared after the accessors above, which Java allows because methods may use a field
     * declared anywhere in the class body, so this position has no effect on behavior. It is null
     * until set, and each element is one EntityListBean.
     */
    private List<EntityListBean> entityList;



    /**
     * Returns the live list. Adding to it through another reference to the same ArrayList while
     * iterating can raise ConcurrentModificationException, and a freshly constructed object
     * returns null, so check before iterating.
     */
    public List<EntityListBean> getEntityList() {
        return entityList;
    }

    /**
     * Replaces the whole list reference. References obtained earlier from getEntityList keep
     * pointing at the old list and do not see the new one.
     */
    public void setEntityList(List<EntityListBean> entityList) {
        this.entityList = entityList;
    }

    /**
     * Groups, for one entry of entityList, the overall summary, the three per-part summaries and
     * six lists. As a static nested class it holds no hidden link to a TriationData, so it can be
     * created with new TriationData.EntityListBean() and serialized alone. Each of its ten fields
     * may be null independently; nothing requires, for example, that swimCount be set when
     * swimDetailList is.
     */
    public static class EntityListBean implements Serializable {

        /**
         * Overall summary whose averages and maxima are all ints and whose totals are mostly
         * doubles, unlike the per-part beans below, so values copied between them need explicit
         * conversion.
         */
        private AllCountBean allCount;
        /**
         * Per-part summaries kept as three separate classes that share many field names but not
         * field types. For instance, totalDistance is a double in RiderCountBean and SwimCountBean
         * but an int in RunCountBean, so the same assignment code cannot be reused across them
         * without casts.
         */
        private RiderCountBean riderCount;
        private RunCountBean runCount;
        private SwimCountBean swimCount;
        /**
         * Paired lists for each part: circle beans with start and end indexes, and detail beans
         * with a recordTime and per-record readings. The index fields are plain ints, and nothing
         * here relates them to the size of any list.
         */
        private List<RiderCircleListBean> riderCircleList;
        private List<RiderDetailListBean> riderDetailList;
        private List<RunCircleListBean> runCircleList;
        private List<RunDetailListBean> runDetailList;
        private List<SwimCircleListBean> swimCircleList;
        private List<SwimDetailListBean> swimDetailList;

        /**
         * Returns null until setAllCount runs, so a chained call such as
         * getAllCount().getTotalTime() needs a null check first to avoid NullPointerException.
         */
        public AllCountBean getAllCount() {
            return allCount;
        }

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
         * Like every list getter in this class, returns the stored list itself rather than a copy,
         * so changes made through it alter this bean.
         */
        public List<RiderCircleListBean> getRiderCircleList() {
            return riderCircleList;
        }

        /**
         * Stores the reference unchanged; passing null is allowed and makes the getter return
         * null.
         */
        public void setRiderCircleList(List<RiderCircleListBean> riderCircleList) {
            this.riderCircleList = riderCircleList;
        }

        public List<RiderDetailListBean> getRiderDetailList() {
            return riderDetailList;
        }

        public void setRiderDetailList(List<RiderDetailListBean> riderDetailList) {
            this.riderDetailList = riderDetailList;
        }

        public List<RunCircleListBean> getRunCircleList() {
            return runCircleList;
        }

        public void setRunCircleList(List<RunCircleListBean> runCircleList) {
            this.runCircleList = runCircleList;
        }

        public List<RunDetailListBean> getRunDetailList() {
            return runDetailList;
        }

        public void setRunDetailList(List<RunDetailListBean> runDetailList) {
            this.runDetailList = runDetailList;
        }

        public List<SwimCircleListBean> getSwimCircleList() {
            return swimCircleList;
        }

        public void setSwimCircleList(List<SwimCircleListBean> swimCircleList) {
            this.swimCircleList = swimCircleList;
        }

        public List<SwimDetailListBean> getSwimDetailList() {
            return swimDetailList;
        }

        public void setSwimDetailList(List<SwimDetailListBean> swimDetailList) {
            this.swimDetailList = swimDetailList;
        }




        /**
         * Overall summary bean. Every average and maximum here is an int, while every total except
         * totalCircleNum is a double. A fractional average such as 7.8 must therefore be rounded
         * or truncated by the caller before it is set: the cast (int) 7.8 stores 7, while
         * Math.round(7.8) gives 8 as a long that also needs a cast. Its nested ParameterBean
         * declares no members.
         */
        public static class AllCountBean implements Serializable {
            private int avgAltitude;
            private int avgFrequency;
            private int avgHeartRate;
            private int avgSpeed;
            private int avgStride;
            private int avgSwolf;
            private int avgTemperature;
            /**
             * createDept, createUser and updateUser are ints, while createTime and updateTime are
             * Strings. These bookkeeping fields appear in every summary, circle and detail bean,
             * and each bean keeps its own values.
             */
            private int createDept;
            private int createUser;
            private int current;
            private int dataNum;
            /**
             * Start and end times are raw Strings with no parsing; nothing checks that endTime
             * comes after startTime, and both start as null.
             */
            private String endTime;
            /**
             * Kept as an int rather than a boolean, so any int value is accepted. Code that tests
             * it should compare against the exact values its writer uses rather than assume only 0
             * and 1 appear.
             */
            private int isDeleted;
            /**
             * Two separate int times; no relation to totalTime or to each other is enforced, so
             * changing one leaves the others as they were.
             */
            private int item1Time;
            private int item2Time;
            private int maxAltitude;
            private int maxHeartRate;
            private int maxSpeed;
            private int maxSwolf;
            private int maxTemperature;
            private String memberAccountId;
            private int posture;
            private String serialNumber;
            /**
             * size and current are plain ints that read 0 until set; nothing in this bean relates
             * them to any list length.
             */
            private int size;
            private int slope;
            private String sportType;
            private String sportTypeName;
            private String startTime;
            /**
             * Totals are doubles, so sums built by repeated addition can carry binary rounding.
             * For example, 0.1 added ten times gives 0.9999999999999999, not 1.0, so compare these
             * values with a tolerance or format them before display.
             */
            private double totalAscend;
            private double totalCalorie;
            /**
             * The one int total in this bean; assigning a double count here needs a cast, which
             * drops the fraction.
             */
            private int totalCircleNum;
            private double totalDescend;
            private double totalDistance;
            private double totalNum;
            private double totalSteps;
            private double totalTime;
            /**
             * A double here but an int in RiderCountBean and RunCountBean. Copying from this bean
             * to those needs a narrowing cast: (int) 3.0 gives 3 and (int) 2.99 gives 2.
             */
            private double tripNum;
            private String updateTime;
            private int updateUser;
            /**
             * Boxed Long so that null can mean no id has been assigned, which a primitive long
             * could not express because it would read 0. Unboxing, as in long id = getCountId(),
             * throws NullPointerException while the field is null.
             */
            private Long countId = null;
            /**
             * Starts as an empty String rather than null, so getCreateTime returns null only after
             * null is set explicitly. updateTime, left uninitialised, starts as null instead.
             */
            private String createTime = "";

            /**
             * May return null. Compare ids with equals or Objects.equals rather than ==, because
             * == on two Long objects compares references and matches equal values reliably only
             * within the -128 to 127 range that Long.valueOf caches.
             */
            public Long getCountId() {
                return countId;
            }

            public void setCountId(Long countId) {
                this.countId = countId;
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

            /**
             * Overload taking an int, which Java widens to double exactly, so setTotalDescend(12)
             * stores 12.0. Java picks this overload for int, short, byte and char arguments
             * because it is the most specific match. For those arguments the stored value equals
             * what the double overload would store, since every int is exactly representable as a
             * double.
             */
            public void setTotalDescend(int totalDescend) {
                this.totalDescend = totalDescend;
            }

            /**
             * Overload taking a double. A long or float argument resolves here, because both widen
             * to double but never to int without a cast. A long above 2^53, such as
             * 9007199254740993L, loses precision in that widening and is stored as
             * 9007199254740992.0.
             */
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
             * A double in this bean and in SwimCountBean but an int in RiderCountBean and
             * RunCountBean, so moving it between them needs a cast in one direction.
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

            /**
             * A double here and in SwimCountBean, an int in the rider and run summaries. When the
             * parts are summed into this field, int values widen exactly, but writing this value
             * back into either int field truncates toward zero.
             */
            public double getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(double totalTime) {
                this.totalTime = totalTime;
            }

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

            /**
             * Declares no fields or methods, so an instance carries no data, and serializing one
             * writes only its class description.
             */
            public static class ParameterBean implements Serializable {
            }
        }

        /**
         * Summary bean named for the rider part. Compared with AllCountBean it adds the four
         * aerobic and anaerobic doubles, dataLength and recoveryTime, and it retypes several
         * fields. avgSpeed, avgStride, avgTemperature, maxTemperature and slope are doubles here,
         * while totalNum, totalSteps, totalTime and tripNum are ints. Copying an AllCountBean
         * totalTime of 3599.7 into this bean therefore needs a cast, and (int) 3599.7 stores 3599.
         */
        public static class RiderCountBean implements Serializable {
            /**
             * Four independent doubles with no range check. Each reads 0.0 until set, which cannot
             * be told apart from a stored zero.
             */
            private double aerobicEffect;
            private double aerobicPower;
            private double anaerobicEffect;
            private double anaerobicPower;
            private int avgAltitude;
            private int avgFrequency;
            private int avgHeartRate;
            private double avgSpeed;
            private double avgStride;
            private int avgSwolf;
            private double avgTemperature;
            private int createDept;
            private int createUser;
            private int current;
            /**
             * dataLength and dataNum are separate ints. Nothing here keeps either equal to the
             * size of any list in the enclosing EntityListBean, so neither can be relied on as a
             * loop bound without checking.
             */
            private int dataLength;
            private int dataNum;
            private String endTime;
            private int isDeleted;
            private int item1Time;
            private int item2Time;
            private int maxAltitude;
            private int maxHeartRate;
            /**
             * An int, while avgSpeed in the same bean is a double, so the maximum cannot hold a
             * fraction. A top value of 31.6 must be stored as 31 or 32, and a cast leaves 31 next
             * to an avgSpeed that may read 31.7.
             */
            private int maxSpeed;
            private int maxSwolf;
            private double maxTemperature;
            private String memberAccountId;
            private int posture;
            /**
             * Present in the rider, run and swim summaries and in the detail beans, but not in
             * AllCountBean. Code that copies a part summary into the overall bean has no field
             * there to receive it.
             */
            private int recoveryTime;
            private String serialNumber;
            private int size;
            /**
             * A double only in this summary bean; the other three summaries hold slope as an int.
             * A value of -2.5 survives here but becomes -2 after a cast into them, since casting
             * truncates toward zero.
             */
            private double slope;
            private String sportType;
            private String sportTypeName;
            private String startTime;
            private double totalAscend;
            private double totalCalorie;
            private int totalCircleNum;
            private double totalDescend;
            private double totalDistance;
            /**
             * totalNum, totalSteps, totalTime and tripNum are ints in this bean, so they cannot
             * hold the fractional values that AllCountBean and SwimCountBean allow for the same
             * names. An AllCountBean tripNum of 2.5 copied here with a cast becomes 2.
             */
            private int totalNum;
            private int totalSteps;
            private int totalTime;
            private int tripNum;
            private String updateTime;
            private int updateUser;
            private Long countId = null;
            private String createTime = "";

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
             * Double overload of the setter. It sits apart from getTotalDescend and from the int
             * overload further down, but all three touch the same double field, so reordering the
             * methods changes nothing.
             */
            public void setTotalDescend(double totalDescend) {
                this.totalDescend = totalDescend;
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

            public int getTotalCircleNum() {
                return totalCircleNum;
            }

            public void setTotalCircleNum(int totalCircleNum) {
                this.totalCircleNum = totalCircleNum;
            }

            public double getTotalDescend() {
                return totalDescend;
            }

            /**
             * Int overload. An int argument selects it and is widened exactly, so
             * setTotalDescend(40) stores 40.0, while setTotalDescend(40.5) selects the double
             * overload above.
             */
            public void setTotalDescend(int totalDescend) {
                this.totalDescend = totalDescend;
            }

            public double getTotalDistance() {
                return totalDistance;
            }

            public void setTotalDistance(double totalDistance) {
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

            /**
             * Returns an int, while AllCountBean and SwimCountBean return a double for the same
             * name. Adding this value to one of those promotes the result to double, so storing
             * the sum back here needs a cast.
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

            /**
             * An empty class like ParameterBean: it has no fields, so it holds nothing to read,
             * set or serialize beyond its type.
             */
            public static class ParameterBeanX implements Serializable {
            }
        }

        /**
         * Summary bean named for the run part. Its layout matches RiderCountBean except for types:
         * maxSpeed is a double here, slope is an int, and totalAscend, totalDescend and
         * totalDistance are ints. A fractional distance of 5012.6 must therefore be stored as 5012
         * or 5013. maxSpeed has one setter taking an int and one taking a double.
         */
        public static class RunCountBean implements Serializable {
            private double aerobicEffect;
            private double aerobicPower;
            private double anaerobicEffect;
            private double anaerobicPower;
            private int avgAltitude;
            private int avgFrequency;
            private int avgHeartRate;
            private double avgSpeed;
            private double avgStride;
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
            private int maxAltitude;
            private int maxHeartRate;
            /**
             * A double, unlike the int maxSpeed in the rider and overall summaries; both setters
             * for it write this one field.
             */
            private double maxSpeed;
            private int maxSwolf;
            private double maxTemperature;
            private String memberAccountId;
            private int posture;
            private int recoveryTime;
            private String serialNumber;
            private int size;
            private int slope;
            private String sportType;
            private String sportTypeName;
            private String startTime;
            /**
             * Ints here, while AllCountBean, RiderCountBean and SwimCountBean hold these three as
             * doubles. Adding this bean's totalDistance into AllCountBean's needs no cast, but the
             * reverse does.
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
            private Long countId = null;
            private String createTime = "";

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
             * Double overload of the maxSpeed setter, declared apart from its getter. Double,
             * float and long arguments pick this one. A float widens with its binary error, so
             * setMaxSpeed(18.4f) stores 18.399999618530273, while setMaxSpeed(18.4) stores 18.4.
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
             * Returns the double field that both setMaxSpeed overloads write, whichever of them
             * was called last.
             */
            public double getMaxSpeed() {
                return maxSpeed;
            }

            /**
             * Int overload, chosen for int, short, byte and char arguments. setMaxSpeed(18) stores
             * 18.0, the same as the double overload would, so the two differ only in which
             * arguments they receive without a cast.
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
             * Returns an int slope, unlike the double slope in RiderCountBean, so any fractional
             * part was gone before the value reached this field.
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
             * Int arithmetic wraps silently: adding values whose sum exceeds 2147483647 yields a
             * negative number, so large sums built from this getter should be computed as long.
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

            /**
             * Another nested class with no members. Because it is declared inside RunCountBean,
             * code elsewhere names it TriationData.EntityListBean.RunCountBean.ParameterBeanXX.
             */
            public static class ParameterBeanXX implements Serializable {
            }
        }

        /**
         * Summary bean named for the swim part. Its fields are listed in a different order from
         * the other summaries, which does not change behavior. Its maxima are doubles, while the
         * averages avgHeartRate, avgAltitude and avgSwolf are ints. Unlike the rider and run
         * summaries, its totalTime, totalNum, totalSteps and tripNum are doubles.
         */
        public static class SwimCountBean implements Serializable{

            private String memberAccountId;
            private String sportType;
            private String sportTypeName;
            private String serialNumber;
            private String startTime;
            private String endTime;
            private int dataLength;
            private int item1Time;
            private int item2Time;
            private int recoveryTime;
            private double totalTime;
            private double totalDistance;
            private double totalCalorie;
            private double aerobicEffect;
            private double anaerobicEffect;
            private double anaerobicPower;
            /**
             * An int, as in AllCountBean and RunCountBean; only RiderCountBean holds slope as a
             * double.
             */
            private int slope;
            private double tripNum;
            private int totalCircleNum;
            private int dataNum;
            private double totalAscend;
            private double totalDescend;
            private double totalNum;
            private double totalSteps;
            private int avgHeartRate;
            /**
             * A double even though avgHeartRate beside it is an int. Copying it into an int
             * maxHeartRate in another summary needs a cast, so a stored 172.6 becomes 172.
             */
            private double maxHeartRate;
            private double avgSpeed;
            private double maxSpeed;
            private int avgFrequency;
            /**
             * A double, while avgSwolf in this bean and maxSwolf in the other summaries are ints,
             * so the maximum can carry a fraction that the average cannot.
             */
            private double maxSwolf;
            private double aerobicPower;
            private int avgAltitude;
            private double maxAltitude;
            private double avgTemperature;
            private double maxTemperature;
            private int avgSwolf;
            private double avgStride;
            private int posture;
            /**
             * Boxed and null by default, as in the other summaries. This bean keeps its
             * bookkeeping fields, countId through current, together at the end of the field list
             * instead of interleaved.
             */
            private Long countId = null;
            private String createTime = "";
            private int createUser;
            private int createDept;
            private String updateTime;
            private int isDeleted;
            private int updateUser;
            private int size;
            private int current;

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

            public int getDataLength() {
                return dataLength;
            }

            public void setDataLength(int dataLength) {
                this.dataLength = dataLength;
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

            public int getCreateDept() {
                return createDept;
            }

            public void setCreateDept(int createDept) {
                this.createDept = createDept;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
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

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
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

            public double getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(double totalTime) {
                this.totalTime = totalTime;
            }

            public double getTotalDistance() {
                return totalDistance;
            }

            public void setTotalDistance(double totalDistance) {
                this.totalDistance = totalDistance;
            }

            public double getTotalCalorie() {
                return totalCalorie;
            }

            public void setTotalCalorie(double totalCalorie) {
                this.totalCalorie = totalCalorie;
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

            public double getAnaerobicPower() {
                return anaerobicPower;
            }

            public void setAnaerobicPower(double anaerobicPower) {
                this.anaerobicPower = anaerobicPower;
            }

            public int getSlope() {
                return slope;
            }

            public void setSlope(int slope) {
                this.slope = slope;
            }

            public double getTripNum() {
                return tripNum;
            }

            public void setTripNum(double tripNum) {
                this.tripNum = tripNum;
            }

            public int getTotalCircleNum() {
                return totalCircleNum;
            }

            public void setTotalCircleNum(int totalCircleNum) {
                this.totalCircleNum = totalCircleNum;
            }

            public int getDataNum() {
                return dataNum;
            }

            public void setDataNum(int dataNum) {
                this.dataNum = dataNum;
            }

            public double getTotalAscend() {
                return totalAscend;
            }

            public void setTotalAscend(double totalAscend) {
                this.totalAscend = totalAscend;
            }

            public double getTotalDescend() {
                return totalDescend;
            }

            public void setTotalDescend(double totalDescend) {
                this.totalDescend = totalDescend;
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

            public int getAvgHeartRate() {
                return avgHeartRate;
            }

            public void setAvgHeartRate(int avgHeartRate) {
                this.avgHeartRate = avgHeartRate;
            }

            /**
             * Returns a double. Comparing it with another bean's int maxHeartRate promotes the int
             * to double, so 172 and 172.0 compare equal with ==.
             */
            public double getMaxHeartRate() {
                return maxHeartRate;
            }

            public void setMaxHeartRate(double maxHeartRate) {
                this.maxHeartRate = maxHeartRate;
            }

            public double getAvgSpeed() {
                return avgSpeed;
            }

            public void setAvgSpeed(double avgSpeed) {
                this.avgSpeed = avgSpeed;
            }

            public double getMaxSpeed() {
                return maxSpeed;
            }

            public void setMaxSpeed(double maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

            public int getAvgFrequency() {
                return avgFrequency;
            }

            public void setAvgFrequency(int avgFrequency) {
                this.avgFrequency = avgFrequency;
            }

            public double getMaxSwolf() {
                return maxSwolf;
            }

            public void setMaxSwolf(double maxSwolf) {
                this.maxSwolf = maxSwolf;
            }

            public double getAerobicPower() {
                return aerobicPower;
            }

            public void setAerobicPower(double aerobicPower) {
                this.aerobicPower = aerobicPower;
            }

            public int getAvgAltitude() {
                return avgAltitude;
            }

            public void setAvgAltitude(int avgAltitude) {
                this.avgAltitude = avgAltitude;
            }

            /**
             * Returns a double, while getAvgAltitude in this bean returns an int, so arithmetic
             * mixing the two produces a double.
             */
            public double getMaxAltitude() {
                return maxAltitude;
            }

            public void setMaxAltitude(double maxAltitude) {
                this.maxAltitude = maxAltitude;
            }

            public double getAvgTemperature() {
                return avgTemperature;
            }

            public void setAvgTemperature(double avgTemperature) {
                this.avgTemperature = avgTemperature;
            }

            public double getMaxTemperature() {
                return maxTemperature;
            }

            public void setMaxTemperature(double maxTemperature) {
                this.maxTemperature = maxTemperature;
            }

            public int getAvgSwolf() {
                return avgSwolf;
            }

            public void setAvgSwolf(int avgSwolf) {
                this.avgSwolf = avgSwolf;
            }

            public double getAvgStride() {
                return avgStride;
            }

            public void setAvgStride(double avgStride) {
                this.avgStride = avgStride;
            }

            public int getPosture() {
                return posture;
            }

            public void setPosture(int posture) {
                this.posture = posture;
            }

        }




        /**
         * Bean for one entry of riderCircleList. Its fields match RunCircleListBean and
         * SwimCircleListBean, apart from their parameter field. Nothing links its startIndex,
         * endIndex or orderNum to the bean's position in its list or to any other list. A list
         * stays in the order it was filled, so sorting by orderNum must be done explicitly, for
         * example with list.sort(Comparator.comparingInt(RiderCircleListBean::getOrderNum)).
         */
        public static class RiderCircleListBean implements Serializable{
            /**
             * Boxed identifier that stays null until assigned, so a new entry can be told apart
             * from one with id 0. Its setter is declared before its getter, which has no effect.
             */
            private Long circleId = null;
            private String createTime = "";
            private int createUser;
            private int createDept;
            private String updateTime;
            private int isDeleted;
            private int updateUser;
            private int size;
            private int current;
            /**
             * An int that reads 0 until set. Nothing derives it from the other fields, so it keeps
             * its written value when they change.
             */
            private int autoCount;
            private int avgFrequency;
            private int avgHeartRate;
            /**
             * A plain int, with no relation to startIndex enforced. A bean with startIndex 50 and
             * endIndex 20 is stored without complaint, so code computing endIndex - startIndex
             * must handle a negative result, here -30.
             */
            private int endIndex;
            private String endTime;
            private int orderNum;
            /**
             * The per-entry distance and time are ints while singleSpeed is a double, and nothing
             * here derives singleSpeed from them, so changing either leaves the stored speed as it
             * was. When a caller divides the two ints itself, integer division truncates: 1000 /
             * 240 gives 4. Casting one operand to double first gives about 4.1667.
             */
            private int singleDistance;
            private int singleFrequency;
            private int singlePosture;
            private double singleSpeed;
            private int singleStrokeNum;
            /**
             * A double even though singleStrokeNum and singleTime beside it are ints. It is stored
             * independently and is not recomputed when they change.
             */
            private double singleSwolf;
            private int singleTime;
            private int startIndex;
            private String startTime;
            private String sportType;
            private String sportTypeName;

            public void setCircleId(Long circleId) {
                this.circleId = circleId;
            }

            public Long getCircleId() {
                return circleId;
            }

            public int getAvgFrequency() {
                return avgFrequency;
            }

            public void setAvgFrequency(int avgFrequency) {
                this.avgFrequency = avgFrequency;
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

            /**
             * These two fields are declared after the accessors that use them. Java resolves field
             * names across the whole class body, so moving these lines changes nothing, and like
             * the other String fields they start as null.
             */
            private String memberAccountId;
            private String serialNumber;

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

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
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
             * Declares nothing, so creating or serializing an instance carries only its type.
             */
            public static class ParameterBeanXXXX implements Serializable {
            }
        }

        /**
         * Bean for one entry of riderDetailList, holding a recordTime, a position and per-record
         * readings. Compared with RunDetailListBean, its altitude is a double and its avgStride an
         * int, and its sportNum field is declared at the very end of the class. Its nested empty
         * type, ParameterBeanXXXXX, is the type of its parameter field.
         */
        public static class RiderDetailListBean implements Serializable{
            private Long detailId = null;
            private String createTime = "";
            private int createUser;
            private int createDept;
            private String updateTime;
            private int isDeleted;
            private int updateUser;
            /**
             * Null until setParameter runs. The type it holds has no fields, so the only thing
             * this value can carry is whether it is null.
             */
            private ParameterBeanXXXXX parameter;
            private int size;
            private int current;
            /**
             * A double here but an int in the run and swim detail beans, so copying this altitude
             * across needs a cast that truncates: 152.8 becomes 152.
             */
            private double altitude;
            private double distance;
            private int heartRate;
            /**
             * Coordinates as doubles with no range check, so any double, including NaN, is stored.
             * Both read 0.0 before being set, which cannot be told apart from a stored 0.0, so an
             * unset position cannot be detected from these two fields alone.
             */
            private double latitude;
            private double longitude;
            private int posture;
            /**
             * Text with no format check. As with uploadTime, sorting samples by this field gives
             * time order only if every value has the same fixed-width layout; otherwise the list
             * stays in insertion order.
             */
            private String recordTime;
            private double speed;
            private int steps;
            private int sportFrequency;
            private double aerobicEffect;
            private double aerobicPower;
            private double anaerobicEffect;
            private double anaerobicPower;
            private String sportType;
            private String sportTypeName;
            private String memberAccountId;
            private String serialNumber;
            private double temperature;
            private int tripNum;
            private int recoveryTime;
            private double slope;
            /**
             * An int here, while RunDetailListBean and SwimDetailListBean hold avgStride as a
             * double, so a value of 0.85 copied into this bean with a cast is stored as 0.
             */
            private int avgStride;
            /**
             * An int, as in RunDetailListBean, while SwimDetailListBean holds swolf as a double,
             * so copying between them needs a cast in one direction.
             */
            private int swolf;
            private double calorie;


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



            public int getSportFrequency() {
                return sportFrequency;
            }

            public void setSportFrequency(int sportFrequency) {
                this.sportFrequency = sportFrequency;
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
             * Declared between methods, which Java allows anywhere in a class body, so its
             * position has no effect. It declares no members.
             */
            public static class ParameterBeanXXXXX implements Serializable {
            }

            public double getAltitude() {
                return altitude;
            }

            public void setAltitude(double altitude) {
                this.altitude = altitude;
            }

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

            /**
             * Returns null unless setParameter stored an instance; a stored instance holds no data
             * to read.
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

            public int getUpdateUser() {
                return updateUser;
            }

            public void setUpdateUser(int updateUser) {
                this.updateUser = updateUser;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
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

            /**
             * Declared last in the class, which does not matter to Java. An int that reads 0 until
             * set, and unrelated to TriationData's sportNum unless a caller copies it.
             */
            private int sportNum;
        }

        /**
         * Bean for one entry of runCircleList. Its fields match RiderCircleListBean in names and
         * types, plus a parameter field of its own nested empty type. The classes are still not
         * interchangeable: a RiderCircleListBean cannot be added to a List<RunCircleListBean>, and
         * moving data between them means copying each field.
         */
        public static class RunCircleListBean implements Serializable{
            private Long circleId = null;
            private String createTime = "";
            private int createUser;
            private int createDept;
            private String updateTime;
            private int isDeleted;
            private int updateUser;
            /**
             * Typed as this bean's own empty nested class, so an instance of another bean's
             * parameter type cannot be assigned here even though both hold nothing.
             */
            private ParameterBeanXXXXXX parameter;
            private int size;
            private int current;
            private int autoCount;
            private int avgFrequency;
            private int avgHeartRate;
            private int endIndex;
            private String endTime;
            private int orderNum;
            private int singleDistance;
            private int singleFrequency;
            private int singlePosture;
            private double singleSpeed;
            private int singleStrokeNum;
            private double singleSwolf;
            private int singleTime;
            private int startIndex;
            private String startTime;
            private String sportType;
            private String sportTypeName;
            private String memberAccountId;
            private String serialNumber;

            /**
             * An empty nested type whose only role in this bean is to type the parameter field; it
             * can be instantiated as new RunCircleListBean.ParameterBeanXXXXXX() from within
             * EntityListBean.
             */
            public static class ParameterBeanXXXXXX implements Serializable {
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

            public int getAutoCount() {
                return autoCount;
            }

            public void setAutoCount(int autoCount) {
                this.autoCount = autoCount;
            }

            /**
             * May return null, so comparing two entries' ids needs equals or Objects.equals rather
             * than ==.
             */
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
         * One recorded sample of a detail list. Its altitude is int, and one setAvgStride overload
         * takes an int even though avgStride is double. Unset numeric fields read as 0.
         */
        public static class RunDetailListBean implements Serializable{
            /**
             * Boxed id, null until assigned. Unboxing it in arithmetic, as in getDetailId() + 1,
             * throws NullPointerException while it is null.
             */
            private Long detailId = null;
            private String createTime = "";
            private int createUser;
            private int createDept;
            private String updateTime;
            private int isDeleted;
            private int updateUser;
            private ParameterBeanXXXXXXX parameter;
            private int size;
            private int current;
            private int altitude;
            private double distance;
            private int heartRate;
            private double latitude;
            private double longitude;
            private int posture;
            private String recordTime;
            private double speed;
            private int steps;
            private int sportFrequency;
            /**
             * Declared here with the other reading fields, whereas RiderDetailListBean declares
             * its sportNum last. In both beans it is a separate int that reads 0 until set.
             */
            private int sportNum;
            private double aerobicEffect;
            private double aerobicPower;
            private double anaerobicEffect;
            private double anaerobicPower;


            private String sportType;
            private String sportTypeName;
            private String memberAccountId;
            private String serialNumber;
            private double temperature;
            private int tripNum;
            private int recoveryTime;
            /**
             * A double here and in RiderDetailListBean, but an int in SwimDetailListBean, so the
             * three detail beans cannot share one slope-copying routine without a cast.
             */
            private double slope;
            private double avgStride;
            /**
             * An int, while the swim detail bean holds swolf as a double; assigning a double value
             * here needs a cast that drops the fraction.
             */
            private int swolf;
            private double calorie;

            /**
             * Member-less type used only as the declared type of this bean's parameter field,
             * which stays null until set.
             */
            public static class ParameterBeanXXXXXXX implements Serializable {
            }

            public int getAltitude() {
                return altitude;
            }

            public void setAltitude(int altitude) {
                this.altitude = altitude;
            }

            public double getAvgStride() {
                return avgStride;
            }

            /**
             * Overload resolution picks this setter for int, short, byte and char arguments, so
             * setAvgStride(3) stores 3.0. A long argument such as 3L goes to the double overload
             * instead, since long never converts to int implicitly.
             */
            public void setAvgStride(int avgStride) {
                this.avgStride = avgStride;
            }

            /**
             * Receives double and float arguments. A float widens with its binary error, so
             * setAvgStride(0.7f) stores 0.699999988079071 rather than 0.7.
             */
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

            public int getUpdateUser() {
                return updateUser;
            }

            public void setUpdateUser(int updateUser) {
                this.updateUser = updateUser;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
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
        }

        /**
         * Bean for one entry of swimCircleList, with the same field names and types as
         * RunCircleListBean and a parameter field of its own nested empty type. Because it is a
         * separate class, code that handles all three circle types shares no supertype with them
         * other than Object and Serializable, and must call each class's accessors.
         */
        public static class SwimCircleListBean implements Serializable{
            private Long circleId = null;
            private String createTime = "";
            private int createUser;
            private int createDept;
            private String updateTime;
            private int isDeleted;
            private int updateUser;
            /**
             * Null until set, and typed as this bean's own empty nested class rather than the
             * parameter type of the run circle bean.
             */
            private ParameterBeanXXXXXXXX parameter;
            private int size;
            private int current;
            private int autoCount;
            private int avgFrequency;
            private int avgHeartRate;
            private int endIndex;
            private String endTime;
            private int orderNum;
            private int singleDistance;
            private int singleFrequency;
            private int singlePosture;
            private double singleSpeed;
            private int singleStrokeNum;
            private double singleSwolf;
            private int singleTime;
            private int startIndex;
            private String startTime;
            private String sportType;
            private String sportTypeName;
            private String memberAccountId;
            private String serialNumber;

            /**
             * No members, so instances of it are interchangeable apart from identity; any stored
             * instance carries no data.
             */
            public static class ParameterBeanXXXXXXXX implements Serializable{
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

            public int getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(int orderNum) {
                this.orderNum = orderNum;
            }

            public ParameterBeanXXXXXXXX getParameter() {
                return parameter;
            }

            public void setParameter(ParameterBeanXXXXXXXX parameter) {
                this.parameter = parameter;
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
        }

        /**
         * Bean for one entry of swimDetailList. It differs in type from the other two detail beans
         * in several fields: anaerobicPower and slope are ints and swolf is a double, while
         * altitude is an int as in RunDetailListBean.
         */
        public static class SwimDetailListBean implements Serializable{
            private Long detailId = null;
            private String createTime = "";
            private int createUser;
            private int createDept;
            private String updateTime;
            private int isDeleted;
            private int updateUser;
            private int size;
            private int current;
            private int altitude;
            private double distance;
            private int heartRate;
            private double latitude;
            private double longitude;
            private int posture;
            private String recordTime;
            private int recoveryTime;
            private double speed;
            private int sportFrequency;
            private int sportNum;
            private double aerobicEffect;
            private double aerobicPower;
            private double anaerobicEffect;
            /**
             * An int here, while anaerobicPower is a double in every other bean that has it. A
             * value such as 3.75 from a summary bean needs a cast before setAnaerobicPower accepts
             * it, and is then stored as 3.
             */
            private int anaerobicPower;
            private String sportType;
            private String sportTypeName;
            private String memberAccountId;
            private String serialNumber;
            private double temperature;
            private int tripNum;
            /**
             * An int here but a double in the rider and run detail beans, so a slope of 1.5 copied
             * from them is stored as 1.
             */
            private int slope;
            private  double avgStride;
            /**
             * A double here, while the rider and run detail beans hold swolf as an int, so this is
             * the one detail bean that keeps a fractional value.
             */
            private double swolf;
            private double calorie;
            /**
             * Declared last but read and written like every other field. As an int it reads 0
             * until set, so a sample with no step reading looks the same as one with zero steps.
             */
            private int steps;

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
             * Returns an int, so adding it to another bean's double anaerobicPower yields a double
             * that needs a cast before it can be stored back here.
             */
            public int getAnaerobicPower() {
                return anaerobicPower;
            }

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

            public int getSteps() {
                return steps;
            }

            public void setSteps(int steps) {
                this.steps = steps;
            }

            /**
             * Returns a double, unlike getSwolf in the rider and run detail beans, which return
             * int; mixing them in one expression promotes the result to double.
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

            public int getUpdateUser() {
                return updateUser;
            }

            public void setUpdateUser(int updateUser) {
                this.updateUser = updateUser;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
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

            /**
             * This account id is independent of the one in TriationData and in the summary beans,
             * so keeping them equal is up to the code that fills the record.
             */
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
        }
    }
}
