/*
 * Declares the resource side of a push job: byte progress, marking files sent, lookup, reslicing,
 * block counts from a start index, the response frequency, and whether files are sent by path.
 */
package com.lordanix.sifliotasdk.modules.sol2.model;

public interface ISol2ResPushInfo extends ISol2PushInfo {

    boolean hasImageFile();

    long getResTotalBytes();

    long getResCompletedBytes();

    void completeFile(Sol2ResourceFile resourceFile);

    void completeFileToIndex(int index);

    Sol2ResourceFile getResFileAtIndex(int index);

    int getResFileCount();

    void reSliceResourceFile(int sliceLength);

    int computeResFileNeedTotalBlock(int resBlockSize);

    int computeResFileNeedTotalBlock(int resBlockSize, int index);

    int getRspResFrequency();

    void setRspResFrequency(int rspCountPerFile);

    boolean isSendWithFilePath();
}
