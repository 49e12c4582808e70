/*
 * Wraps a single faceState string in a Serializable bean; it stays null until setFaceState is
 * called.
 */
package com.eldeza.app.bean.female;

import java.io.Serializable;

public class FaceState implements Serializable {
    private String faceState;

    public String getFaceState() {
        return faceState;
    }

    public void setFaceState(String faceState) {
        this.faceState = faceState;
    }
}
