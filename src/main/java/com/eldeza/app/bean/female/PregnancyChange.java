/*
 * Holds one week's pregnancy information as plain values: the week number as an int and six text
 * fields for crown-rump length, fetus weight and size, changes in fetus and mother, and dietary
 * advice. An instance is built through its single constructor and then read or changed through
 * matching getters and setters, with no check on any value. It implements Serializable, and every
 * field is an int or a String, so Java serialization can write an instance whole.
 */
package com.eldeza.app.bean.female;

import java.io.Serializable;

public class PregnancyChange implements Serializable{
    private int pregnancyWeeks;
    private String crownRumpLength;
    private String fetusWeight;
    private String fetusSize;
    private String fetusChange;
    private String motherChange;
    private String dietaryAdvice;

    /**
     * Assigns all seven values in parameter order; length, weight and size arrive as text, so
     * their units and formatting stay exactly as the caller gives them.
     */
    public PregnancyChange(int pregnancyWeeks, String crownRumpLength, String fetusWeight, String fetusSize, String fetusChange, String motherChange, String dietaryAdvice) {
        this.pregnancyWeeks = pregnancyWeeks;
        this.crownRumpLength = crownRumpLength;
        this.fetusWeight = fetusWeight;
        this.fetusSize = fetusSize;
        this.fetusChange = fetusChange;
        this.motherChange = motherChange;
        this.dietaryAdvice = dietaryAdvice;
    }

    public int getPregnancyWeeks() {
        return pregnancyWeeks;
    }

    public void setPregnancyWeeks(int pregnancyWeeks) {
        this.pregnancyWeeks = pregnancyWeeks;
    }

    public String getCrownRumpLength() {
        return crownRumpLength;
    }

    public void setCrownRumpLength(String crownRumpLength) {
        this.crownRumpLength = crownRumpLength;
    }

    public String getFetusWeight() {
        return fetusWeight;
    }

    public void setFetusWeight(String fetusWeight) {
        this.fetusWeight = fetusWeight;
    }

    public String getFetusSize() {
        return fetusSize;
    }

    public void setFetusSize(String fetusSize) {
        this.fetusSize = fetusSize;
    }

    public String getFetusChange() {
        return fetusChange;
    }

    public void setFetusChange(String fetusChange) {
        this.fetusChange = fetusChange;
    }

    public String getMotherChange() {
        return motherChange;
    }

    public void setMotherChange(String motherChange) {
        this.motherChange = motherChange;
    }

    public String getDietaryAdvice() {
        return dietaryAdvice;
    }

    public void setDietaryAdvice(String dietaryAdvice) {
        this.dietaryAdvice = dietaryAdvice;
    }
}
