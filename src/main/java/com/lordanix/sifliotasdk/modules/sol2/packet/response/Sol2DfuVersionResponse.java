/*
 * Response to the version query, built from 0x29 and a result code, exposing the device's protocol
 * version and whether a reboot is needed; both values come straight from the constructor
 * arguments.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * model:
 *        +----------+-----------+-----------+
 *        |  2 byte  |   3 byte  |   1 byte  |
 *        +----------+-----------+-----------+
 *        | code[N+1]|  和请求时持平 |需要补充 FF|
 *        +----------+-----------+-----------+
 */
public class Sol2DfuVersionResponse extends SFOtaResponsePacket {

    public Sol2DfuVersionResponse(int code, int otaVersion, boolean needReboot) {
        super(0x29, code);
        this.otaVersion = otaVersion;
        this.needReboot = needReboot;
    }

    private int result;
    private int otaVersion;
    private boolean needReboot;

    public int getOtaVersion() {
        return otaVersion;
    }

    public boolean isNeedReboot() {
        return needReboot;
    }
}
