/*
 * Tracks one OTA command until its response arrives: it holds the request packet, and
 * handleRspPacket uses isCmdPairWithReqCmd to check each incoming response against the request's
 * command type. A matching response is stored, the timer is stopped and the callback is told the
 * task succeeded. A response that does not match is only logged, so the task keeps waiting.
 */
package com.lordanix.sifliotasdk.modules.nand.task;

import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * The type Sf ota nand command task.
 */
public class SFOtaNandCommandTask extends SFTaskBase {
    private final String TAG = "SFOtaNandCommandTask";

    /**
     * Set once in the constructor; handleRspPacket reads its command type on every response.
     */
    private SFOtaRequestPacket requestPacket;
    /**
     * Stays null until a matching response arrives.
     */
    private SFOtaResponsePacket responsePacket;

    /**
     * Instantiates a new Sf ota nand command task.
     *
     * @param requestPacket the request packet
     */
    public SFOtaNandCommandTask(SFOtaRequestPacket requestPacket) {
        this.requestPacket = requestPacket;
    }

    /**
     * Handle rsp packet.
     *
     * @param packet the packet
     */
    public void handleRspPacket(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "handleRspPacket");
        // For example, request 24 with response 25 pairs, while request 24 with response 22 does
        // not.
        Boolean isPair = isCmdPairWithReqCmd(requestPacket.getCommandType(), packet.getCommandType());
        if (isPair == true) {
            // 回复指令配对成功
            responsePacket = packet;
            // The timer is stopped only here, so a response that does not match leaves it running.
            stopTimer();
            if (callback != null) {
                callback.bleTaskOnTaskCompete(this, true, null);
            }
        } else {
            // The response that does not match is dropped and responsePacket keeps its earlier
            // value.
            SFLog.w(TAG,"cmd not unpair req=%d,rsp=%d", requestPacket.getCommandType(), packet.getCommandType());
        }
    }

    /**
     * 获取RequestPacket
     *
     * @return request packet
     */
    public SFOtaRequestPacket getRequestPacket() {
        return requestPacket;
    }

    /**
     * 获取ResponsePacket
     *
     * @return response packet
     */
    public SFOtaResponsePacket getResponsePacket() {
        return responsePacket;
    }

    /**
     * 是否命令是请求命令 反馈命令配对
     *
     * @param reqCmd the req cmd
     * @param rspCmd the rsp cmd
     * @return boolean
     */
    public static boolean isCmdPairWithReqCmd(int reqCmd, int rspCmd) {
        // Only the ten listed pairs return true. Each pair's response code is its request code
        // plus one, but other such pairs, such as 22 with 23, return false.
        if (reqCmd == 21 && rspCmd == 22) {
            return true;
        }

        if (reqCmd == 24 && rspCmd == 25) {
            return true;
        }

        if (reqCmd == 26 && rspCmd == 27) {
            return true;
        }

        if (reqCmd == 28 && rspCmd == 29) {
            return true;
        }

        if (reqCmd == 30 && rspCmd == 31) {
            return true;
        }

        if (reqCmd == 32 && rspCmd == 33) {
            return true;
        }

        if (reqCmd == 6 && rspCmd == 7) {
            return true;
        }

        if (reqCmd == 10 && rspCmd == 11) {
            return true;
        }

        if (reqCmd == 8 && rspCmd == 9) {
            return true;
        }

        if (reqCmd == 12 && rspCmd == 13) {
            return true;
        }

        return false;
    }
}
