/*
 * Holds the two paging values, current and size, sent with an action type list request. The
 * constructor sets both, and nothing checks their range, so zero or negative values pass as given.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean;

/**
 * Body of the action type page request.
 */
public class GetActionTypeListReq {
    private int current;
    private int size;

    public GetActionTypeListReq(int current, int size) {
        this.current = current;
        this.size = size;
    }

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
}
