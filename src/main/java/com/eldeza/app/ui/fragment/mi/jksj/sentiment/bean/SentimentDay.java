/*
 * Models a reply carrying one day's emotion marks: code and msg describe the reply, and data lists
 * DataBean entries, each an emotionType number with an inputTime string.
 */
package com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean;

import java.util.List;

/**
 * Emotion marks of one day: each with its type and input time (HH:mm).
 */
public class SentimentDay {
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

    /**
     * Static nested, so entries can be created without a SentimentDay instance.
     */
    public static class DataBean {
        private int emotionType;
        /**
         * inputTime stays a string; nothing here parses or checks its format.
         */
        private String inputTime;

        public int getEmotionType() {
            return emotionType;
        }

        public void setEmotionType(int emotionType) {
            this.emotionType = emotionType;
        }

        public String getInputTime() {
            return inputTime;
        }

        public void setInputTime(String inputTime) {
            this.inputTime = inputTime;
        }
    }
}
