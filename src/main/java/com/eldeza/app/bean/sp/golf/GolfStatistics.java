/*
 * Holds one uploaded golf session as a tree of serializable beans: a top record with identifying
 * strings and a sport count, and one entity that carries a round summary plus three lists of timed
 * samples, hole entries and scorecard rows. Every type only stores and returns values through
 * getters and setters, and nothing is computed, validated or cross-checked. Totals, counts,
 * lengths and the repeated account and sport fields therefore agree only if the code filling the
 * beans keeps them so. Data goes in through setters from the top object down to the list entries
 * and comes out through the matching getters; no call order is required. A field never set keeps
 * Java's default of 0, 0.0 or null.
 */
package com.eldeza.app.bean.sp.golf;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level record of one session. Its own fields are flat identifiers and metadata, and all golf
 * detail sits behind the single EntityBean reference. That reference is null until setEntity is
 * called, so readers must check getEntity() before descending.
 */
public class GolfStatistics implements Serializable {

    /**
     * Kept as a String with no format check; whatever the caller supplies, including null or an
     * empty string, is returned unchanged by getDataIndex.
     */
    private String dataIndex;
    private EntityBean entity;
    private String language;
    /**
     * One of several memberAccountId fields in this tree, which also appear in the summary and in
     * each list entry. Each is stored separately, and nothing here copies one into another or
     * checks that they match.
     */
    private String memberAccountId;
    private String serialNumber;
    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0. No
     * link to the sizes of the entity's lists is enforced.
     */
    private int sportNum;
    /**
     * GolfCourtCountDTOBean also holds sportType, sportTypeName and serialNumber. The two copies
     * are independent, so changing one here leaves the summary's value as it was.
     */
    private String sportType;
    private String sportTypeName;
    /**
     * Stored as free text with no parsing. Sorting or comparing upload times needs the string
     * parsed first.
     */
    private String uploadTime;

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public EntityBean getEntity() {
        return entity;
    }

    /**
     * Stores the reference, not a copy, so later changes made through the passed EntityBean show
     * through getEntity. Passing null removes all golf detail from this record.
     */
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

    /**
     * Groups the round summary with three per-entry lists. It is static nested, so it can be built
     * on its own as new GolfStatistics.EntityBean() and attached afterwards with setEntity.
     */
    public static class EntityBean implements Serializable {

        /**
         * All four fields start as null, so an absent list is null rather than empty and iteration
         * needs a null check first.
         */
        private List<DynamicDTOSBean> dynamicList;
        private GolfCourtCountDTOBean golfCourtCount;
        /**
         * Each entry carries its own holeNumber, and list position is not tied to it. Lookup by
         * hole should match on getHoleNumber rather than on index.
         */
        private List<HoleDTOSBean> holeList;
        private List<ScorecardDTOSBean> scorecardList;

        public GolfCourtCountDTOBean getGolfCourtCount() {
            return golfCourtCount;
        }

        /**
         * Stores the passed reference as is. Null is accepted, and getGolfCourtCount then returns
         * null.
         */
        public void setGolfCourtCount(GolfCourtCountDTOBean golfCourtCount) {
            this.golfCourtCount = golfCourtCount;
        }

        /**
         * Returns the live list, so adding or removing items through it changes this bean.
         */
        public List<DynamicDTOSBean> getDynamicList() {
            return dynamicList;
        }

        /**
         * Keeps the caller's list object itself. Java serialization of the whole tree needs that
         * list implementation to be Serializable too, as java.util.ArrayList is; the List
         * interface alone does not guarantee it, and a list that is not serializable fails when
         * the tree is written.
         */
        public void setDynamicList(List<DynamicDTOSBean> dynamicList) {
            this.dynamicList = dynamicList;
        }

        public List<HoleDTOSBean> getHoleList() {
            return holeList;
        }

        public void setHoleList(List<HoleDTOSBean> holeList) {
            this.holeList = holeList;
        }

