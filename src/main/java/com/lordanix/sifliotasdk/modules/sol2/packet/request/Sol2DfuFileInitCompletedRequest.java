package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFPhoneType;

import java.nio.charset.StandardCharsets;

/**
 * command 0x2D, body:
 * +-------------+-----------+------------+-----------+-------------+-----------+
 * |   1 byte    |  1 byte   |   4 byte   |  1 byte   |   2 byte    |  N byte   |
 * +-------------+-----------+------------+-----------+-------------+-----------+
 * | resumeState | with path | totalBlock | PhoneType | N (name len)| file name |
 * +-------------+-----------+------------+-----------+-------------+-----------+
 * The name is the first resource file's (UTF-8), empty when sent without path.
 * Answered by Sol2DfuFileInitCompletedResponse (0x2E).
 */
public class Sol2DfuFileInitCompletedRequest extends SFOtaRequestPacket {
    private final int resumeState;
    private final boolean sendWithPath;
    private final int totalBlock;
    private final String fileName;
    private int phoneType = SFPhoneType.ANDROID;

    public Sol2DfuFileInitCompletedRequest(int resumeState, boolean sendWithPath, int totalBlock, String fileName) {
        super(0x2D);
        this.resumeState = resumeState;
        this.sendWithPath = sendWithPath;
        this.totalBlock = totalBlock;
        this.fileName = fileName;
        build();
    }

    private void build() {
        byte[] name = fileName == null ? new byte[0] : fileName.getBytes(StandardCharsets.UTF_8);
        byte[] data = ByteUtil.mergeArrays(ByteUtil.intTo1Bytes(resumeState), ByteUtil.intTo1Bytes(sendWithPath ? 1 : 0));
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo4Bytes(totalBlock));
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo1Bytes(phoneType));
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo2Bytes(name.length));
        setReservedData(ByteUtil.mergeArrays(data, name));
    }

    /**
     * Re-encodes the body with this phone type (SFPhoneType).
     */
    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
        build();
    }
}
