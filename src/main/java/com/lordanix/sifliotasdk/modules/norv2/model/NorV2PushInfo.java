/*
 * Keeps the state of one NOR V2 push: control file path, ordered image list, resume flag and
 * response frequency, plus progress in bytes. The total is summed once in the constructor. The
 * completed count is recomputed from every file's send flag whenever completeFile or
 * completeToFileIndex marks files, so it always agrees with the flags on the OTAImageFile objects.
 * The response frequency starts as the given frame frequency and may later be replaced with the
 * one the device asks for.
 */
package com.lordanix.sifliotasdk.modules.norv2.model;

import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.FileUtil;
import com.lordanix.siflicore.util.StringUtil;
import com.lordanix.sifliotasdk.model.OTAImageFile;

import java.util.List;

/**
 * @brief the impl of INorV2PushInfo (as NorV1PushInfo, with tryResume in place of the trigger mode)
 */
public class NorV2PushInfo implements INorV2PushInfo {
    private static final String TAG = "NorV2PushInfo";
    private long imageCompletedBytes;//image files completed bytes.
    private long imageTotalBytes;//image files total bytes.
    private String ctrlFilePath;//ctrl file path,can not be null.
    private List<OTAImageFile> imageFiles;//all the image files to send.can not be null and empty.
    private boolean tryResume;//go on from what the device holds.
    private int defaultFrequency;//the default frame frequency for send file.
    private int responseFrequency;//the response frequency from setting info.

    /**
     * @brief create a instance from nor push info.
     */
    public NorV2PushInfo(String ctrlFilePath,
                         List<OTAImageFile> imageFiles,
                         boolean tryResume, int frameFrequency) {
        this.ctrlFilePath = ctrlFilePath;
        this.imageFiles = imageFiles;
        this.tryResume = tryResume;
        this.defaultFrequency = frameFrequency;
        // Until setRspImageFrequency is called, the response frequency equals the frame frequency
        // passed in.
        this.responseFrequency = defaultFrequency;
        // The total is fixed here; with a null list it stays 0, and files added to the list later
        // are not counted.
        computeTotalBytes();
    }

    @Override
    public long getImageTotalBytes() {
        return imageTotalBytes;
    }

    @Override
    public long getImageCompletedBytes() {
        return imageCompletedBytes;
    }

    @Override
    public void completeFile(OTAImageFile imageFile) {
        imageFile.setSend(true);
        // Sums the sizes of all sent files instead of adding this file's size, so completing a
        // file twice never counts it twice. Example: with files of 100, 200 and 300 bytes and the
        // first already sent, completing the third gives 100 + 300 = 400.
        long value = 0;
        //re-compute completed bytes.
        for (OTAImageFile file : imageFiles) {
            if (file.isSend()) {
                value += file.getTotalBytes();
            }
        }
        imageCompletedBytes = value;
    }

    @Override
    public void completeToFileIndex(int index) {
        // An out-of-range index is logged and ignored, leaving the flags and the completed count
        // unchanged.
        if (index < 0 || index >= imageFiles.size()) {
            SFLog.e(TAG, "completeToFileIndex out of range,ignor.index=%d,count=%d", index, imageFiles.size());
            return;
        }
        //mark all file send status up to index.
        for (int i = 0; i <= index; i++) {
            OTAImageFile file = imageFiles.get(i);
            file.setSend(true);
        }
        long value = 0;
        //re-compute completed bytes.
        for (OTAImageFile file : imageFiles) {
            if (file.isSend()) {
                value += file.getTotalBytes();
            }
        }
        imageCompletedBytes = value;
    }

    @Override
    public boolean hasImageFile() {
        if (imageFiles == null) {
            return false;
        }
        // Besides a non-empty list, a push needs a control path that is non-empty and exists on
        // disk. An empty list gives false even when the control file is present.
        if (StringUtil.isNullOrEmpty(ctrlFilePath)) {
            return false;
        }
        //determine ctrl file exist.
        if (!FileUtil.isFileExist(ctrlFilePath)) {
            return false;
        }
        int size = imageFiles.size();
        return size > 0;
    }

    @Override
    public OTAImageFile getImageFileAtIndex(int index) {
        if (imageFiles == null) {
            return null;
        }
        if (index < 0 || index >= imageFiles.size()) {
            //out of range.
            return null;
        }
        return imageFiles.get(index);
    }

    @Override
    public int getImageFileIndexByID(int imageId) {
        // Returns the position of the first file with a matching image ID, so with duplicate IDs
        // later files are never found; -1 when none match.
        int index = 0;
        for (OTAImageFile file : imageFiles) {
            if (file.getImageID() == imageId) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public byte[] getCtrlData() {
        byte[] ctrlData = null;
        // A null or empty path returns null without touching the file system.
        if (StringUtil.isNullOrEmpty(ctrlFilePath)) {
            return ctrlData;
        }
        ctrlData = FileUtil.getFileData(ctrlFilePath);
        return ctrlData;
    }

    @Override
    public int getImageFileCount() {
        if (imageFiles == null) {
            return 0;
        }
        return imageFiles.size();
    }

    @Override
    public int getRspImageFrequency() {
        return this.responseFrequency;
    }

    @Override
    public void setRspImageFrequency(int frequency) {
        this.responseFrequency = frequency;
    }

    @Override
    public boolean isTryResume() {
        return this.tryResume;
    }

    public void printSortedImageFiles() {
        SFLog.i(TAG, "printSortedImageFiles");
        int index = 0;
        for (OTAImageFile file : imageFiles) {
            String description = file.description();
            SFLog.i(TAG, "sorted file[%d]=%s", index, description);
            index++;
        }
    }

    private void computeTotalBytes() {
        if (imageFiles != null) {
            long value = 0;
            for (OTAImageFile file : imageFiles) {
                value += file.getTotalBytes();
            }
            this.imageTotalBytes = value;
        }
    }

}
