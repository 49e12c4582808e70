/*
 * Holds a reply code, a message and a DataBean describing one learner. Both classes implement
 * Serializable, and every field is a String, Long, int or the nested bean, so a whole instance can
 * be written with Java serialization.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

/**
 * Detail of one learner.
 */
public class QueryLeanerDetail implements java.io.Serializable {
    /**
     * Neither class declares serialVersionUID, so Java derives one from the class shape; adding,
     * removing or retyping a field makes previously serialized instances unreadable.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        /**
         * Boxed Long, null until set; unboxing it then throws NullPointerException.
         */
        private Long learnerId;
        private String learnerName;
        /**
         * memberAccountId and serialNumber are plain strings kept as given, and nothing links them
         * to learnerId.
         */
        private String memberAccountId;
        private String serialNumber;
        private String avatar;
        private int sex;
        /**
         * bmi is held as text and never parsed here, while bodyFatRate and fitnessScore are ints
         * that start at 0, so only bmi can carry a decimal value.
         */
        private String bmi;
        private int bodyFatRate;
        private int fitnessScore;
        /**
         * isAuthorized, unreadTaskCount and trainerCount are ints stored without checks, and each
         * is 0 until set.
         */
        private int isAuthorized;
        private int unreadTaskCount;
        private int trainerCount;
        /**
         * checkCode is stored and returned unchanged; no method here computes or verifies it.
         */
        private String checkCode;

        public Long getLearnerId() {
            return learnerId;
        }

        public void setLearnerId(Long learnerId) {
            this.learnerId = learnerId;
        }

        public String getLearnerName() {
            return learnerName;
        }

        public void setLearnerName(String learnerName) {
            this.learnerName = learnerName;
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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getBmi() {
            return bmi;
        }

        public void setBmi(String bmi) {
            this.bmi = bmi;
        }

        public int getBodyFatRate() {
            return bodyFatRate;
        }

        public void setBodyFatRate(int bodyFatRate) {
            this.bodyFatRate = bodyFatRate;
        }

        public int getFitnessScore() {
            return fitnessScore;
        }

        public void setFitnessScore(int fitnessScore) {
            this.fitnessScore = fitnessScore;
        }

        public int getIsAuthorized() {
            return isAuthorized;
        }

        public void setIsAuthorized(int isAuthorized) {
            this.isAuthorized = isAuthorized;
        }

        public int getUnreadTaskCount() {
            return unreadTaskCount;
        }

        public void setUnreadTaskCount(int unreadTaskCount) {
            this.unreadTaskCount = unreadTaskCount;
        }

        public int getTrainerCount() {
            return trainerCount;
        }

        public void setTrainerCount(int trainerCount) {
            this.trainerCount = trainerCount;
        }

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }
    }
}
