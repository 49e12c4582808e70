/*
 * Tracks one push job made of resource files and firmware image files plus a control file, and
 * serves both the resource and the image view of it through two interfaces. The constructor stores
 * the lists and computes the total byte counts once. Each complete or uncomplete call rebuilds the
 * completed byte count from every file's sent flag, so progress follows those flags and is not
 * built up call by call. Slicing is handed to each file through the reslice methods. The response
 * frequency for each kind is a mutable field that callers can change during the transfer.
 */
package com.lordanix.sifliotasdk.modules.sol2.model;

import com.lordanix.siflicore.util.DataTool;
import com.lordanix.siflicore.util.FileUtil;
import com.lordanix.siflicore.util.StringUtil;
import com.lordanix.sifliotasdk.model.OTAImageFile;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3Type;

import java.util.List;

public class Sol2PushInfo implements ISol2ResPushInfo, ISol2ImagePushInfo {

    /**
     * Drives isSendWithFilePath, which compares it against the OtaV3Type constants.
     */
    private int otaV3Type;
    private List<Sol2ResourceFile> resFiles; //资源文件
    /**
     * Returned by getMd532, which hands out a new zero-filled 16-byte array in its place when it
     * is null.
     */
    private byte[] resZipMd5; //压缩包md5

    private String ctrlFilePath;
    private List<OTAImageFile> imageFiles; //镜像文件

    /**
     * Exposed unchanged through isTryResume.
     */
    private boolean tryResume;

    /**
     * Written only by computeTotalBytes during construction and never recomputed afterward.
     */
    private long resTotalBytes;
    private long imageTotalBytes;
    /**
     * Rebuilt in full from the sent flags by the complete methods, not accumulated.
     */
    private long resCompletedBytes;
    private long imageCompletedBytes;
    //资源文件的未回包频率
    private int defaultResFrequency;
    /**
     * Starts at 1 whatever the imageFrequency argument is, and changes only through
     * setRspResFrequency.
     */
    private int rspResFrequency;
    //镜像文件的未回包频率
    private int defaultImageFrequency;
    /**
     * Starts at the imageFrequency constructor argument and changes only through
     * setRspImageFrequency.
     */
    private int rspImageFrequency;

    public Sol2PushInfo(int type, List<Sol2ResourceFile> resFiles, byte[] resZipMd5,
                        String ctrlPath, List<OTAImageFile> imageFiles
            , boolean tryResume, int imageFrequency) {
        this.otaV3Type = type;
        this.resFiles = resFiles;
        this.resZipMd5 = resZipMd5;
        this.ctrlFilePath = ctrlPath;
        this.imageFiles = imageFiles;
        this.tryResume = tryResume;
        this.defaultResFrequency = 1; // 默认都为1
        this.rspResFrequency = 1;
        this.defaultImageFrequency = imageFrequency;
        this.rspImageFrequency = imageFrequency;
        // 统计总大小
        computeTotalBytes();
    }

