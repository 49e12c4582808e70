/*
 * Decides whether a received message type answers the request now pending. Each request type
 * accepts only its own response type. FORCE_INIT_REQUEST accepts INIT_RESPONSE, just as
 * INIT_REQUEST does. A link-lose check request or an abort from the device is accepted whatever
 * request is pending.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet;

public class NorV1MessageUtils {

    public static boolean isRspMessageMatch(int respMessageType,
                                            int reqMessageType) {

        if (reqMessageType == NorV1MessageType.INIT_REQUEST
                || reqMessageType == NorV1MessageType.FORCE_INIT_REQUEST) {
            if (respMessageType == NorV1MessageType.INIT_RESPONSE) {
                return true;
            }
        }
        if (reqMessageType == NorV1MessageType.RESUME_REQUEST) {
            if (respMessageType == NorV1MessageType.RESUME_RESPONSE) {
                return true;
            }
        }
        if (reqMessageType == NorV1MessageType.IMAGE_SEND_START) {
            if (respMessageType == NorV1MessageType.IMAGE_SEND_START_RESPONSE) {
                return true;
            }
        }
        if (reqMessageType == NorV1MessageType.IMAGE_SEND_END) {
            if (respMessageType == NorV1MessageType.IMAGE_SEND_END_RESPONSE) {
                return true;
            }
        }
        if (reqMessageType == NorV1MessageType.IMAGE_SEND_PACKET) {
            if (respMessageType == NorV1MessageType.IMAGE_SEND_PACKET_RESPONSE) {
                return true;
            }
        }
        if (reqMessageType == NorV1MessageType.RETRANSMIT_REQUEST) {
            if (respMessageType == NorV1MessageType.RETRANSMIT_RESPONSE) {
                return true;
            }
        }
        if (reqMessageType == NorV1MessageType.TRANSMISSION_END) {
            if (respMessageType == NorV1MessageType.TRANSMISSION_END_RESPONSE) {
                return true;
            }
        }
        //for los check
        if (respMessageType == NorV1MessageType.LINK_LOSE_CHECK_REQUEST) {
            return true;
        }
        // This check and the link-lose check above ignore reqMessageType, so these device-sent
        // messages are never rejected as mismatched.
        if (respMessageType == NorV1MessageType.ABORT
        ) {
            return true;
        }
        // Any other pair is a mismatch; for example, a RESUME_RESPONSE while IMAGE_SEND_START is
        // pending returns false.
        return false;
    }
}