        /**
         * Returns the live list in whatever order it was set; nothing here sorts it by
         * currentHoleNumber.
         */
        public List<ScorecardDTOSBean> getScorecardList() {
            return scorecardList;
        }

        public void setScorecardList(List<ScorecardDTOSBean> scorecardList) {
            this.scorecardList = scorecardList;
        }

        /**
         * One timed sample: a heart rate paired with a recordTime string and an account id.
         * Samples are not sorted or deduplicated here, so their order is whatever the list was
         * given.
         */
        public static class DynamicDTOSBean implements Serializable {

            /**
             * Plain int with no range check. A negative or zero value is stored as given, and 0 is
             * also what an unset sample reads.
             */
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

            /**
             * recordTime is free text, so samples with equal, empty or unparsable times are kept
             * as given.
             */
            public String getRecordTime() {
                return recordTime;
            }

            public void setRecordTime(String recordTime) {
                this.recordTime = recordTime;
            }
        }

        /**
         * Round summary. Every counter, total, rate and coordinate is set independently, and none
         * is derived from another field or from the entity's lists. A maintainer adding a computed
         * value must fill it explicitly.
         */
        public static class GolfCourtCountDTOBean implements Serializable {

            /**
             * The rate fields are ints with no bound: 150 or -3 is accepted just as 40 is, and
             * this class does not fix their unit.
             */
            private int albatrossRate;
            private int backHalfCourse;
            /**
             * Front-nine and back-nine par and stroke totals are not summed into totalPar or
             * totalStrokes. For example, front par 36 plus back par 36 still leaves totalPar at 0
             * until setTotalPar(72) is called.
             */
            private int backNineTotalPar;
            private int backNineTotalStrokes;
            private int birdieRate;
            private int bogeyRate;
            /**
             * averagePush and avgPush are separate doubles with their own accessors, so setting
             * one leaves the other unchanged.
             */
            private double averagePush;
            private int avgHeartRate;
            private double avgPush;
            /**
             * dataNum, the length and count ints and holeSwingOffset are stored without any check
             * against each other or against data held elsewhere. Their meaning is set by whoever
             * fills them.
             */
            private int dataNum;
            private int doubleBogeyRate;
            private int eagleRate;
            /**
             * startTime and endTime are strings, and totalTime is a separate int that is not
             * computed from them.
             */
            private String endTime;
            /**
             * fairwayHitLeft, fairwayHitRight, fairwayHitCurved and fairwayHitRate are independent
             * ints, and the rate is not derived from the three counts.
             */
            private int fairwayHitCurved;
            private int fairwayHitLeft;
            private int fairwayHitRate;
            private int fairwayHitRight;
            private int frontHalfCourse;
            private int frontNineTotalPar;
            private int frontNineTotalStrokes;
            private int handicapDataLength;
            private int maxHeartRate;
            /**
             * greenLatitude1 to 18 and greenLongitude1 to 18 are 36 separate doubles rather than
             * arrays, declared out of numeric order. Code walking holes 1 to 18 must call each
             * numbered getter by name, and an unset green reads 0.0.
             */
            private double greenLatitude1;
            private double greenLatitude10;
            private double greenLatitude11;
            private double greenLatitude12;
            private double greenLatitude13;
            private double greenLatitude14;
            private double greenLatitude15;
            private double greenLatitude16;
            private double greenLatitude17;
            private double greenLatitude18;
            private int headLength;
            /**
             * A single latitude and longitude pair for the round, distinct from the per-green
             * fields and from the per-hole coordinates in HoleDTOSBean.
             */
            private double latitude;
            private double longitude;
            private double greenLatitude2;
            private double greenLatitude3;
            private double greenLatitude4;
            private int handicapDataCount;
            private double greenLatitude5;
            private double greenLatitude6;
            private double greenLatitude7;
            private double greenLatitude8;
            private double greenLatitude9;
            private double greenLongitude1;
            private double greenLongitude10;
            private double greenLongitude11;
            private double greenLongitude12;
            private double greenLongitude13;
            private double greenLongitude14;
            private double greenLongitude15;
            private double greenLongitude16;
            private double greenLongitude17;
            private double greenLongitude18;
            /**
             * Not derived from venueName: setVenueName("Pine") leaves venueNameLength at 0 until
             * setVenueNameLength(4) is called.
             */
            private int venueNameLength;
            private double greenLongitude2;
            private double greenLongitude3;
            private double greenLongitude4;
            private double greenLongitude5;
            private double greenLongitude6;
            private double greenLongitude7;
            private double greenLongitude8;
            private double greenLongitude9;
            private int partRate;
            private String memberAccountId;
            private int minHeartRate;
            /**
             * Int with no check against how many green coordinates or hole entries are filled in.
             */
            private int nineOrEighteenHoles;
            private int onFairwayRate;
            private String sportType;
            private String sportTypeName;
            /**
             * Doubles, so fractional values are kept. Part4 also has an int setter overload
             * further down whose argument widens to double.
             */
            private double standardStrokePart3;
            private double standardStrokePart4;
            private double standardStrokePart5;
            private String startTime;
            private int teeBox;
            private String serialNumber;
            /**
             * Two separate id strings with no enforced relation to each other or to venueId, which
             * is an int.
             */
            private String stadiumId1;
            private String stadiumId2;
            private double totalCalorie;
            private int totalPar;
            /**
             * Not computed as totalStrokes minus totalPar: with 90 strokes and par 72 it still
             * reads 0 unless set to 18 explicitly.
             */
            private int totalScoreDifference;
            private int totalSteps;
            private int totalStrokes;
            private int totalSwingCount;
            private int totalTime;
            private int tripleBogeyRate;
            private int venueId;
            private String venueName;
            private int realTimeDataCount;
            private int realTimeDataLength;
            private int holeSwingOffset;
            private int swingDataLength;
            /**
             * Kept as a plain int with no conversion or validation, so its unit is whatever the
             * supplier used.
             */
            private int currentTimeZone;

