/*
 * Holds a reply code, a message and a nested DataBean carrying one int. data stays null until
 * setData is called, so reading isAuthorized through getData() before then throws
 * NullPointerException.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

/**
 * Whether the learner lets coaches see the data (data.isAuthorized 1 yes, 0 no).
 */
public class QueryDataAuthorization {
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
         * Stored as given with no range check, and 0 until set.
         */
        private int isAuthorized;

        public int getIsAuthorized() {
            return isAuthorized;
        }

        public void setIsAuthorized(int isAuthorized) {
            this.isAuthorized = isAuthorized;
        }
    }
}
