/*
 * Carries a code, a message and a DataBean with one class's trainer id, check code and learner
 * count; the accessors neither check nor convert values.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

/**
 * Detail of one class: owner, join code and learner count.
 */
public class TrainersClassQueryFitnessClassDetail {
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

    /**
     * trainerId and checkCode stay null until set, while learnerCount defaults to 0, so a missing
     * count cannot be told apart from a class with no learners.
     */
    public static class DataBean {
        private String trainerId;
        private String checkCode;
        private int learnerCount;

        public String getTrainerId() {
            return trainerId;
        }

        public void setTrainerId(String trainerId) {
            this.trainerId = trainerId;
        }

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        public int getLearnerCount() {
            return learnerCount;
        }

        public void setLearnerCount(int learnerCount) {
            this.learnerCount = learnerCount;
        }
    }
}
