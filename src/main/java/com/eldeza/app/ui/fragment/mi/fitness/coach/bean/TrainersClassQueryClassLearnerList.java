/*
 * Carries a code, a message and a plain list of StudentBean entries with no paging fields, so one
 * object holds the whole list.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean;
import java.util.List;

/**
 * Learners of one class.
 */
public class TrainersClassQueryClassLearnerList {
    private int code;
    private String msg;
    private List<StudentBean> data;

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

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<StudentBean> getData() {
        return data;
    }

    public void setData(List<StudentBean> data) {
        this.data = data;
    }
}
