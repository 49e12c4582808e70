/*
 * Describes what a resource transfer reads from its source: files by index, byte progress and a
 * block count for a given block size. hasImageFile tells whether an image phase follows.
 */
package com.lordanix.sifliotasdk.modules.nand.model;

/**
 * Resource side of a NAND push.
 */
public interface INandResPushInfo {
    int getResFileCount();

    NandResFile getResFileAtIndex(int index);

    long getResTotalBytes();

    long getResCompletedBytes();

    void completeFile(NandResFile file);

    int computeResFileNeedTotalBlock(int blockSize);

    int getRspResFrequency();

    void setRspResFrequency(int frequency);

    boolean isTryResume();

    boolean hasImageFile();
}
