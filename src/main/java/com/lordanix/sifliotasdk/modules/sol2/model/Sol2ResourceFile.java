/*
 * Represents one resource file whose device-side content is the file on disk followed by a padding
 * and CRC tail, and serves it as fixed-length slices. The constructor sets the size to the raw
 * file length with an empty tail. paddingByte builds the tail and enlarges totalBytes, and
 * reSliceFile derives the slice count from totalBytes, so padding before reslicing makes the count
 * include the tail. getSliceData adds the tail after the last file bytes and splits it across two
 * slices when it does not fit, which keeps state between calls.
 */
package com.lordanix.sifliotasdk.modules.sol2.model;

import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.siflicore.util.DataTool;
import com.lordanix.siflicore.util.FileUtil;
import com.lordanix.siflicore.util.HexUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;

public class Sol2ResourceFile {

    private final static String TAG = "Sol2ResourceFile";

    private String fileName;//用于设备端命名
    private String filePath;//用于Android端获取源文件
    private int fileType;

    /**
     * Read once in the constructor; getSliceData uses it to tell file bytes apart from tail bytes.
     */
    private long fileLength; //文件长度
    private byte[] paddingAndCrcBytes;//结尾处补齐+crc

    /* runtime */
    private long totalBytes; //总长度 = 文件长度+补齐及crc长度
    private int sliceLength;
    private int sliceCount;
    private boolean isSend;

    /**
     * Filled when the tail is split and cleared once it is returned, so the slice after a split
     * must be requested next.
     */
    private byte[] lastBytes; //最后一块切片拆分为两块时剩余的部分

    public Sol2ResourceFile(String fileName, String filePath, int fileType) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileLength = FileUtil.getFileDataLength(filePath);
        this.totalBytes = this.fileLength;
        this.paddingAndCrcBytes = new byte[0]; //初始化空的，后期再赋值
        this.fileType = fileType;
    }

    public void reSliceFile(int sliceLength) {
        // Uses the current totalBytes, so a later paddingByte call leaves sliceCount stale until
        // this runs again.
        this.sliceLength = sliceLength;
        this.sliceCount = DataTool.computeSliceCount(totalBytes, sliceLength);
    }

    public void paddingByte(byte paddingByte) throws SFException {
        // base crc padding and append
        this.paddingAndCrcBytes = FileUtil.appendCRCWithFile(filePath, paddingByte);
        //修改总大小
        long fileDataLength = FileUtil.getFileDataLength(filePath);
        // totalBytes becomes the current file length plus the tail length, e.g. 790 + 20 = 810,
        // while fileLength keeps its constructor value.
        this.totalBytes = fileDataLength + this.paddingAndCrcBytes.length;

        SFLog.i(TAG, "paddingAndCrcBytes=%s",
                HexUtil.encodeHexStr(this.paddingAndCrcBytes));
    }

    public String briefDes() {
        return String.format("<fileName=%s,length=%d>", fileName, totalBytes);
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getSliceData(int index) throws SFException {
        if (index < 0 || index > sliceCount) {
            SFLog.e(TAG, "watchface file slice index out of band.index=%d,sliceCount=%d,path=%s", index, sliceCount, filePath);
            throw new SFException(SFOTAErrorCode.DEBUG_ERROR, "watchface file slice index out of band.");
        }
        // The branch depends on where the slice starts relative to fileLength: inside the file,
        // exactly at its end, or past it into a split tail.
        int offset = index * sliceLength;
        if (offset < fileLength) {
            byte[] sliceByte = FileUtil.getFileSliceData(filePath, offset, sliceLength);
            if (sliceByte.length == sliceLength) {
                SFLog.i(TAG, "getSliceData sliceIndex=%d,full slice", index);
                return sliceByte;//slice 正常情况下直接返回
            }
            //最后块
            if (sliceByte.length + paddingAndCrcBytes.length <= sliceLength) {
                SFLog.i(TAG, "getSliceData sliceIndex=%d,last slice single", index);
                //只有一块
                return ByteUtil.mergeArrays(sliceByte, paddingAndCrcBytes);
            } else {
                SFLog.i(TAG, "getSliceData sliceIndex=%d,last slice 1/2", index);
                // The tail overflows here. With a 390-byte remainder and a 20-byte tail, the first
                // 10 tail bytes complete this slice and the other 10 wait in lastBytes.
                int beforeLength = sliceLength - sliceByte.length;
                byte[] slice_1 = ByteUtil.copyFrom(paddingAndCrcBytes, 0, beforeLength);
                lastBytes = ByteUtil.copyFrom(paddingAndCrcBytes, beforeLength, paddingAndCrcBytes.length - beforeLength);
                return ByteUtil.mergeArrays(sliceByte, slice_1);
            }
        } else if (offset == fileLength) {
            // The file length is an exact multiple of the slice length, so the whole tail forms
            // its own slice; if no tail was built there is nothing to send and this throws.
            if (paddingAndCrcBytes == null || paddingAndCrcBytes.length == 0) {
                SFLog.e(TAG, "getSliceData paddingAndCrcBytes is null or len =0 at end." +
                        "sliceIndex=%d,sliceCount=%d,fileName=%s", index, sliceCount, fileName);
                throw new SFException(SFOTAErrorCode.V3_SLICE_ERROR, "getSliceData paddingAndCrcBytes is null or len = 0");
            }
            return paddingAndCrcBytes;
        } else {
            // Past the end of the file, the only data left is the held-back part of the tail;
            // without a split just before, this throws.
            if (lastBytes == null) {
                SFLog.e(TAG, "getSliceData lastBytes is null." +
                        "sliceIndex=%d,sliceCount=%d,fileName=%s", index, sliceCount, fileName);
                throw new SFException(SFOTAErrorCode.V3_SLICE_ERROR, "getSliceData lastBytes is null");
            }
            SFLog.i(TAG, "getSliceData sliceIndex=%d,last slice 2/2", index);

            //最后剩余的部分
            byte[] retBytes = lastBytes;
            lastBytes = null;
            return retBytes;
        }
    }

    public int getSliceLen(int index) {
        // Every slice except the last has full length, and the last gets the remainder; e.g. total
        // 1020 with length 400 gives 220 at index 2. An out-of-range index gives 0.
        if (index >= 0 && index < sliceCount) {
            if (index < sliceCount - 1) {
                return sliceLength;
            } else if (index == sliceCount - 1) {
                return (int) (totalBytes - sliceLength * index);
            }
        }
        return 0;
    }

    public long getCompleteBytes(int index) {
        // A file already flagged as sent reports 0 here.
        if (isSend) {
            return 0;
        }
        if (index < 0) {
            return 0;
        }
        if (index >= sliceCount) {
            return totalBytes;
        }
        int sliceIndex = 0;
        long cBytes = 0;
        // Counts full slices up to and including index, capped at totalBytes; e.g. length 400 and
        // total 1020 give 800 at index 1 and 1020 at index 2.
        while (sliceIndex <= index) {
            cBytes += sliceLength;
            sliceIndex++;
        }
        if (cBytes > totalBytes) {
            return totalBytes;
        }
        return cBytes;
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean hasSlice() {
        return sliceCount > 0;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public int getFileType() {
        return fileType;
    }
}