            /**
             * Returns averagePush only; avgPush has its own getter and is never consulted here.
             */
            public double getAveragePush() {
                return averagePush;
            }

            public void setAveragePush(double averagePush) {
                this.averagePush = averagePush;
            }

            /**
             * First of the numbered green accessors. Each pair reads or writes only its own field,
             * with no index-based access or bounds.
             */
            public double getGreenLatitude1() {
                return greenLatitude1;
            }

            public void setGreenLatitude1(double greenLatitude1) {
                this.greenLatitude1 = greenLatitude1;
            }

            public double getGreenLatitude10() {
                return greenLatitude10;
            }

            public void setGreenLatitude10(double greenLatitude10) {
                this.greenLatitude10 = greenLatitude10;
            }

            public double getGreenLatitude11() {
                return greenLatitude11;
            }

            public void setGreenLatitude11(double greenLatitude11) {
                this.greenLatitude11 = greenLatitude11;
            }

            public double getGreenLatitude12() {
                return greenLatitude12;
            }

            public void setGreenLatitude12(double greenLatitude12) {
                this.greenLatitude12 = greenLatitude12;
            }

            public double getGreenLatitude13() {
                return greenLatitude13;
            }

            public void setGreenLatitude13(double greenLatitude13) {
                this.greenLatitude13 = greenLatitude13;
            }

            public double getGreenLatitude14() {
                return greenLatitude14;
            }

            public void setGreenLatitude14(double greenLatitude14) {
                this.greenLatitude14 = greenLatitude14;
            }

            public double getGreenLatitude15() {
                return greenLatitude15;
            }

            public void setGreenLatitude15(double greenLatitude15) {
                this.greenLatitude15 = greenLatitude15;
            }

            public double getGreenLatitude16() {
                return greenLatitude16;
            }

