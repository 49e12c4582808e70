/*
 * Builds a REQ_CLEAR_AUDIO_DUMP request that carries no data; its null data array leaves the
 * command type as the whole request.
 */
package com.lordanix.siflireadersdk.packet.request.audio;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Deletes the audio dumps held by the watch.
 */
public class SFReaderClearAudioDumpRequestPacket extends SFReaderRequestPacket {
    public SFReaderClearAudioDumpRequestPacket() {
        super(SFReaderCommandType.REQ_CLEAR_AUDIO_DUMP);
        setReservedData(null);
    }
}
