/*
 * Models a reply of emotion durations: code and msg describe the reply, and data holds one
 * DataBean per date, each with separate happy, peaceful and displeasure times.
 */
package com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean;

import java.util.List;

/**
 * Emotion durations per day (week/month) or per month (year; date yyyy-MM).
 */
public class SentimentWeekOrMonth {
    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The same field carries either a day or a month, so a reader has to know which view asked
         * for it before parsing.
         */
        private String date;
        /**
         * An unset int reads as 0, so a missing duration cannot be told apart from zero time.
         */
        private int happyTime;
        private int peacefulTime;
        /**
         * No total is stored; a date's sum has to be added up from the three fields.
         */
        private int displeasureTime;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getHappyTime() {
            return happyTime;
        }

        public void setHappyTime(int happyTime) {
            this.happyTime = happyTime;
        }

        public int getPeacefulTime() {
            return peacefulTime;
        }

        public void setPeacefulTime(int peacefulTime) {
            this.peacefulTime = peacefulTime;
        }

        public int getDispleasureTime() {
            return displeasureTime;
        }

        public void setDispleasureTime(int displeasureTime) {
            this.displeasureTime = displeasureTime;
        }
    }
}
