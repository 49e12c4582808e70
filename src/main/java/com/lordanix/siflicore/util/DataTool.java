package com.lordanix.siflicore.util;

import java.util.ArrayList;

/**
 * Slice arithmetic shared by the file models.
 */
public class DataTool {

    /**
     * Slices of sliceLength needed for totalBytes: (5000, 2084) gives 3; 0 bytes give 0.
     */
    public static int computeSliceCount(long totalBytes, int sliceLength) {
        if (totalBytes <= 0 || sliceLength <= 0) return 0;
        return (int) ((totalBytes + sliceLength - 1) / sliceLength);
    }

    /**
     * File-system blocks of blockSize a file of fileBytes takes on the device (at least one).
     */
    public static int calculateFileBlock(int blockSize, int fileBytes) {
        if (blockSize <= 0) return 0;
        if (fileBytes <= 0) return 1;
        return (fileBytes + blockSize - 1) / blockSize;
    }

    /**
     * data cut into pieces of at most sliceLength, in order.
     */
    public static ArrayList<byte[]> splitData(byte[] data, int sliceLength) {
        ArrayList<byte[]> out = new ArrayList<>();
        if (data == null || sliceLength <= 0) return out;
        for (int off = 0; off < data.length; off += sliceLength) {
            out.add(ByteUtil.copyFrom(data, off, Math.min(sliceLength, data.length - off)));
        }
        return out;
    }
}