            public void setGreenLatitude16(double greenLatitude16) {
                this.greenLatitude16 = greenLatitude16;
            }

            public double getGreenLatitude17() {
                return greenLatitude17;
            }

            public void setGreenLatitude17(double greenLatitude17) {
                this.greenLatitude17 = greenLatitude17;
            }

            public double getGreenLatitude18() {
                return greenLatitude18;
            }

            public void setGreenLatitude18(double greenLatitude18) {
                this.greenLatitude18 = greenLatitude18;
            }

            public double getGreenLatitude2() {
                return greenLatitude2;
            }

            public void setGreenLatitude2(double greenLatitude2) {
                this.greenLatitude2 = greenLatitude2;
            }

            public double getGreenLatitude3() {
                return greenLatitude3;
            }

            public void setGreenLatitude3(double greenLatitude3) {
                this.greenLatitude3 = greenLatitude3;
            }

            public double getGreenLatitude4() {
                return greenLatitude4;
            }

            public void setGreenLatitude4(double greenLatitude4) {
                this.greenLatitude4 = greenLatitude4;
            }

            public double getGreenLatitude5() {
                return greenLatitude5;
            }

            public void setGreenLatitude5(double greenLatitude5) {
                this.greenLatitude5 = greenLatitude5;
            }

            public double getGreenLatitude6() {
                return greenLatitude6;
            }

            public void setGreenLatitude6(double greenLatitude6) {
                this.greenLatitude6 = greenLatitude6;
            }

            public double getGreenLatitude7() {
                return greenLatitude7;
            }

            public void setGreenLatitude7(double greenLatitude7) {
                this.greenLatitude7 = greenLatitude7;
            }

            public double getGreenLatitude8() {
                return greenLatitude8;
            }

            public void setGreenLatitude8(double greenLatitude8) {
                this.greenLatitude8 = greenLatitude8;
            }

            public double getGreenLatitude9() {
                return greenLatitude9;
            }

            public void setGreenLatitude9(double greenLatitude9) {
                this.greenLatitude9 = greenLatitude9;
            }

            public double getGreenLongitude1() {
                return greenLongitude1;
            }

            public void setGreenLongitude1(double greenLongitude1) {
                this.greenLongitude1 = greenLongitude1;
            }

            public double getGreenLongitude10() {
                return greenLongitude10;
            }

            public void setGreenLongitude10(double greenLongitude10) {
                this.greenLongitude10 = greenLongitude10;
            }

            public double getGreenLongitude11() {
                return greenLongitude11;
            }

            public void setGreenLongitude11(double greenLongitude11) {
                this.greenLongitude11 = greenLongitude11;
            }

            public double getGreenLongitude12() {
                return greenLongitude12;
            }

            public void setGreenLongitude12(double greenLongitude12) {
                this.greenLongitude12 = greenLongitude12;
            }

            public double getGreenLongitude13() {
                return greenLongitude13;
            }

            public void setGreenLongitude13(double greenLongitude13) {
                this.greenLongitude13 = greenLongitude13;
            }

            public double getGreenLongitude14() {
                return greenLongitude14;
            }

            public void setGreenLongitude14(double greenLongitude14) {
                this.greenLongitude14 = greenLongitude14;
            }

            public double getGreenLongitude15() {
                return greenLongitude15;
            }

            public void setGreenLongitude15(double greenLongitude15) {
                this.greenLongitude15 = greenLongitude15;
            }

            public double getGreenLongitude16() {
                return greenLongitude16;
            }

            public void setGreenLongitude16(double greenLongitude16) {
                this.greenLongitude16 = greenLongitude16;
            }

            public double getGreenLongitude17() {
                return greenLongitude17;
            }

            public void setGreenLongitude17(double greenLongitude17) {
                this.greenLongitude17 = greenLongitude17;
            }

            public double getGreenLongitude18() {
                return greenLongitude18;
            }

