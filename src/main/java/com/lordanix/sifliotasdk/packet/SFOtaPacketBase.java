package com.lordanix.sifliotasdk.packet;

/**
 * Every OTA message starts with its 16-bit command type.
 */
public class SFOtaPacketBase {
    private final int commandType;

    protected SFOtaPacketBase(int commandType) {
        this.commandType = commandType;
    }

    public int getCommandType() {
        return commandType;
    }
}
