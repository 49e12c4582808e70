/*
 * Builds the image init message. Its payload is the control data passed in, set directly with no
 * prefix, such as the bytes NandPushInfo.getCtrlData reads from the control file.
 */
package com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND image init (0x20): the control file. Answered by 0x21.
 */
public class SFOTANandHcpuTaskImageInitRequestExt extends SFOtaRequestPacket {
    public SFOTANandHcpuTaskImageInitRequestExt(byte[] ctrlData) {
        super(NandMessageType.DFU_IMAGE_INIT_REQUEST_EXT);
        setReservedData(ctrlData);
    }
}
