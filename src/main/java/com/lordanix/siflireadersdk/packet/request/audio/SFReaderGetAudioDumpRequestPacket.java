package com.lordanix.siflireadersdk.packet.request.audio;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Reads the audio dump (a file read starting with RSP_AUDIO_DUMP_GET).
 */
public class SFReaderGetAudioDumpRequestPacket extends SFReaderRequestPacket {
    public SFReaderGetAudioDumpRequestPacket() {
        super(SFReaderCommandType.REQ_GET_AUDIO_DUMP);
        setReservedData(null);
    }
}
