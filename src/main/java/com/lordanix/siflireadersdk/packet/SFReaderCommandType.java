/*
 * Command type bytes of the reader protocol. REQ_ values name requests, and RSP_ values are the
 * ones SFReaderReponsePacketFactory matches against byte 0 of each notification.
 */
package com.lordanix.siflireadersdk.packet;

public final class SFReaderCommandType {

    public static final int REQ_CLEARLOG                = 0x00;
    public static final int REQ_GET_LOG                 = 0x01;
    public static final int RSP_LOG_GET_SEND_START      = 0x02;
    public static final int RSP_LOG_GET_SEND_PACKET     = 0x03;
    public static final int RSP_LOG_GET_SEND_END        = 0x04;
    /**
     * The factory turns this into SFReaderFinishResponsePacket, with no payload read.
     */
    public static final int RSP_GET_SEND_FINISH         = 0x0F;

    public static final int REQ_SET_LOG_OPTION          = 0x10;
    public static final int REQ_GET_ASSET               = 0x11;
    public static final int REQ_CLEAR_ASSET             = 0x12;
    public static final int REQ_SET_ASSET_OPTION        = 0x13;
    public static final int REQ_GET_METRICS             = 0x14;

    /**
     * The constants here are not in numeric order, and only the values matter; all of them are
     * unique.
     */
    public static final int REQ_SEND_AUDIO_COMMAND      = 0x22;
    public static final int REQ_SET_AUDIO_DELAY         = 0x21;
    public static final int REQ_GET_AUDIO_DUMP          = 0x23;
    public static final int REQ_GET_MEM                 = 0x24;

    public static final int REQ_SET_AUDIO_DUMP_TYPE     = 0x1E;
    public static final int REQ_CLEAR_AUDIO_DUMP        = 0x20;
    /**
     * This response code sits among request codes; the factory answers it with a mem packet
     * holding exactly 4 payload bytes.
     */
    public static final int RSP_MEM_GET                 = 0x25;
    public static final int REQ_SET_MEM                 = 0x26;
    public static final int REQ_SET_HCI_OPTION          = 0x27;
    public static final int REQ_CLEAR_HCI               = 0x28;
    public static final int REQ_GET_HCI                 = 0x29;
    public static final int REQ_SET_TX_POWER            = 0x2C;
    public static final int REQ_MAKE_ASSET              = 0x2D;
    public static final int REQ_SEND_FINISH             = 0x2E;// 是否可以发送结束通知了
    /**
     * The factory expects a 4-byte total length followed by at least one filename byte.
     */
    public static final int RSP_AUDIO_DUMP_GET          = 0x1F;
    public static final int REQ_QUERY_CURRENT_LOG_OPTION   = 0x2F;
    public static final int RSP_QUERY_CURRENT_LOG_OPTION   = 0x30;
    /**
     * NONE is not among the response types the factory parses, so it would fall to its
     * unknown-command error.
     */
    public static final int NONE                        = 0xFF;

}
