/*
 * Base of every reader request. The command type is cast to one byte and put before the optional
 * data, and mashal joins the two with ByteUtil.mergeArrays. Subclasses fix the type and set the
 * data in their constructors.
 */
package com.lordanix.siflireadersdk.packet.request;

import com.lordanix.siflicore.util.ByteUtil;

/**
 * A reader request: 1 byte command type (SFReaderCommandType) followed by its data, if any.
 */
public class SFReaderRequestPacket {
    private final int commandType;
    private byte[] reservedData;

    public SFReaderRequestPacket(int commandType) {
        this.commandType = commandType;
    }

    public int getCommandType() {
        return commandType;
    }

    public void setReservedData(byte[] reservedData) {
        this.reservedData = reservedData;
    }

    public byte[] getReservedData() {
        return reservedData;
    }

    public byte[] mashal() {
        return ByteUtil.mergeArrays(new byte[]{(byte) commandType}, reservedData);
    }
}
