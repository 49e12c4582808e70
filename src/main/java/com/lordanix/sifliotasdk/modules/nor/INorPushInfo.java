/*
 * Contract for the image set being pushed: files by index or ID, total and completed byte counts,
 * response frequency and control bytes; NorModule hands one to the image task it builds.
 */
package com.lordanix.sifliotasdk.modules.nor;

import com.lordanix.sifliotasdk.model.OTAImageFile;

public interface INorPushInfo {

    public int getImageFileCount();

    public OTAImageFile getImageFileAtIndex(int index);

    public long getImageTotalBytes();

    public long getImageCompletedBytes();

    public void completeToFileIndex(int index);

    public void completeFile(OTAImageFile otaImageFile);

    public int getRspImageFrequency();

    public void setRspImageFrequency(int newRspImageFrequency);

    public boolean hasImageFile();

    public byte[] getCtrlData();

    public int getImageFileIndexByID(int imageID);
}
