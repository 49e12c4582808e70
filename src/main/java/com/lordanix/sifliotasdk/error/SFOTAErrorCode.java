package com.lordanix.sifliotasdk.error;

import com.lordanix.siflicore.error.SFErrorCode;

/**
 * OTA error code
 */
public class SFOTAErrorCode extends SFErrorCode {

    // 100) OTA debug error code
    static final public int DEBUG_ERROR = 100;

    // 110) 解析包失败
    static final public int FAIL_TO_PARSE_PACKET = 110;

    // 120) 创建cache目录失败
    static final public int FAIL_TO_CREATE_CACHE_DIR = 120;

    // 130) 解压升级压缩文件失败
    static final public int FAIL_TO_UNZIP_RES_FILE = 130;

    // 140) nand资源文件不存在
    static final public int NAND_RES_ORDER_FILE_NOT_EXIST = 140;

    // 150) nand 读取固件资源文件error
    static final public int NAND_RES_FILE_READ_ERROR = 150;

    // 160) nand 资源子文件不存在
    static final public int NAND_RES_SUB_FILE_NOT_EXIST = 160;

    // 170) nand 初始化传输reqeust的rsp检查 error
    static final public int NAND_RES_INIT_RSP_ERROR = 170;

    // 180) nand 资源文件检查 error
    static final public int NAND_RES_DATA_RSP_ERROR = 180;

    // 190) nand 找不到hcpu 控制数据
    static final public int NAND_HCPU_CTRL_DATA_MISSING = 190;

    // 200）nand hcpu不支持ImageId
    static final public int NAND_HCPU_UNKOWN_IMAGE_ID = 200;

    // 210）nand hcpu未指定起始ImageId
    static final public int NAND_HCPU_IMAGE_ID_NOT_FOUND = 210;

    // 220) nand 目标终端刷机之后，Image完成数量检查不通过
    static final public int NAND_HCPU_IMAGE_DEVICE_COMPLETE_COUNT_INVALID = 220;

    // 230) 远端用户中断OTA
    static final public int REMOTE_USER_ABORT = 230;

    // 240) nor v2 找不到hcpu 控制数据
    static final public int NORV2_HCPU_CTRL_DATA_MISSING = 240;

    // 250）nor v2 hcpu不支持ImageId
    static final public int NOR_HCPU_UNKOWN_IMAGE_ID = 250;

    // 260）nor v2 hcpu未指定起始ImageId
    static final public int NOR_HCPU_IMAGE_ID_NOT_FOUND = 260;

    // 270) nor v2 目标终端刷机之后，Image完成数量检查不通过
    static final public int NOR_HCPU_IMAGE_DEVICE_COMPLETE_COUNT_INVALID = 270;

    // 280) nor v2 hcpu固件资源文件不存在
    static final public int NOR_HCPU_IMAGE_FILE_NOT_EXIST = 280;

    // 290) nor v2 收到的rsp命令不匹配
    static final public int NOR_V2_RSP_COMMAND_NOT_MATCH = 290;

    // 300) nor v1 结束模式无效
    static final public int NOR_V1_RSP_END_MODE_INVALID = 300;

    // 310) nor v1 收到的rsp命令不匹配
    static final public int NOR_V1_RSP_COMMAND_NOT_MATCH = 310;

    // 320) nor v1 resume image id检查错误
    static final public int NOR_V1_RSP_RESUME_IMAGE_ID_INVALID = 320;

    // 330) v3 切包失败
    static final public int V3_SLICE_ERROR = 330;

    // 340) v3 创建cache目录失败error
    static final public int V3_PUSH_FAIL_TO_CREATE_CACHE_DIR = 340;

    // 350) v3 解压升级压缩文件失败
    static final public int V3_PUSH_FAIL_TO_UNZIP_FILE = 350;

    // 360) v3 列出文件失败
    static final public int V3_PUSH_FAIL_TO_LIST_FILE = 360;

    // 370) v3 需要push的文件不存在
    static final public int V3_PUSH_FILE_NOT_EXIST = 370;

    // 380) v3 push文件获取md5失败
    static final public int V3_PUSH_FAIL_TO_GET_FILE_MD5 = 380;

    // 390) v3 初始化传输reqeust的rsp检查 error
    static final public int V3_RES_INIT_RSP_ERROR = 390;

    // 400) v3 找不到hcpu 控制数据
    static final public int V3_HCPU_CTRL_DATA_MISSING = 400;

    // 410）v3 hcpu不支持ImageId
    static final public int V3_HCPU_UNKOWN_IMAGE_ID = 410;

    // 420）v3 hcpu未指定起始ImageId
    static final public int V3_HCPU_IMAGE_ID_NOT_FOUND = 420;

    // 430) v3 目标终端刷机之后，Image完成数量检查不通过
    static final public int V3_HCPU_IMAGE_DEVICE_COMPLETE_COUNT_INVALID = 430;

    // 440) v3 没有在写入等待rsp的情况下，收到了image的rsp
    static final public int V3_HCPU_IMAGE_RSP_WHEN_NO_RSP_WRITING = 440;

    // 450）v3 没有在写入等待rsp的情况下，收到了res的rsp
    static final public int V3_RES_RSP_WHEN_NO_RSP_WRITING = 450;

    // 460）v3 文件数据包检查不通过
    static final public int V3_FILE_DATA_RSP_ERROR = 460;

    // 470) v3 用户取消OTA
    static final public int V3_USER_CANCEL = 470;

    // 480）v3 control image size error
    static final public int V3_CTRL_CHECK_IMAGE_SIZE_ERROR = 480;

    // 490) v3 control image id mismatch
    static final public int V3_CTRL_CHECK_IMAGE_ID_MISMATCH = 490;

    // 500) v3 control image id repeat
    static final public int V3_CTRL_CHECK_IMAGE_ID_REPEAT = 500;

    // 520) v3 ctrl 解密失败
    static final public int V3_CTRL_DECRYPT_FAIL = 520;

    // 530) v3 FS Block 置零失败
    public static final int V3_FS_BLOCK_ZERO_FAIL = 530;
}
