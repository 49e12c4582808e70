/*
 * Builds the packet that closes a NAND image transmission; it takes no arguments, so every
 * instance carries the same body.
 */
package com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND image transmission end (0x0C): 1 reserved byte. Answered by 0x0D.
 */
public class SFOTANandHcpuTaskImageTransEndRequest extends SFOtaRequestPacket {
    public SFOTANandHcpuTaskImageTransEndRequest() {
        // The message type comes from NandMessageType, so this packet and its answer use that
        // table's numbering.
        super(NandMessageType.DFU_IMAGE_TRANSMISSION_END);
        // The only body byte is always written as 0.
        setReservedData(ByteUtil.intTo1Bytes(0));
    }
}