    /**
     * Treats a null list and an empty list alike; unlike hasImageFile it needs no control file.
     */
    public boolean hasResFile() {
        if (resFiles == null || resFiles.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasImageFile() {
        if(imageFiles == null){
            return false;
        }
        if (StringUtil.isNullOrEmpty(ctrlFilePath)) {
            return false;
        }
        if (!FileUtil.isFileExist(ctrlFilePath)) {
            return false;
        }
        if (imageFiles.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public Sol2ResourceFile getResFileAtIndex(int index) {
        if(!hasResFile()){
            return null;
        }
        // An out-of-range index returns null rather than throwing.
        if(index<0||index>=resFiles.size()){
            return null;
        }
        return resFiles.get(index);
    }

    @Override
    public int getResFileCount() {
        if (!hasResFile()) {
            return 0;
        }
        return resFiles.size();
    }

    @Override
    public OTAImageFile getImageFileAtIndex(int index) {
        if (imageFiles == null) {
            return null;
        }
        if(index<0||index>=imageFiles.size()){
            return null;
        }
        return imageFiles.get(index);
    }

    @Override
    public int getImageFileIndexByID(int id) {
        // Linear search that returns the position of the first image with a matching ID, or -1
        // when none matches; the image list must be non-null here.
        int index = 0;
        for(OTAImageFile imageFile:imageFiles){
            if(imageFile.getImageID()==id){
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public int getImageFileCount() {
        if (imageFiles == null) {
            return 0;
        }
        return imageFiles.size();
    }


    @Override
    public int computeResFileNeedTotalBlock(int resBlockSize) {
        if (resFiles == null) {
            return 0;
        }
        int blockSum = 0;
        for (Sol2ResourceFile manifestFile : resFiles) {
            int fileSliceCount = DataTool.calculateFileBlock(resBlockSize, (int) manifestFile.getTotalBytes());
            blockSum += fileSliceCount;
        }
        return blockSum;
    }

    @Override
    public int computeResFileNeedTotalBlock(int resBlockSize, int index) {
        // A negative start index is clamped to 0, which makes the call equal to the one-argument
        // overload; a start index at or past the end yields 0.
        if (index < 0) {
            index = 0;
        }
        if (resFiles == null) {
            return 0;
        }
        int blockSum = 0;
        for (; index < resFiles.size(); index++) {
            Sol2ResourceFile manifestFile = resFiles.get(index);
            int fileSliceCount = DataTool.calculateFileBlock(resBlockSize, (int) manifestFile.getTotalBytes());
            blockSum += fileSliceCount;
        }
        return blockSum;
    }

    public void makeResSlice() {
        if (resFiles != null) {
            for (Sol2ResourceFile resFile : resFiles) {

            }
        }
    }

    public List<Sol2ResourceFile> getResFiles() {
        return resFiles;
    }

    /**
     * Both totals are reset to 0 first, so a null list leaves its total at 0.
     */
    private void computeTotalBytes() {
        resTotalBytes = 0;
        imageTotalBytes = 0;
        if (resFiles != null) {
            long totalBytes = 0;
            for (Sol2ResourceFile manifestFile : resFiles) {
                totalBytes += manifestFile.getTotalBytes();
            }
            resTotalBytes = totalBytes;
        }
        if (imageFiles != null) {
            long totalBytes = 0;
            for (OTAImageFile manifestFile : imageFiles) {
                totalBytes += manifestFile.getTotalBytes();
            }
            imageTotalBytes = totalBytes;
        }
    }

    @Override
    public byte[] getCtrlData() {
        // Reads the whole control file again on every call; a null or empty path yields null.
        if (StringUtil.isNullOrEmpty(ctrlFilePath)) {
            return null;
        }
        return FileUtil.getFileData(ctrlFilePath);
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
        // Sets the flag first and then sums the sizes of all flagged images, so completing the
        // same file twice does not count it twice; the image list must be non-null.
        imageFile.setSend(true);
        long completedBytes = 0;
        //重新计算
        for (OTAImageFile file : imageFiles) {
            if (file.isSend()) {
                completedBytes += file.getTotalBytes();
            }
        }
        imageCompletedBytes = completedBytes;
    }

    @Override
    public void unCompleteFile(OTAImageFile imageFile) {
        // Works like completeFile in reverse: the sum is rebuilt after the flag is cleared, so
        // this image's bytes leave the completed count.
        imageFile.setSend(false);
        long completedBytes = 0;
        //重新计算
        for (OTAImageFile file : imageFiles) {
            if (file.isSend()) {
                completedBytes += file.getTotalBytes();
            }
        }
        imageCompletedBytes = completedBytes;
    }

    @Override
    public void completeImageFileToIndex(int index) {
        if (imageFiles == null) {
            return;
        }
        // Marks files 0 through index as sent and every later file as unsent. For example, sizes
        // 100, 200 and 300 with index 1 give 300 completed bytes. Index -1 clears every file, and
        // an index past the end marks every file.
        int i = 0;
        long completedBytes = 0;
        //重新计算
        for (OTAImageFile file : imageFiles) {
            if (i <= index) {
                file.setSend(true);
            } else {
                file.setSend(false);
            }
            if (file.isSend()) {
                completedBytes += file.getTotalBytes();
            }
            i++;
        }
        imageCompletedBytes = completedBytes;
    }

    @Override
    public void reSliceImageFile(int sliceLength) {
        if (imageFiles != null) {
            for (OTAImageFile imageFile : imageFiles) {
                imageFile.reSliceFile(sliceLength);
            }
        }
    }

    @Override
    public long getResTotalBytes() {
        return resTotalBytes;
    }

    @Override
    public long getResCompletedBytes() {
        return resCompletedBytes;
    }

    @Override
    public void completeFile(Sol2ResourceFile resourceFile) {
        // Needs a non-null resource list; the completed count is rebuilt from the flags, as for
        // images.
        resourceFile.setSend(true);
        long completedBytes = 0;
        //重新计算
        for (Sol2ResourceFile file : resFiles) {
            if (file.isSend()) {
                completedBytes += file.getTotalBytes();
            }
        }
        resCompletedBytes = completedBytes;
    }

    @Override
    public void completeFileToIndex(int index) {
        if (resFiles == null) {
            return;
        }
        int i = 0;
        long completedBytes = 0;
        //重新计算
        for (Sol2ResourceFile file : resFiles) {
            if (i <= index) {
                file.setSend(true);
            } else {
                file.setSend(false);
            }
            if (file.isSend()) {
                completedBytes += file.getTotalBytes();
            }
            i++;
        }
        resCompletedBytes = completedBytes;
    }

    @Override
    public void reSliceResourceFile(int sliceLength) {
        if (resFiles != null) {
            for (Sol2ResourceFile resourceFile : resFiles) {
                resourceFile.reSliceFile(sliceLength);
            }
        }
    }

    @Override
    public boolean isSendWithFilePath() {
        // Firmware types return false and the listed resource-style types return true; any type
        // not listed also falls through to false.
        if (otaV3Type == OtaV3Type.OTA_FIRMWARE || otaV3Type == OtaV3Type.OTA_FIRMWARE_MANAGER) {
            return false;
        }
        if (otaV3Type == OtaV3Type.OTA_DYNAMIC_MODULE
                || otaV3Type == OtaV3Type.OTA_MUTIL_LANGUAGE
                || otaV3Type == OtaV3Type.OTA_BG_PICTURE
                || otaV3Type == OtaV3Type.OTA_QJS
                || otaV3Type == OtaV3Type.OTA_CUSTOM_FILE
                || otaV3Type == OtaV3Type.OTA_LORDANIX_APP_RES
                || otaV3Type == OtaV3Type.OTA_LORDANIX_APP_WIDGET
                || otaV3Type == OtaV3Type.OTA_PYTHON_APP) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isTryResume() {
        return tryResume;
    }

    @Override
    public int getRspResFrequency() {
        return rspResFrequency;
    }

    @Override
    public void setRspResFrequency(int rspCount) {
        rspResFrequency = rspCount;
    }

    @Override
    public int getRspImageFrequency() {
        return rspImageFrequency;
    }

    @Override
    public void setRspImageFrequency(int perRspSliceCount) {
        rspImageFrequency = perRspSliceCount;
    }

    @Override
    public long getTotalBytes() {
        // Sums the totals fixed at construction, while getCompletedBytes sums the counters driven
        // by the flags.
        return getResTotalBytes() + getImageTotalBytes();
    }

    @Override
    public int getTotalFileCount() {
        // Adds one for the control file whenever hasImageFile is true; for example, 2 resources
        // and 3 images give 6.
        return getResFileCount() + getImageFileCount() + (hasImageFile()?1:0);
    }

    @Override
    public long getCompletedBytes() {
        return getResCompletedBytes() + getImageCompletedBytes();
    }

    @Override
    public byte[] getMd532() {
        if (resZipMd5 == null) {
            return new byte[16];
        }
        return resZipMd5;
    }

    @Override
    public int getOtaV3Type() {
        return otaV3Type;
    }
}
