/*
 * Builds the image init completed message. Its one-byte payload is 1 when resume is used and 0
 * otherwise. The message adds nothing else to the base request.
 */
package com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND image init completed (0x22): 1 byte resume; no answer.
 */
public class SFOTANandHcpuTaskImageInitCompletedExt extends SFOtaRequestPacket {
    public SFOTANandHcpuTaskImageInitCompletedExt(boolean useResume) {
        super(NandMessageType.DFU_IMAGE_INIT_COMPLETED_EXT);
        setReservedData(ByteUtil.intTo1Bytes(useResume ? 1 : 0));
    }
}
