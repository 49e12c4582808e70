package com.lordanix.sifliotasdk.modules.norv1.packet;

/**
 * @brief the message type list for OTA NOR V1 protocol.
 */
public class NorV1MessageType {
    public static final int INIT_REQUEST = 0x0000;//Initialization Request
    public static final int INIT_RESPONSE = 0x0001;//Initialization Response
    public static final int INIT_COMPLETED = 0x0002;//Initialization Completed

    public static final int RESUME_REQUEST = 0x0003;//Resume Request
    public static final int RESUME_RESPONSE = 0x0004;//Resume Response
    public static final int RESUME_COMPLETED = 0x0005;//Resume Completed

    public static final int IMAGE_SEND_START = 0x0006;//Image Send Start
    public static final int IMAGE_SEND_START_RESPONSE = 0x0007;//Image Send Start Response

    public static final int IMAGE_SEND_END = 0x0008;//Image Send End
    public static final int IMAGE_SEND_END_RESPONSE = 0x0009;//Image Send End Response

    /**
     * From here on the values are written as one byte, but they are still compared against the
     * 16-bit type read from the first two bytes of each message.
     */
    public static final int IMAGE_SEND_PACKET = 0x0A;//Image Packet Data
    public static final int IMAGE_SEND_PACKET_RESPONSE = 0x0B;//Image Packet Data Response

    public static final int TRANSMISSION_END = 0x0C;//Transmission End
    public static final int TRANSMISSION_END_RESPONSE = 0x0D;//Transmission End Response

    /**
     * Has no response type of its own; INIT_RESPONSE answers it.
     */
    public static final int FORCE_INIT_REQUEST = 0x0E;//Force Initialization Request

    public static final int RETRANSMIT_REQUEST = 0x10;//Retransmission Request
    public static final int RETRANSMIT_RESPONSE = 0x11;//Retransmission Response

    //for los check
    public static final int LINK_LOSE_CHECK_REQUEST = 0x23;//Link Lose Check Request
    public static final int LINK_LOSE_CHECK_RESPONSE = 0x24;//Link Lose Check Response

    /**
     * Accepted in place of the expected reply to any request.
     */
    public static final int ABORT = 0x25;
}
