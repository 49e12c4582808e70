/*
 * Holds a route id and a new route name as two strings; the snake_case field names are used as
 * they stand, and both stay null until set.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

/**
 * Body of the rename-route request.
 */
public class LocusName {
    private String road_id;
    private String road_name;

    public String getRoad_id() {
        return road_id;
    }

    public void setRoad_id(String road_id) {
        this.road_id = road_id;
    }

    public String getRoad_name() {
        return road_name;
    }

    public void setRoad_name(String road_name) {
        this.road_name = road_name;
    }
}
