package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3DfuFileType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * command 0x2F (file start) for the control file, body:
 * +----------+-------------+-----------+
 * |  1 byte  |   4 byte    |  N byte   |
 * +----------+-------------+-----------+
 * | fileType | N (ctrl len)| ctrl data |
 * +----------+-------------+-----------+
 * fileType is OTA_CTRL_FILE (2). Answered by Sol2DfuCtrlFileStartResponse (0x30), which carries the
 * watch's resume point.
 */
public class Sol2DfuCtrlFileStartRequest extends SFOtaRequestPacket {
    public Sol2DfuCtrlFileStartRequest(byte[] ctrlData) {
        super(0x2F);
        byte[] data = ctrlData == null ? new byte[0] : ctrlData;
        byte[] head = ByteUtil.mergeArrays(ByteUtil.intTo1Bytes(OtaV3DfuFileType.OTA_CTRL_FILE), ByteUtil.intTo4Bytes(data.length));
        setReservedData(ByteUtil.mergeArrays(head, data));
    }
}
