/*
 * Builds a REQ_SET_AUDIO_DELAY request whose data is the delay as two bytes from
 * ByteUtil.intTo2Bytes, low byte first, so 300 ms is sent as 2C 01.
 */
package com.lordanix.siflireadersdk.packet.request.audio;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Audio delay in ms (0-1000), 2 bytes little-endian.
 */
public class SFReaderAudioDelayRequestPacket extends SFReaderRequestPacket {
    public SFReaderAudioDelayRequestPacket(int delay) {
        super(SFReaderCommandType.REQ_SET_AUDIO_DELAY);
        setReservedData(com.lordanix.siflicore.util.ByteUtil.intTo2Bytes(delay));
    }
}
