package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * command 0x2A, body: 1 byte needReboot (1 = reboot into the upgrade mode now, 0 = go on). No
 * response: with a reboot the watch drops the link; without, file init follows the write.
 */
public class Sol2DfuRebootCmdRequest extends SFOtaRequestPacket {
    private final boolean needReboot;

    public Sol2DfuRebootCmdRequest(boolean needReboot) {
        super(0x2A);
        this.needReboot = needReboot;
        setReservedData(ByteUtil.intTo1Bytes(needReboot ? 1 : 0));
    }

    public boolean isNeedReboot() {
        return needReboot;
    }
}
