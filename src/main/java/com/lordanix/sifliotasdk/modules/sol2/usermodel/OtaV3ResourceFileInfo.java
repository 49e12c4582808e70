package com.lordanix.sifliotasdk.modules.sol2.usermodel;

/**
 * A resource package for startOtaV3: fileType OtaV3DfuFileType.ZIP_RESOURCE (0, a zip unpacked
 * and sent file by file with its path inside the zip) or ZIP_RESOURCE_NO_FILE_PATH (1, the zip
 * sent as one file); withByteAlign pads each file to 4 bytes and appends its CRC.
 */
public class OtaV3ResourceFileInfo {
    private final int fileType;
    private final String path;
    private final boolean withByteAlign;

    public OtaV3ResourceFileInfo(int fileType, String path, boolean withByteAlign) {
        this.fileType = fileType;
        this.path = path;
        this.withByteAlign = withByteAlign;
    }

    public int getFileType() {
        return fileType;
    }

    public String getPath() {
        return path;
    }

    public boolean isWithByteAlign() {
        return withByteAlign;
    }

    public String description() {
        return String.format("{fileType=%d,path=%s,withByteAlign=%s}", fileType, path, withByteAlign);
    }
}
