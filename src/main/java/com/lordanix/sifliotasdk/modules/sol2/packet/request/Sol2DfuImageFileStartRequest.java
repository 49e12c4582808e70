package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * command 0x2F (file start) for an image, body:
 * +----------+-----------+------------+---------+-------------+--------+
 * |  1 byte  |  4 byte   |   4 byte   | 1 byte  |   4 byte    | 1 byte |
 * +----------+-----------+------------+---------+-------------+--------+
 * | fileType | fileBytes | sliceCount | imageID | load offset | resume |
 * +----------+-----------+------------+---------+-------------+--------+
 * The offset is sent as given (already lowest byte first). Answered by Sol2DfuFileStartResponse.
 */
public class Sol2DfuImageFileStartRequest extends SFOtaRequestPacket {
    public Sol2DfuImageFileStartRequest(int fileType, long fileBytes, int sliceCount, int imageID, byte[] hexOffset, boolean resume) {
        super(0x2F);
        byte[] offset = ByteUtil.copyFrom(hexOffset, 0, 4);
        byte[] data = ByteUtil.intTo1Bytes(fileType);
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo4Bytes((int) fileBytes));
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo4Bytes(sliceCount));
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo1Bytes(imageID));
        data = ByteUtil.mergeArrays(data, offset);
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo1Bytes(resume ? 1 : 0));
        setReservedData(data);
    }
}
