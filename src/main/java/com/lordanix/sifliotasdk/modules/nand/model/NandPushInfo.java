/*
 * Implements both push interfaces in one object, so the resource phase and the image phase share a
 * single state. Completed byte counts are cached fields. After each completion call they are
 * recomputed from every file's sent flag rather than incremented, so marking the same file twice
 * does not count its bytes twice. A null file list counts as empty for counts, lookups and totals.
 */
package com.lordanix.sifliotasdk.modules.nand.model;

import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.DataTool;
import com.lordanix.siflicore.util.FileUtil;
import com.lordanix.siflicore.util.StringUtil;
import com.lordanix.sifliotasdk.model.OTAImageFile;

import java.util.List;

/**
 * Both sides of a NAND push: resource files (may be null) and a control file with its images (may
 * be null). Completed bytes are rebuilt from the files' sent flags.
 */
public class NandPushInfo implements INandResPushInfo, INandImagePushInfo {
    private static final String TAG = "NandPushInfo";
    private final List<NandResFile> resFiles;
    private final String ctrlFilePath;
    private final List<OTAImageFile> imageFiles;
    private final boolean tryResume;
    /**
     * The resource response frequency starts at 1, while the image frequency comes from the
     * constructor.
     */
    private int rspResFrequency = 1;
    private int rspImageFrequency;
    private long resCompletedBytes;
    private long imageCompletedBytes;

    public NandPushInfo(List<NandResFile> resFiles, String ctrlFilePath, List<OTAImageFile> imageFiles,
                        boolean tryResume, int imageFrequency) {
        this.resFiles = resFiles;
        this.ctrlFilePath = ctrlFilePath;
        this.imageFiles = imageFiles;
        this.tryResume = tryResume;
        this.rspImageFrequency = imageFrequency;
    }

    public void makeResSlice() {
        if (resFiles != null) {
            for (NandResFile f : resFiles) {
                f.makeSlice();
            }
        }
    }

    public void printSortedImageFiles() {
        if (imageFiles == null) return;
        int i = 0;
        for (OTAImageFile f : imageFiles) {
            SFLog.i(TAG, "sorted file[%d]=%s", i++, f.description());
        }
    }

    @Override
    public int getResFileCount() {
        return resFiles == null ? 0 : resFiles.size();
    }

    @Override
    public NandResFile getResFileAtIndex(int index) {
        // A negative or out-of-range index returns null instead of throwing.
        if (resFiles == null || index < 0 || index >= resFiles.size()) return null;
        return resFiles.get(index);
    }

    @Override
    public long getResTotalBytes() {
        long sum = 0;
        if (resFiles != null) {
            // The total is the sum of each file's data length. For example, files of 100 and 250
            // bytes give 350.
            for (NandResFile f : resFiles) sum += f.getData().length;
        }
        return sum;
    }

    @Override
    public long getResCompletedBytes() {
        return resCompletedBytes;
    }

    @Override
    public void completeFile(NandResFile file) {
        // The file is flagged before the recount so its bytes are included. The result is an
        // absolute sum. For example, sending the 250-byte file after the 100-byte one gives 350,
        // and repeating either call still gives 350.
        file.setSend(true);
        long sum = 0;
        for (NandResFile f : resFiles) {
            if (f.isSend()) sum += f.getData().length;
        }
        resCompletedBytes = sum;
    }

    @Override
    public int computeResFileNeedTotalBlock(int blockSize) {
        int sum = 0;
        if (resFiles != null) {
            // Blocks are computed for each file separately by DataTool.calculateFileBlock and then
            // summed, not computed from the combined length.
            for (NandResFile f : resFiles) sum += DataTool.calculateFileBlock(blockSize, f.getData().length);
        }
        return sum;
    }

    @Override
    public int getRspResFrequency() {
        return rspResFrequency;
    }

    @Override
    public void setRspResFrequency(int frequency) {
        rspResFrequency = frequency;
    }

    @Override
    public boolean isTryResume() {
        return tryResume;
    }

    @Override
    public boolean hasImageFile() {
        // Images count only when the list is non-empty and the control path is set and points to
        // an existing file. A missing control file turns off the image phase even when images are
        // listed.
        return imageFiles != null && !imageFiles.isEmpty() && !StringUtil.isNullOrEmpty(ctrlFilePath)
                && FileUtil.isFileExist(ctrlFilePath);
    }

    @Override
    public byte[] getCtrlData() {
        // Reads the control file from disk on every call. A null or empty path yields null.
        return StringUtil.isNullOrEmpty(ctrlFilePath) ? null : FileUtil.getFileData(ctrlFilePath);
    }

    @Override
    public int getImageFileCount() {
        return imageFiles == null ? 0 : imageFiles.size();
    }

    @Override
    public OTAImageFile getImageFileAtIndex(int index) {
        if (imageFiles == null || index < 0 || index >= imageFiles.size()) return null;
        return imageFiles.get(index);
    }

    @Override
    public int getImageFileIndexByID(int imageID) {
        // Returns the first index whose image ID matches, or -1 when there is no list or no match.
        if (imageFiles == null) return -1;
        for (int i = 0; i < imageFiles.size(); i++) {
            if (imageFiles.get(i).getImageID() == imageID) return i;
        }
        return -1;
    }

    @Override
    public long getImageTotalBytes() {
        long sum = 0;
        if (imageFiles != null) {
            for (OTAImageFile f : imageFiles) sum += f.getTotalBytes();
        }
        return sum;
    }

    @Override
    public long getImageCompletedBytes() {
        return imageCompletedBytes;
    }

    @Override
    public void completeFile(OTAImageFile file) {
        file.setSend(true);
        recountImages();
    }

    @Override
    public void completeImageFileToIndex(int index) {
        if (imageFiles == null) return;
        for (int i = 0; i < imageFiles.size(); i++) {
            // Marks every file up to and including index as sent and clears the rest. An index of
            // -1 therefore clears all, and a lower index rolls progress back. For example, index 1
            // over images of 10, 20 and 30 bytes leaves 30 completed.
            imageFiles.get(i).setSend(i <= index);
        }
        recountImages();
    }

    private void recountImages() {
        long sum = 0;
        for (OTAImageFile f : imageFiles) {
            if (f.isSend()) sum += f.getTotalBytes();
        }
        imageCompletedBytes = sum;
    }

    @Override
    public int getRspImageFrequency() {
        return rspImageFrequency;
    }

    @Override
    public void setRspImageFrequency(int frequency) {
        rspImageFrequency = frequency;
    }
}
