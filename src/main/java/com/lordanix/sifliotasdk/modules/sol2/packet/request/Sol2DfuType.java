/*
 * Upgrade-type codes: 0x01 for a ROM zip upgrade, 0x02 for a watchface.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.request;

public class Sol2DfuType {
    /**
     * rom zip文件
     */
    public static final int OTA = 0x01;

    /**
     * 表盘
     */
    public static final int WATCHFACE = 0x02;
}
