/* Stand-in for the gzuliyujiang AndroidPicker address picker (not served here): a city and its counties. */
package com.github.gzuliyujiang.wheelpicker.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * toString gives the name that the picker columns show, and setting a null county list stores an
 * empty one.
 */
public class CityEntity implements Serializable {
    private String code = "";
    private String name = "";
    private List<CountyEntity> countyList = new ArrayList<>();

    public CityEntity() {
    }

    public CityEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<CountyEntity> getCountyList() { return countyList; }
    public void setCountyList(List<CountyEntity> countyList) { this.countyList = countyList == null ? new ArrayList<CountyEntity>() : countyList; }

    @Override
    public String toString() {
        return name;
    }
}
