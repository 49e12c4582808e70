/* Stand-in for the gzuliyujiang AndroidPicker address picker (not served here): a province and its cities. */
package com.github.gzuliyujiang.wheelpicker.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceEntity implements Serializable {
    private String code = "";
    private String name = "";
    private List<CityEntity> cityList = new ArrayList<>();

    public ProvinceEntity() {
    }

    public ProvinceEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<CityEntity> getCityList() { return cityList; }
    public void setCityList(List<CityEntity> cityList) { this.cityList = cityList == null ? new ArrayList<CityEntity>() : cityList; }

    @Override
    public String toString() {
        return name;
    }
}
