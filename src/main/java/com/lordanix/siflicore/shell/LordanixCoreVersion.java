/*
 * Holds the version string that both shells log when constructed.
 */
package com.lordanix.siflicore.shell;

public class LordanixCoreVersion {
    public static final String VERSION = "1.2.7";
}
