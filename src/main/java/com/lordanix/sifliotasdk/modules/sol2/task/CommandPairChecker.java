package com.lordanix.sifliotasdk.modules.sol2.task;

/**
 * Whether a response answers the request last sent. Each answer is its request's type plus one
 * (0x28 → 0x29 ... 0x35 → 0x36, cancel 0x38 → 0x39); the lose check accept (0x24) is answered by
 * lose check finish (0x3A) and video data (0x3B) by a packet answer (0x32) or a video error (0x3C).
 * Remote abort (0x37) and the watch's lose check request (0x23) may come at any time.
 */
public class CommandPairChecker {
    public static boolean isCmdPairWithReqCmd(int reqCmd, int rspCmd) {
        if (rspCmd == 0x37 || rspCmd == 0x23) {
            return true;
        }
        switch (reqCmd) {
            case 0x24:
                return rspCmd == 0x3A;
            case 0x3B:
                return rspCmd == 0x32 || rspCmd == 0x3C;
            case 0x28:
            case 0x2B:
            case 0x2D:
            case 0x2F:
            case 0x31:
            case 0x33:
            case 0x35:
            case 0x38:
                return rspCmd == reqCmd + 1;
            default:
                return false;
        }
    }
}