            public void setGreenLongitude18(double greenLongitude18) {
                this.greenLongitude18 = greenLongitude18;
            }

            public double getGreenLongitude2() {
                return greenLongitude2;
            }

            public void setGreenLongitude2(double greenLongitude2) {
                this.greenLongitude2 = greenLongitude2;
            }

            public double getGreenLongitude3() {
                return greenLongitude3;
            }

            public void setGreenLongitude3(double greenLongitude3) {
                this.greenLongitude3 = greenLongitude3;
            }

            public double getGreenLongitude4() {
                return greenLongitude4;
            }

            public void setGreenLongitude4(double greenLongitude4) {
                this.greenLongitude4 = greenLongitude4;
            }

            public double getGreenLongitude5() {
                return greenLongitude5;
            }

            public void setGreenLongitude5(double greenLongitude5) {
                this.greenLongitude5 = greenLongitude5;
            }

            public double getGreenLongitude6() {
                return greenLongitude6;
            }

            public void setGreenLongitude6(double greenLongitude6) {
                this.greenLongitude6 = greenLongitude6;
            }

            public double getGreenLongitude7() {
                return greenLongitude7;
            }

            public void setGreenLongitude7(double greenLongitude7) {
                this.greenLongitude7 = greenLongitude7;
            }

            public double getGreenLongitude8() {
                return greenLongitude8;
            }

            public void setGreenLongitude8(double greenLongitude8) {
                this.greenLongitude8 = greenLongitude8;
            }

            public double getGreenLongitude9() {
                return greenLongitude9;
            }

            public void setGreenLongitude9(double greenLongitude9) {
                this.greenLongitude9 = greenLongitude9;
            }

            public int getHeadLength() {
                return headLength;
            }

            public void setHeadLength(int headLength) {
                this.headLength = headLength;
            }

            public int getVenueNameLength() {
                return venueNameLength;
            }

            public void setVenueNameLength(int venueNameLength) {
                this.venueNameLength = venueNameLength;
            }

            public int getRealTimeDataCount() {
                return realTimeDataCount;
            }

            public void setRealTimeDataCount(int realTimeDataCount) {
                this.realTimeDataCount = realTimeDataCount;
            }

            public int getRealTimeDataLength() {
                return realTimeDataLength;
            }

            public void setRealTimeDataLength(int realTimeDataLength) {
                this.realTimeDataLength = realTimeDataLength;
            }

            /**
             * handicapDataLength and handicapDataCount are separate ints, and neither is derived
             * from the other; a count of 3, for example, does not set the length.
             */
            public int getHandicapDataLength() {
                return handicapDataLength;
            }

            public void setHandicapDataLength(int handicapDataLength) {
                this.handicapDataLength = handicapDataLength;
            }

            public int getSwingDataLength() {
                return swingDataLength;
            }

            public void setSwingDataLength(int swingDataLength) {
                this.swingDataLength = swingDataLength;
            }

            /**
             * Stored as given, and nothing in this class uses it as an offset into anything.
             */
            public int getHoleSwingOffset() {
                return holeSwingOffset;
            }

            public void setHoleSwingOffset(int holeSwingOffset) {
                this.holeSwingOffset = holeSwingOffset;
            }

            /**
             * maxHeartRate, minHeartRate and avgHeartRate are set independently and are not
             * derived from the DynamicDTOSBean samples. Nothing checks that min, avg and max are
             * in order.
             */
            public int getMaxHeartRate() {
                return maxHeartRate;
            }

            public void setMaxHeartRate(int maxHeartRate) {
                this.maxHeartRate = maxHeartRate;
            }

            /**
             * Double overload of the Part4 setter. An argument of type double, float or long
             * resolves here, while an int, short, byte or char argument resolves to the int
             * overload below. Both write the same field.
             */
            public void setStandardStrokePart4(double standardStrokePart4) {
                this.standardStrokePart4 = standardStrokePart4;
            }

