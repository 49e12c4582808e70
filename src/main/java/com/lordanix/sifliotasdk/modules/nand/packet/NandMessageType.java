/*
 * Message type codes for the NAND DFU protocol, grouped as image transfer (0x06–0x0D), file
 * transfer (0x15–0x1F), and extended image init, link check and abort (0x20–0x25).
 */
package com.lordanix.sifliotasdk.modules.nand.packet;

public final class NandMessageType {
    /**
     * Each request's response code is the request plus one; for example, start request 0x06 pairs
     * with response 0x07.
     */
    public static final int DFU_IMAGE_START_REQUEST = 0x06;
    public static final int DFU_IMAGE_START_RESPONSE = 0x07;
    public static final int DFU_IMAGE_END_REQUEST = 0x08;
    public static final int DFU_IMAGE_END_RESPONSE = 0x09;
    public static final int DFU_IMAGE_PACKET_DATA = 0x0A;
    public static final int DFU_IMAGE_PACKET_DATA_RESPONSE = 0x0B;
    public static final int DFU_IMAGE_TRANSMISSION_END = 0x0C;
    public static final int DFU_IMAGE_TRANSMISSION_END_RESPONSE = 0x0D;

    public static final int DFU_FILE_INIT_START_REQ = 0x15;
    public static final int DFU_FILE_INIT_START_RSP = 0x16;
    /**
     * This completion notice has no paired response; the per-file request and response pairs
     * resume at 0x18.
     */
    public static final int DFU_FILE_INIT_COMPLETED = 0x17;
    public static final int DFU_FILE_START_REQUEST = 0x18;
    public static final int DFU_FILE_START_RESPONSE = 0x19;
    public static final int DFU_FILE_PACKET_DATA = 0x1A;
    public static final int DFU_FILE_PACKET_DATA_RESPONSE = 0x1B;
    public static final int DFU_FILE_END_REQUEST = 0x1C;
    public static final int DFU_FILE_END_RESPONSE = 0x1D;
    public static final int DFU_FILE_TOTAL_END_REQUEST = 0x1E;
    public static final int DFU_FILE_TOTAL_END_RESPONSE = 0x1F;


    public static final int DFU_IMAGE_INIT_REQUEST_EXT = 0x20;
    public static final int DFU_IMAGE_INIT_RESPONSE_EXT = 0x21;
    public static final int DFU_IMAGE_INIT_COMPLETED_EXT = 0x22;
    public static final int LINK_LOSE_CHECK_REQUEST = 0x23;
    public static final int LINK_LOSE_CHECK_RESPONSE = 0x24;
    /**
     * Abort has no response code.
     */
    public static final int DFU_REMOTE_ABORT = 0x25;



}
