/*
 * Callback interface with three no-argument notifications and one that receives raw bytes.
 */
package com.eldeza.app.inface;

public interface RouHeart {
    void rouHearUdp();
    void rouHeartSc();
    void rouHeartEr();
    void rouByteData(byte[] byteData);
}
