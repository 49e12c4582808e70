package com.lordanix.siflireadersdk.packet.response;

/**
 * A parsed reader response: its type and, where the type has them, the announced total length,
 * the data packet id and the data.
 */
public class SFReaderResponsePacket {
    private final int commandType;
    private final long totalLength;
    private final int dataId;
    private final byte[] payload;

    public SFReaderResponsePacket(int commandType, long totalLength, int dataId, byte[] payload) {
        this.commandType = commandType;
        this.totalLength = totalLength;
        this.dataId = dataId;
        this.payload = payload;
    }

    public int getCommandType() {
        return commandType;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public int getDataId() {
        return dataId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
