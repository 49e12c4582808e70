package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

/**
 * Reply of adding a learner: data tells whether it was added.
 */
public class AddLearner {
    private int code;
    private String msg;
    private boolean data;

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

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
