/*
 * Reply wrapper whose data list reuses MarkPoint.MarkersBean. LocusAc.markPointList removes all
 * drawn marks and then draws one marker per entry, drawing none when data is null.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

import java.util.List;

/**
 * Mark points of a team stored on the server (adventureData/markPoint/list).
 */
public class MarkPointList {
    private int code;
    private String msg;
    private List<MarkPoint.MarkersBean> data;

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

    public List<MarkPoint.MarkersBean> getData() {
        return data;
    }

    public void setData(List<MarkPoint.MarkersBean> data) {
        this.data = data;
    }
}
