/*
 * Holds one store entry's name and three independent flags, selected, delete and add; nothing here
 * keeps the flags exclusive, so a caller sets whatever combination it needs.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.excel.bean;

/**
 * One store chip of the export screen.
 */
public class StoresBean {
    private String name;
    private boolean selected;
    private boolean delete;
    private boolean add;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
