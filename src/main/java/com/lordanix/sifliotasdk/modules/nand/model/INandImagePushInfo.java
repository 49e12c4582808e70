/*
 * Describes what an image transfer reads from its source: the control data, image files found by
 * index or by ID, and byte totals and progress. completeFile and completeImageFileToIndex move the
 * progress forward.
 */
package com.lordanix.sifliotasdk.modules.nand.model;

import com.lordanix.sifliotasdk.model.OTAImageFile;

/**
 * Image side of a NAND push.
 */
public interface INandImagePushInfo {
    boolean hasImageFile();

    byte[] getCtrlData();

    int getImageFileCount();

    OTAImageFile getImageFileAtIndex(int index);

    int getImageFileIndexByID(int imageID);

    long getImageTotalBytes();

    long getImageCompletedBytes();

    void completeFile(OTAImageFile file);

    void completeImageFileToIndex(int index);

    int getRspImageFrequency();

    void setRspImageFrequency(int frequency);

    boolean isTryResume();
}
