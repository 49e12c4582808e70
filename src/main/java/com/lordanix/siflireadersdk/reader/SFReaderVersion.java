/*
 * SDK version string, logged by init and on each startTask call.
 */
package com.lordanix.siflireadersdk.reader;

public final class SFReaderVersion {
    public static final String Version = "1.0.8";
}
