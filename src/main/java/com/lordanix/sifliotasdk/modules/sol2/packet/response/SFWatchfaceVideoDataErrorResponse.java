/*
 * Response to a watchface video data error, built from 0x3C and a result code; the error type is
 * filled in separately after construction.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * model:
 * +-----------+------------+-------------+
 * |   2 byte  |   1 byte   |   3 byte    |
 * +-----------+------------+-------------+
 * | code[N+1] |   异常类型  |    保留      |
 * +------------+-----------+-------------+
 * 异常类型 :1 下位机丢包
 */
public class SFWatchfaceVideoDataErrorResponse extends SFOtaResponsePacket {
    /**
     * Error-type value meaning the device lost a packet; errorType stays 0 until setErrorType is
     * called.
     */
    public static final int ERROR_TYPE_DEVICE_LOSE_PACKET = 1;

    public SFWatchfaceVideoDataErrorResponse(int code) {
        super(0x3C, code);
    }

    private int errorType;

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
