/*
 * Single-method callback that hands one string to its implementer.
 */
package com.eldeza.app.ui.fragment.sb.man.map.broadcast;

public interface RouMapInstall {

    void rouMapInstallError(String str);
}
