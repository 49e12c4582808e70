/*
 * Integer codes for the kinds of DFU input file, from zip resources to control, binary and
 * transfer-binary files, numbered 0 to 4.
 */
package com.lordanix.sifliotasdk.modules.sol2.usermodel;

public class OtaV3DfuFileType {
    //zip包
    public final static int ZIP_RESOURCE = 0;
    //zip包不用解压，并且不用输入路径
    public final static int ZIP_RESOURCE_NO_FILE_PATH = 1;
    //ota控制文件
    public final static int OTA_CTRL_FILE = 2;
    public final static int OTA_BIN_FILE = 3;
    public final static int OTA_TRANS_BIN_FILE = 4;
}