            /**
             * Double overload of setLongitude; the int overload further down writes the same
             * field. setLongitude(3) therefore takes the int path and stores 3.0, while
             * setLongitude(3.5) comes here and stores 3.5.
             */
            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public int getAlbatrossRate() {
                return albatrossRate;
            }

            public void setAlbatrossRate(int albatrossRate) {
                this.albatrossRate = albatrossRate;
            }

            public int getBackHalfCourse() {
                return backHalfCourse;
            }

            public void setBackHalfCourse(int backHalfCourse) {
                this.backHalfCourse = backHalfCourse;
            }

            public int getBackNineTotalPar() {
                return backNineTotalPar;
            }

            public void setBackNineTotalPar(int backNineTotalPar) {
                this.backNineTotalPar = backNineTotalPar;
            }

            public int getBackNineTotalStrokes() {
                return backNineTotalStrokes;
            }

            public void setBackNineTotalStrokes(int backNineTotalStrokes) {
                this.backNineTotalStrokes = backNineTotalStrokes;
            }

            public int getBirdieRate() {
                return birdieRate;
            }

            public void setBirdieRate(int birdieRate) {
                this.birdieRate = birdieRate;
            }

            public int getBogeyRate() {
                return bogeyRate;
            }

            public void setBogeyRate(int bogeyRate) {
                this.bogeyRate = bogeyRate;
            }

            public int getAvgHeartRate() {
                return avgHeartRate;
            }

            public void setAvgHeartRate(int avgHeartRate) {
                this.avgHeartRate = avgHeartRate;
            }

            public double getAvgPush() {
                return avgPush;
            }

