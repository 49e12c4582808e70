/*
 * Holds one resource file's path string, encoded path bytes and contents, and splits the contents
 * into 10 KiB slices with makeSlice. getCompleteBytes turns a slice index into a byte count for
 * progress, and isSend records whether the file has been sent.
 */
package com.lordanix.sifliotasdk.modules.nand.model;

import com.lordanix.siflicore.util.DataTool;

import java.util.ArrayList;
import java.util.List;

public class NandResFile {
    public static final int SLICE_LENGTH = 10*1024;
    private String nameWithPath;
    private byte[] nameDataWithPath;
    private byte[] data;
    //发送状态
    private boolean isSend;
    private ArrayList<byte[]> dataSliceArray;

    public NandResFile(String nameWithPath, byte[] nameDataWithPath, byte[] data) {
        this.nameWithPath= nameWithPath;
        this.nameDataWithPath = nameDataWithPath;
        this.data = data;
        dataSliceArray = new ArrayList<byte[]>();

    }

    public void makeSlice() {
        // Clearing first means a repeated call rebuilds the slices instead of appending
        // duplicates.
        dataSliceArray.clear();
        ArrayList<byte[]> slices = DataTool.splitData(this.data, SLICE_LENGTH);
        dataSliceArray.addAll(slices);
    }

   public  byte[] getData() {
        return this.data;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public List<byte[]>getDataSliceArray() {
        return dataSliceArray;
    }

    public byte[] getNameDataWithPath() {
        return nameDataWithPath;
    }

    public String getNameWithPath() {
        return nameWithPath;
    }


    /**
     * Sums slice lengths up to and including index. For a 25000-byte file the slices are 10240,
     * 10240 and 4520, so index 1 gives 20480, index 5 gives 25000 and -1 gives 0. Before makeSlice
     * the list is empty, so any index of 0 or more returns the full length.
     */
    public long getCompleteBytes(int index ){

        long completeBytes = 0;
        if (index<0) {
            return 0;
        }

        if (index>=this.dataSliceArray.size()) {
            return this.data.length;
        }

        for (int i =0; i <= index; i++) {
            completeBytes = completeBytes + this.dataSliceArray.get(i).length;

        }
        return completeBytes;
    }
}
