package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

/**
 * Common reply whose data is a single value (an id or a name), e.g. delete, add, create.
 */
public class TrainersDelete {
    private int code;
    private String data;
    private String msg;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
