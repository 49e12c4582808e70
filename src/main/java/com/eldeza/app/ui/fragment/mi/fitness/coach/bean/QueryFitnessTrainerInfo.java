/*
 * Holds a reply code, a message and a DataBean with one trainer's profile strings, a sex code and
 * four counts. Every field is only set and read, with no derivation or checks.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

/**
 * The signed-in coach's own card: counts shown on the coach home.
 */
public class QueryFitnessTrainerInfo {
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

    public static class DataBean {
        /**
         * This is a boxed Long, so it is null until set, and unboxing it into a long at that point
         * throws NullPointerException.
         */
        private Long trainerId;
        /**
         * Kept as a String, unlike trainerId; no conversion between the two happens here.
         */
        private String memberAccountId;
        private String trainerName;
        /**
         * nickName and trainerName are separate fields, and nothing here falls back from one to
         * the other.
         */
        private String nickName;
        private String avatar;
        /**
         * Stored as an int code; this class gives its values no meaning, and it starts at 0.
         */
        private int sex;
        private String trainerTag;
        private String branchName;
        /**
         * The four counts start at 0 and are stored as received. None is computed from a list in
         * this class, so a 0 cannot tell a missing value from a real zero.
         */
        private int learnerCount;
        private int courseCount;
        private int teamExerciseClassCount;
        private int taskCount;

        /**
         * Returns the boxed value as is. Callers comparing ids should use equals, because == on
         * Long compares references outside the small cached range.
         */
        public Long getTrainerId() {
            return trainerId;
        }

        public void setTrainerId(Long trainerId) {
            this.trainerId = trainerId;
        }

        public String getMemberAccountId() {
            return memberAccountId;
        }

        public void setMemberAccountId(String memberAccountId) {
            this.memberAccountId = memberAccountId;
        }

        public String getTrainerName() {
            return trainerName;
        }

        public void setTrainerName(String trainerName) {
            this.trainerName = trainerName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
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

        public String getTrainerTag() {
            return trainerTag;
        }

        public void setTrainerTag(String trainerTag) {
            this.trainerTag = trainerTag;
        }

        public String getBranchName() {
            return branchName;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public int getLearnerCount() {
            return learnerCount;
        }

        public void setLearnerCount(int learnerCount) {
            this.learnerCount = learnerCount;
        }

        public int getCourseCount() {
            return courseCount;
        }

        public void setCourseCount(int courseCount) {
            this.courseCount = courseCount;
        }

        public int getTeamExerciseClassCount() {
            return teamExerciseClassCount;
        }

        public void setTeamExerciseClassCount(int teamExerciseClassCount) {
            this.teamExerciseClassCount = teamExerciseClassCount;
        }

        public int getTaskCount() {
            return taskCount;
        }

        public void setTaskCount(int taskCount) {
            this.taskCount = taskCount;
        }
    }
}
