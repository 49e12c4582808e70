package com.lordanix.sifliotasdk.modules.nand.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND resource file start (0x18): 4 byte file number (from 1), 1 byte response frequency, 4 byte length, 4 byte packet count, 2 byte name length, name with path. Answered by 0x19.
 */
public class SFOTANandResTaskFileStartRequest extends SFOtaRequestPacket {
    public SFOTANandResTaskFileStartRequest(int fileNumber, int responseFrequency, int length, int packetCount, byte[] nameData) {
        super(NandMessageType.DFU_FILE_START_REQUEST);
        byte[] name = nameData == null ? new byte[0] : nameData;
        byte[] d = ByteUtil.mergeArrays(ByteUtil.intTo4Bytes(fileNumber), ByteUtil.intTo1Bytes(responseFrequency));
        d = ByteUtil.mergeArrays(d, ByteUtil.intTo4Bytes(length));
        d = ByteUtil.mergeArrays(d, ByteUtil.intTo4Bytes(packetCount));
        d = ByteUtil.mergeArrays(d, ByteUtil.intTo2Bytes(name.length));
        setReservedData(ByteUtil.mergeArrays(d, name));
    }
}
