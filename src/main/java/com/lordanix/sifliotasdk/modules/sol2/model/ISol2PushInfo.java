package com.lordanix.sifliotasdk.modules.sol2.model;

/**
 * What the command task needs of a push: the type, file count, byte total and zip MD5.
 */
public interface ISol2PushInfo {
    int getOtaV3Type();

    boolean isTryResume();

    int getTotalFileCount();

    long getTotalBytes();

    long getCompletedBytes();

    byte[] getMd532();

    boolean hasImageFile();
}
