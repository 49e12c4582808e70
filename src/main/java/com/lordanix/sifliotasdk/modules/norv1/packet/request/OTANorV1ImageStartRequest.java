/*
 * Builds the code 6 request that starts an image transfer by packing file size, slice count,
 * frequency and image ID into reserved data; OTANorV1ImageStartResponse uses code 7. The getters
 * return the constructor arguments unchanged.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * Image Tx Start Request
 */
public class OTANorV1ImageStartRequest extends SFOtaRequestPacket {

    private int fileSize;
    private int sliceCount;
    private int frequency;
    private int imageID;

    public OTANorV1ImageStartRequest(int fileSize, int sliceCount, int frequency, int imageID) {
        super(6);
        this.fileSize = fileSize;
        this.sliceCount = sliceCount;
        this.frequency = frequency;
        this.imageID = imageID;
        // File size and slice count go through intTo4Bytes, while frequency and image ID go
        // through intTo1Bytes.
        byte[] fileSizeData = ByteUtil.intTo4Bytes(fileSize);
        byte[] sliceData = ByteUtil.intTo4Bytes(sliceCount);
        byte[] sliceFreqData = ByteUtil.intTo1Bytes(frequency);
        byte[] imageIDData = ByteUtil.intTo1Bytes(imageID);
        // The merge order fixes the field order as fileSize, sliceCount, frequency, imageID.
        byte[] byteData = ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.mergeArrays(fileSizeData, sliceData), sliceFreqData), imageIDData);
        this.setReservedData(byteData);
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getImageID() {
        return imageID;
    }
}
