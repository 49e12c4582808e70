/*
 * Version numbers NorModule uses to pick the response parser and image task.
 */
package com.lordanix.sifliotasdk.modules.nor;

public class NorVersion {
    public static final int NOR_V1 = 1;
    public static final int NOR_V2 = 2;
}
