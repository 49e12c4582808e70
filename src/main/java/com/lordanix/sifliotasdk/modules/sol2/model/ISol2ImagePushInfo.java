/*
 * Declares the image side of a push job: control data, byte progress, marking images sent one at a
 * time or by index prefix, lookup by index or ID, reslicing and the response frequency.
 */
package com.lordanix.sifliotasdk.modules.sol2.model;

import com.lordanix.sifliotasdk.model.OTAImageFile;

public interface ISol2ImagePushInfo extends ISol2PushInfo {


    byte[] getCtrlData();

    long getImageTotalBytes();

    long getImageCompletedBytes();

    void completeFile(OTAImageFile imageFile);

    void unCompleteFile(OTAImageFile imageFile);

    void completeImageFileToIndex(int index);

    OTAImageFile getImageFileAtIndex(int index);

    int getImageFileIndexByID(int id);

    int getImageFileCount();

    void reSliceImageFile(int sliceLength);

    int getRspImageFrequency();

    void setRspImageFrequency(int perRspSliceCount);
}
