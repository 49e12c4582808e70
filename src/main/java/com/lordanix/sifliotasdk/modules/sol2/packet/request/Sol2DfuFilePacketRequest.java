package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * command 0x31, one slice of the current file, body:
 * +-------------+---------+----------+-------------+---------+
 * |   4 byte    | 2 byte  |  1 byte  |   2 byte    | N byte  |
 * +-------------+---------+----------+-------------+---------+
 * | packetIndex | fileId  | fileType | N (data len)|  data   |
 * +-------------+---------+----------+-------------+---------+
 * packetIndex counts from 1; fileId is the 1-based resource file index or the image ID. The watch
 * answers (0x32) only every n-th packet, n being the response frequency it gave.
 */
public class Sol2DfuFilePacketRequest extends SFOtaRequestPacket {
    private final int packetIndex;

    public Sol2DfuFilePacketRequest(int packetIndex, int fileId, int dataLength, int fileType, byte[] data) {
        super(0x31);
        this.packetIndex = packetIndex;
        byte[] body = ByteUtil.intTo4Bytes(packetIndex);
        body = ByteUtil.mergeArrays(body, ByteUtil.intTo2Bytes(fileId));
        body = ByteUtil.mergeArrays(body, ByteUtil.intTo1Bytes(fileType));
        body = ByteUtil.mergeArrays(body, ByteUtil.intTo2Bytes(dataLength));
        setReservedData(ByteUtil.mergeArrays(body, data));
    }

    public int getPacketIndex() {
        return packetIndex;
    }
}
