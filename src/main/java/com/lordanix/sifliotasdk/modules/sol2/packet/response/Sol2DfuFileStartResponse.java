package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * command 0x30, answer to a resource or image file start, body:
 * +-----------+----------+
 * |  2 byte   |  1 byte  |
 * +-----------+----------+
 * |   code    | fileType |
 * +-----------+----------+
 * (the control file's answer is Sol2DfuCtrlFileStartResponse, told apart by fileType 2).
 */
public class Sol2DfuFileStartResponse extends SFOtaResponsePacket {
    private final int fileType;

    public Sol2DfuFileStartResponse(int code, int fileType) {
        super(0x30, code);
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }

    public String description() {
        return String.format("{result=%d,fileType=%d}", getResult(), fileType);
    }
}
