/*
 * Builds a REQ_SET_AUDIO_DUMP_TYPE request with one data byte; the cast keeps only the low 8 bits
 * of audioType, so 257 is sent as 1.
 */
package com.lordanix.siflireadersdk.packet.request.audio;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Chooses which audio stream is dumped (1 byte).
 */
public class SFReaderAudioOptionRequestPacket extends SFReaderRequestPacket {
    public SFReaderAudioOptionRequestPacket(int audioType) {
        super(SFReaderCommandType.REQ_SET_AUDIO_DUMP_TYPE);
        setReservedData(new byte[]{(byte) audioType});
    }
}