            public void setAvgPush(double avgPush) {
                this.avgPush = avgPush;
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

            public int getDoubleBogeyRate() {
                return doubleBogeyRate;
            }

            public void setDoubleBogeyRate(int doubleBogeyRate) {
                this.doubleBogeyRate = doubleBogeyRate;
            }

            public int getEagleRate() {
                return eagleRate;
            }

            public void setEagleRate(int eagleRate) {
                this.eagleRate = eagleRate;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getFairwayHitCurved() {
                return fairwayHitCurved;
            }

            public void setFairwayHitCurved(int fairwayHitCurved) {
                this.fairwayHitCurved = fairwayHitCurved;
            }

            public int getFairwayHitLeft() {
                return fairwayHitLeft;
            }

            public void setFairwayHitLeft(int fairwayHitLeft) {
                this.fairwayHitLeft = fairwayHitLeft;
            }

            public int getFairwayHitRate() {
                return fairwayHitRate;
            }

            public void setFairwayHitRate(int fairwayHitRate) {
                this.fairwayHitRate = fairwayHitRate;
            }

            public int getFairwayHitRight() {
                return fairwayHitRight;
            }

            public void setFairwayHitRight(int fairwayHitRight) {
                this.fairwayHitRight = fairwayHitRight;
            }

            /**
             * frontHalfCourse and backHalfCourse are plain ints with no link to the nine-hole par
             * and stroke totals.
             */
            public int getFrontHalfCourse() {
                return frontHalfCourse;
            }

            public void setFrontHalfCourse(int frontHalfCourse) {
                this.frontHalfCourse = frontHalfCourse;
            }

            public int getFrontNineTotalPar() {
                return frontNineTotalPar;
            }

            public void setFrontNineTotalPar(int frontNineTotalPar) {
                this.frontNineTotalPar = frontNineTotalPar;
            }

            public int getFrontNineTotalStrokes() {
                return frontNineTotalStrokes;
            }

            public void setFrontNineTotalStrokes(int frontNineTotalStrokes) {
                this.frontNineTotalStrokes = frontNineTotalStrokes;
            }

            public int getHandicapDataCount() {
                return handicapDataCount;
            }

            public void setHandicapDataCount(int handicapDataCount) {
                this.handicapDataCount = handicapDataCount;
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

            /**
             * Int overload: the argument widens to double on assignment, so setLongitude(114)
             * stores 114.0, and any fraction was already gone before the call.
             */
            public void setLongitude(int longitude) {
                this.longitude = longitude;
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

            public int getNineOrEighteenHoles() {
                return nineOrEighteenHoles;
            }

            public void setNineOrEighteenHoles(int nineOrEighteenHoles) {
                this.nineOrEighteenHoles = nineOrEighteenHoles;
            }

            public int getOnFairwayRate() {
                return onFairwayRate;
            }

            public void setOnFairwayRate(int onFairwayRate) {
                this.onFairwayRate = onFairwayRate;
            }

            public int getPartRate() {
                return partRate;
            }

            public void setPartRate(int partRate) {
                this.partRate = partRate;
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

            public double getStandardStrokePart3() {
                return standardStrokePart3;
            }

            public void setStandardStrokePart3(double standardStrokePart3) {
                this.standardStrokePart3 = standardStrokePart3;
            }

            public double getStandardStrokePart4() {
                return standardStrokePart4;
            }

            /**
             * Int overload of the Part4 setter. The value widens to double, so 4 is stored as 4.0,
             * just as the double overload would store 4.0.
             */
            public void setStandardStrokePart4(int standardStrokePart4) {
                this.standardStrokePart4 = standardStrokePart4;
            }

            public double getStandardStrokePart5() {
                return standardStrokePart5;
            }

            public void setStandardStrokePart5(double standardStrokePart5) {
                this.standardStrokePart5 = standardStrokePart5;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public int getTeeBox() {
                return teeBox;
            }

            public void setTeeBox(int teeBox) {
                this.teeBox = teeBox;
            }

            public String getStadiumId1() {
                return stadiumId1;
            }

            public void setStadiumId1(String stadiumId1) {
                this.stadiumId1 = stadiumId1;
            }

            public String getStadiumId2() {
                return stadiumId2;
            }

            public void setStadiumId2(String stadiumId2) {
                this.stadiumId2 = stadiumId2;
            }

            /**
             * Double, so fractional values survive; totalSteps and totalSwingCount nearby are
             * ints.
             */
            public double getTotalCalorie() {
                return totalCalorie;
            }

            public void setTotalCalorie(double totalCalorie) {
                this.totalCalorie = totalCalorie;
            }

            public int getTotalPar() {
                return totalPar;
            }

            public void setTotalPar(int totalPar) {
                this.totalPar = totalPar;
            }

            public int getTotalScoreDifference() {
                return totalScoreDifference;
            }

            public void setTotalScoreDifference(int totalScoreDifference) {
                this.totalScoreDifference = totalScoreDifference;
            }

            public int getTotalSteps() {
                return totalSteps;
            }

            public void setTotalSteps(int totalSteps) {
                this.totalSteps = totalSteps;
            }

            public int getTotalStrokes() {
                return totalStrokes;
            }

            public void setTotalStrokes(int totalStrokes) {
                this.totalStrokes = totalStrokes;
            }

            public int getTotalSwingCount() {
                return totalSwingCount;
            }

            public void setTotalSwingCount(int totalSwingCount) {
                this.totalSwingCount = totalSwingCount;
            }

            public int getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(int totalTime) {
                this.totalTime = totalTime;
            }

            public int getTripleBogeyRate() {
                return tripleBogeyRate;
            }

            public void setTripleBogeyRate(int tripleBogeyRate) {
                this.tripleBogeyRate = tripleBogeyRate;
            }

            public int getVenueId() {
                return venueId;
            }

            public void setVenueId(int venueId) {
                this.venueId = venueId;
            }

            public String getVenueName() {
                return venueName;
            }

            /**
             * Replaces only the name; venueId, stadiumId1, stadiumId2 and venueNameLength stay as
             * they were.
             */
            public void setVenueName(String venueName) {
                this.venueName = venueName;
            }
        }

        /**
         * One hole's position and distances. holeNumber is free-form, so duplicates, gaps or 0 are
         * accepted, and a list may hold two entries for the same hole.
         */
        public static class HoleDTOSBean implements Serializable {

            /**
             * distance and greenDistance are ints, so any fractional part must be dropped or
             * rounded by whoever converts into them before setting.
             */
            private int distance;
            private int greenDistance;
            private int holeNumber;
            /**
             * Doubles with no range check, and 0.0 reads the same whether unset or real.
             */
            private double latitude;
            private double longitude;
            private String memberAccountId;

            public int getDistance() {
                return distance;
            }

            public void setDistance(int distance) {
                this.distance = distance;
            }

            public int getGreenDistance() {
                return greenDistance;
            }

            public void setGreenDistance(int greenDistance) {
                this.greenDistance = greenDistance;
            }

            public int getHoleNumber() {
                return holeNumber;
            }

            public void setHoleNumber(int holeNumber) {
                this.holeNumber = holeNumber;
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
        }

        /**
         * Per-hole scoring row. Every stroke count is stored as supplied, and the class does no
         * arithmetic between them.
         */
        public static class ScorecardDTOSBean implements Serializable {

            /**
             * Not checked against the holeNumber of any HoleDTOSBean; joining a scorecard row to
             * its hole data is left to the caller.
             */
            private int currentHoleNumber;
            /**
             * detectedStrokes, penaltyStrokes and pushStrokes are not summed into totalStrokes.
             * Setting 4, 1 and 2 still leaves totalStrokes at 0 until setTotalStrokes is called.
             */
            private int detectedStrokes;
            private String memberAccountId;
            /**
             * An int rather than a boolean, so any value is accepted, not just 0 and 1.
             */
            private int onFairway;
            private int penaltyStrokes;
            private int pushStrokes;
            private int standardStrokes;
            /**
             * Not computed from totalStrokes and standardStrokes: with 5 and 4 it reads 0 unless
             * the caller sets it to 1. Negative values are accepted.
             */
            private int strokeDifference;
            /**
             * Int with no range check; this class does not define which values are meaningful.
             */
            private int teeShotDirection;
            private int totalStrokes;

            public int getOnFairway() {
                return onFairway;
            }

            public void setOnFairway(int onFairway) {
                this.onFairway = onFairway;
            }

            public int getCurrentHoleNumber() {
                return currentHoleNumber;
            }

            public void setCurrentHoleNumber(int currentHoleNumber) {
                this.currentHoleNumber = currentHoleNumber;
            }

            public int getDetectedStrokes() {
                return detectedStrokes;
            }

            public void setDetectedStrokes(int detectedStrokes) {
                this.detectedStrokes = detectedStrokes;
            }

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public int getPenaltyStrokes() {
                return penaltyStrokes;
            }

            public void setPenaltyStrokes(int penaltyStrokes) {
                this.penaltyStrokes = penaltyStrokes;
            }

            public int getPushStrokes() {
                return pushStrokes;
            }

            public void setPushStrokes(int pushStrokes) {
                this.pushStrokes = pushStrokes;
            }

            public int getStandardStrokes() {
                return standardStrokes;
            }

            public void setStandardStrokes(int standardStrokes) {
                this.standardStrokes = standardStrokes;
            }

            public int getStrokeDifference() {
                return strokeDifference;
            }

            public void setStrokeDifference(int strokeDifference) {
                this.strokeDifference = strokeDifference;
            }

            public int getTeeShotDirection() {
                return teeShotDirection;
            }

            public void setTeeShotDirection(int teeShotDirection) {
                this.teeShotDirection = teeShotDirection;
            }

            public int getTotalStrokes() {
                return totalStrokes;
            }

            public void setTotalStrokes(int totalStrokes) {
                this.totalStrokes = totalStrokes;
            }
        }
    }
}
