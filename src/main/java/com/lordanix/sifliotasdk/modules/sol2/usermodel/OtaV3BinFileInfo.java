package com.lordanix.sifliotasdk.modules.sol2.usermodel;

/**
 * One firmware file for startOtaV3: fileType OtaV3DfuFileType.OTA_CTRL_FILE (2) for the control
 * file (imageID -1) or OTA_BIN_FILE (3) for an image with its OtaV3ImageID and optional hex load
 * offset (up to 8 hex digits).
 */
public class OtaV3BinFileInfo {
    private final int fileType;
    private final String path;
    private final int imageID;
    private final String hexOffset;

    public OtaV3BinFileInfo(int fileType, String path, int imageID) {
        this(fileType, path, imageID, null);
    }

    public OtaV3BinFileInfo(int fileType, String path, int imageID, String hexOffset) {
        this.fileType = fileType;
        this.path = path;
        this.imageID = imageID;
        this.hexOffset = hexOffset;
    }

    public int getFileType() {
        return fileType;
    }

    public String getPath() {
        return path;
    }

    public int getImageID() {
        return imageID;
    }

    public String getHexOffset() {
        return hexOffset;
    }

    public String description() {
        return String.format("{fileType=%d,path=%s,imageID=%d,hexOffset=%s}", fileType, path, imageID, hexOffset);
    }
}
