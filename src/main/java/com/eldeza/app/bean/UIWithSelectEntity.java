package com.eldeza.app.bean;

import java.io.Serializable;

/**
 * A list item with a selected flag around its data.
 */
public class UIWithSelectEntity<T> implements Serializable {
    private T data;
    private boolean isSelected;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
