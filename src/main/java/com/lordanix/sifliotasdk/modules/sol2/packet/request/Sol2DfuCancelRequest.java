/*
 * Builds the cancel packet from base value 0x38 with a fixed two-byte body that encodes zero; it
 * takes no arguments.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * model:OtaUpgradeCancelParam
 *
 */
public class Sol2DfuCancelRequest extends SFOtaRequestPacket {
    public Sol2DfuCancelRequest() {
        //TODO 放到配置中
        super(0x38);
        //设置一个默认值
        this.setReservedData(ByteUtil.intTo2Bytes(0));
    }
}
