/*
 * Holds a reply code, a message and a DataBean with one page of Records. Values are only stored by
 * the setters, and data and records are null until those setters run.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

import java.util.List;

/**
 * Page of body-fat-rate records of a learner.
 */
public class QueryFitnessFatRateList {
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
         * The three ints start at 0 and are kept as given; none is derived from or checked against
         * records.
         */
        private int current;
        private int size;
        private int total;
        private List<Records> records;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the stored list itself, so changes made through it affect this bean.
         */
        public List<Records> getRecords() {
            return records;
        }

        public void setRecords(List<Records> records) {
            this.records = records;
        }
    }
}
