/*
 * Builds the 0x2F body that opens one resource file, writing type, index, sizes, progress, phone
 * type and name in a fixed order. The constructor stores the values and calls build. setPhoneType
 * changes one field and calls build again, so the body always matches the current fields.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFPhoneType;

import java.nio.charset.StandardCharsets;

/**
 * command 0x2F (file start) for a resource file, body:
 * +---------+-----------+-----------+------------+-----------+-----------+-------------+----------+
 * | 1 byte  |  4 byte   |  4 byte   |   4 byte   |  4 byte   |  1 byte   |   2 byte    |  N byte  |
 * +---------+-----------+-----------+------------+-----------+-----------+-------------+----------+
 * |fileType | fileIndex | fileBytes | sliceCount | completed | PhoneType | N (name len)| name     |
 * +---------+-----------+-----------+------------+-----------+-----------+-------------+----------+
 * fileIndex counts from 1; completed is the bytes of all earlier files. Answered by 0x30.
 */
public class Sol2DfuResourceFileStartRequest extends SFOtaRequestPacket {
    private final int fileType;
    private final int fileIndex;
    private final int fileTotalBytes;
    private final int sliceCount;
    private final int completedBytes;
    private final String fileName;
    /**
     * Defaults to Android; it is the only field that can change after construction.
     */
    private int phoneType = SFPhoneType.ANDROID;

    public Sol2DfuResourceFileStartRequest(int fileType, int fileIndex, int fileTotalBytes, int sliceCount, int completedBytes, String fileName) {
        super(0x2F);
        this.fileType = fileType;
        this.fileIndex = fileIndex;
        this.fileTotalBytes = fileTotalBytes;
        this.sliceCount = sliceCount;
        this.completedBytes = completedBytes;
        this.fileName = fileName;
        build();
    }

    /**
     * Field order must match the watch's layout; the fixed part is 20 bytes (1+4+4+4+4+1+2), so a
     * name "a.bin" of 5 UTF-8 bytes gives a 25-byte body.
     */
    private void build() {
        // A null name is sent as length 0 with no name bytes.
        byte[] name = fileName == null ? new byte[0] : fileName.getBytes(StandardCharsets.UTF_8);
        byte[] data = ByteUtil.intTo1Bytes(fileType);
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo4Bytes(fileIndex));
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo4Bytes(fileTotalBytes));
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo4Bytes(sliceCount));
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo4Bytes(completedBytes));
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo1Bytes(phoneType));
        // The length counts UTF-8 bytes, not characters, so each non-ASCII character adds more
        // than one byte.
        data = ByteUtil.mergeArrays(data, ByteUtil.intTo2Bytes(name.length));
        setReservedData(ByteUtil.mergeArrays(data, name));
    }

    /**
     * Replaces the whole body rather than patching the phone type byte in place.
     */
    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
        build();
    }
}
