package com.lordanix.sifliotasdk.error;

/**
 * OTA功能 device error code
 */
public final class SFOTADevErrorCode {

    // 成功
    static final public int SUCCESS = 0;

    // v3: data package index error
    static final public int V3_PACKET_INDEX_ERROR = 13;

    // nand: 资源文件数据包index错误
    static final public int NAND_RES_DATA_INDEX_ERROR = 13;

    // nand: 资源文件已下载
    static final public int NAND_RES_DID_DOWNLOAD = 14;

    // v3: packet verify error
    static final public int V3_PACKET_VERIFY_ERROR = 15;

    // v3: 远端设备回复image数据块重发的错误码
    static final public int V3_IMAGE_RESEND_BIN_ERROR = 19;
}
