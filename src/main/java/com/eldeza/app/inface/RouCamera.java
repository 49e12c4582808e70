/*
 * Declares one no-argument callback for implementers to provide.
 */
package com.eldeza.app.inface;

public interface RouCamera {

    void rouCamera();

}
