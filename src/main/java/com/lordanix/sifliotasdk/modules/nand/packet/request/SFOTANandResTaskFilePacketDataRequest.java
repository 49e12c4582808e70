package com.lordanix.sifliotasdk.modules.nand.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND resource data (0x1A): 4 byte packet index (from 1), 2 byte length, data. Answered (0x1B) every n-th packet.
 */
public class SFOTANandResTaskFilePacketDataRequest extends SFOtaRequestPacket {
    public SFOTANandResTaskFilePacketDataRequest(int packetIndex, byte[] data) {
        super(NandMessageType.DFU_FILE_PACKET_DATA);
        setReservedData(ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.intTo4Bytes(packetIndex), ByteUtil.intTo2Bytes(data.length)), data));
    }
}
