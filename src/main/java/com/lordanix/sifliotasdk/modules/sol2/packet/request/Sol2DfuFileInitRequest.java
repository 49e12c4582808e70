/*
 * Builds the file-init packet that announces an upgrade. The constructor stores the upgrade type,
 * file count, total byte count, MD5 and alignment. It then encodes them, with the protocol version
 * and the phone type, into the body in the order of the table above. The body is fixed at
 * construction, and the phone type written there is always Android.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2OtaVersion;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFPhoneType;

/**
 * model:OtaUpgradeFileCompareParam, body:
 * +-------------+---------+------------+--------------+----------------+---------------+----------+
 * |   2 byte    | 2 byte  |  4 byte    |   4 byte     |    N byte      |   1 byte      |  1 byte  |
 * +-------------+---------+------------+--------------+----------------+---------------+----------+
 * | OtaVersion  |  OtaType|文件个数     | 文件字节总数   |      md5       |   PhoneType   |  align   |
 * +-------------+---------+------------+--------------+----------------+---------------+----------+
 */
public class Sol2DfuFileInitRequest extends SFOtaRequestPacket {

    public Sol2DfuFileInitRequest(int otaType, int fileCount, int fileTotalBytes, byte[] md5, int align ) {
        super(0x2B);
        this.otaType = otaType;
        this.fileCount = fileCount;
        this.fileLength = fileTotalBytes;
        this.fileMd5 = md5;
        this.phoneType = SFPhoneType.ANDROID;
        this.align = align;

        // otaVersion comes from its field initializer, which runs before this constructor body, so
        // it already holds Sol2OtaVersion.OTA_VERSION here.
        byte[] _otaVersionBytes = ByteUtil.intTo2Bytes(otaVersion);
        byte[] _otaTypeBytes = ByteUtil.intTo2Bytes(otaType);
        byte[] _fileCountBytes = ByteUtil.intTo4Bytes(fileCount);
        byte[] _fileTotalBytes = ByteUtil.intTo4Bytes(fileTotalBytes);
        byte[] _phoneTypeBytes = ByteUtil.intTo1Bytes(phoneType);
        byte[] _alignBytes = ByteUtil.intTo1Bytes(align);


        byte[] mergedData = ByteUtil.mergeArrays(_otaVersionBytes, _otaTypeBytes);
        mergedData = ByteUtil.mergeArrays(mergedData, _fileCountBytes);
        mergedData = ByteUtil.mergeArrays(mergedData, _fileTotalBytes);
        // The MD5 bytes are copied at whatever length they have; with a 16-byte MD5 the body is
        // 2+2+4+4+16+1+1 = 30 bytes.
        mergedData = ByteUtil.mergeArrays(mergedData, fileMd5);
        mergedData = ByteUtil.mergeArrays(mergedData, _phoneTypeBytes);
        mergedData = ByteUtil.mergeArrays(mergedData, _alignBytes);
        this.setReservedData(mergedData);

    }

    private int otaType;
    /**
     * 文件个数
     */
    private int fileCount;
    /**
     * 文件字节总数
     */
    private int fileLength;
    /**
     * 文件md5
     */
    private byte[] fileMd5;

    /**
     * ota版本
     */
    private int otaVersion = Sol2OtaVersion.OTA_VERSION;

    private int phoneType;

    private int align;

    /**
     * Changes only the field; the body was already encoded in the constructor and is not rebuilt
     * by this call.
     */
    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }
}
