package com.lordanix.siflireadersdk.packet.response;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;

/**
 * RSP_AUDIO_DUMP_GET (0x1F): an audio dump file follows; [type][4 byte total length][file names].
 */
public class SFReaderAudioDumpGetResponsePacket extends SFReaderResponsePacket {
    private final String filenames;

    public SFReaderAudioDumpGetResponsePacket(long totalLen, String filenames) {
        super(SFReaderCommandType.RSP_AUDIO_DUMP_GET, totalLen, 0, new byte[0]);
        this.filenames = filenames;
    }

    public String getFilenames() {
        return filenames;
    }
}
