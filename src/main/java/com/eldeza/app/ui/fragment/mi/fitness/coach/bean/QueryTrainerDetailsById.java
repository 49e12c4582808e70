/*
 * Holds a reply made of a numeric code, a message and one CoachBean; the accessors only read and
 * write the fields, so any field never set reads as 0 or null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean;

/**
 * Public detail of one coach (the same fields as a coach list entry).
 */
public class QueryTrainerDetailsById {
    private int code;
    private String msg;
    private CoachBean data;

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

    public CoachBean getData() {
        return data;
    }

    public void setData(CoachBean data) {
        this.data = data;
    }
}
