/*
 * Builds one watchface video data packet. The constructor first checks the slice type. It then
 * encodes a 12-byte header (total file length, slice index, data length, slice type and one
 * reserved byte), appends the slice bytes and stores the result as the packet body. The arguments
 * are also kept in fields, but only the slice type and the reply flag can be read back.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * body:
 * +----------+--------+---------+----------+---------+-----------+
 * |  4 byte  | 4 byte | 2 byte  |  1 byte  | 1 byte  |  N byte   |
 * +----------+--------+---------+----------+---------+-----------+
 * | 文件总长度 |  序号   | 数据长度 | 分片类型  |  保留位  |  文件数据  |
 * +----------+--------+---------+----------+---------+-----------+
 */
public class SFWatchfaceVideoDataRequest extends SFOtaRequestPacket {
    /**
     *
     * @param index 序号
     * @param dataLen 数据长度
     * @param fileData 文件数据
     * @param dataType 分片类型，详见SFWatchfaceVideoDataType
     * @param fileLen 文件总长度
     * @param clock240 保留位
     * @param needRsp 是否需要回复
     * @throws SFException 分片类型不支持
     */
    public SFWatchfaceVideoDataRequest(int dataType, int fileLen, int index, int dataLen, byte[] fileData, byte clock240, boolean needRsp) throws SFException {
        super(0x3B);
        // Only SINGLE, FIRST, CONTINUE and LAST (0 to 3) are accepted; any other value throws
        // before any field or body is set.
        if (dataType < 0 || dataType > 3) {
            throw new SFException(SFOTAErrorCode.DEBUG_ERROR, "not support data type=" + dataType + ",please construct by other method");
        }
        this.dataType = dataType;
        this.fileLen = fileLen;
        this.dataLen = dataLen;
        this.fileData = fileData;
        this.index = index;
        // needRsp is kept only on the object and is never written into the body.
        this.needRsp = needRsp;
        // dataLen is encoded as the caller passes it and is not computed from fileData.length.
        byte[] _fileTotalBytes = ByteUtil.intTo4Bytes(fileLen);
        byte[] _readIndexBytes = ByteUtil.intTo4Bytes(index);
        //文件字节数组长度
        byte[] _fileByteSizeBytes = ByteUtil.intTo2Bytes(dataLen);
        byte[] _dataTypeBytes = ByteUtil.intTo1Bytes(dataType);
        byte[] _dataClock240Bytes = new byte[]{clock240};

        //合并byte数组
        byte[] mergedData = ByteUtil.mergeArrays(_fileTotalBytes, _readIndexBytes);
        mergedData = ByteUtil.mergeArrays(mergedData, _fileByteSizeBytes);
        mergedData = ByteUtil.mergeArrays(mergedData, _dataTypeBytes);
        mergedData = ByteUtil.mergeArrays(mergedData, _dataClock240Bytes);

        // Example: a 100-byte slice gives a 112-byte body, the 12 header bytes followed by the
        // slice.
        mergedData = ByteUtil.mergeArrays(mergedData, fileData);


        this.setReservedData(mergedData);
    }

    private byte[] fileData;
    private int index;
    private int fileLen;
    private int dataLen;
    private int dataType;
    private boolean needRsp;

    public int getDataType() {
        return dataType;
    }

    public boolean isNeedRsp() {
        return needRsp;
    }
}
