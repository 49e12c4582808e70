/*
 * Base for OTA response packets: adds a device result code and a handling counter to the command
 * type held by the base class. The counter starts at 0 and changes only through its setter.
 */
package com.lordanix.sifliotasdk.packet;

public class SFOtaResponsePacket extends SFOtaPacketBase {
    private int result;
    private int handleCount; //处理次数


    protected SFOtaResponsePacket(int commandType, int result) {
        super(commandType);
        this.result = result;
        handleCount = 0;
    }

    public int getResult() {
        return result;
    }

    public int getHandleCount() {
        return handleCount;
    }

    public void setHandleCount(int handleCount) {
        this.handleCount = handleCount;
    }
}
