/*
 * Holds a reply code, a message and a DataBean with two ints, heartRateAlert and
 * heartRateThreshold, which are stored without range checks.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

/**
 * Heart-rate alarm of a class or learner: alert on/off (0 off) and threshold in bpm (0 unset).
 */
public class QueryHeartRateAlarmSetting {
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
         * Both start at 0 when the bean is created, so a bean whose data was never filled reads
         * the same as one set to 0.
         */
        private int heartRateAlert;
        private int heartRateThreshold;

        public int getHeartRateAlert() {
            return heartRateAlert;
        }

        public void setHeartRateAlert(int heartRateAlert) {
            this.heartRateAlert = heartRateAlert;
        }

        public int getHeartRateThreshold() {
            return heartRateThreshold;
        }

        public void setHeartRateThreshold(int heartRateThreshold) {
            this.heartRateThreshold = heartRateThreshold;
        }
    }
}
