package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * command 0x33, end of one file, body:
 * +----------+--------+-----------+
 * |  1 byte  | 2 byte |  1 byte   |
 * +----------+--------+-----------+
 * | fileType | fileId | more file |
 * +----------+--------+-----------+
 * Answered by Sol2DfuFileEndResponse (0x34).
 */
public class Sol2DfuFileEndRequest extends SFOtaRequestPacket {
    public Sol2DfuFileEndRequest(boolean more, int fileType, int fileId) {
        super(0x33);
        byte[] body = ByteUtil.mergeArrays(ByteUtil.intTo1Bytes(fileType), ByteUtil.intTo2Bytes(fileId));
        setReservedData(ByteUtil.mergeArrays(body, ByteUtil.intTo1Bytes(more ? 1 : 0)));
    }
}
