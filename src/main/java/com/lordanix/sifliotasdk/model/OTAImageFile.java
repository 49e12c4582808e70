/*
 * Describes one image file that is transferred in fixed-length slices. The constructor reads the
 * file length and derives the slice count from the given slice length. getSliceData reads a slice
 * by index at an offset of index times slice length. getCompleteBytes turns a slice index into
 * cumulative bytes for progress reporting. reSliceFile changes the slice length, so slice indexes
 * taken before the change no longer match.
 */
package com.lordanix.sifliotasdk.model;

import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.DataTool;
import com.lordanix.siflicore.util.FileUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;

/**
 * 大图文件
 */
public class OTAImageFile {
    private static final String TAG = "NandImageFile";
    /**
     * Defaults to the NAND length, but the constructor always replaces it with its sliceLength
     * argument.
     */
    private int SLICE_LENGTH = OTAImageSliceLength.NAND_SLICE_LENGTH;
    private String path;
    private int imageID;//图片ID
    private long totalBytes;// 文件的总字节数
    private int sliceCount;//文件的切片数
    private boolean isSend;//图片是否传输完成
    private int fileType;//文件类型
    private String hexOffset;//图片偏移地址

    public OTAImageFile(int ID, String imagePath,int sliceLength) {
        this.imageID = ID;
        this.path = imagePath;
        SLICE_LENGTH = sliceLength;
        this.totalBytes = FileUtil.getFileDataLength(imagePath);
        this.sliceCount = DataTool.computeSliceCount(totalBytes, SLICE_LENGTH);
    }

    public byte[] getSliceData(int sliceIdx) throws SFException {
        // Valid indexes run from 0 to sliceCount-1; anything else is logged and throws an
        // SFException with DEBUG_ERROR.
        if ( (sliceIdx < 0) || (sliceIdx >= sliceCount) ) {
            SFLog.e(TAG, "image file slice index out of band.index=%d,sliceCount=%d,path=%s",
                    sliceIdx, sliceCount,path);
            throw new SFException(SFOTAErrorCode.DEBUG_ERROR,
                    " mage file slice index out of band.");
        }

        int sliceLength = SLICE_LENGTH;
        // Always requests a full slice length; for example, index 2 with 2084-byte slices reads
        // from offset 4168.
        return FileUtil.getFileSliceData(path, sliceIdx * sliceLength, sliceLength);
    }

    /**
     * Negative indexes count as 0 and indexes past the end as totalBytes. For example, with
     * totalBytes 5000, 2084-byte slices and sliceCount 3, index 1 gives 4168 and index 2 adds the
     * remainder 5000 - 2*2084 = 832, giving 5000.
     */
    public long getCompleteBytes(int sliceIdx) {
        if (sliceIdx < 0) {
            return 0;
        }
        if (sliceIdx >= sliceCount) {
            return totalBytes;
        }
        long completeBytes = 0;
        // Sums full slices, except that the last slice contributes only the bytes left after the
        // earlier slices.
        for (int index = 0;index <= sliceIdx;index++) {
            if (index == sliceCount - 1) {
                completeBytes += totalBytes - SLICE_LENGTH * (sliceCount - 1);
            } else {
                completeBytes += SLICE_LENGTH;
            }
        }
        return completeBytes;
    }

    public void reSliceFile(int newSliceSize) {
        SLICE_LENGTH = newSliceSize;
        this.sliceCount = DataTool.computeSliceCount(totalBytes, newSliceSize);
    }

    public String description() {
        return String.format("{path=%s,imageID=%d,totalBytes=%d,sliceCount=%d}",
                this.path, this.imageID , this.totalBytes, this.sliceCount);
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

    public int getImageID() {
        return imageID;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getHexOffset() {
        return hexOffset;
    }

    public void setHexOffset(String hexOffset) {
        this.hexOffset = hexOffset;
    }
}
