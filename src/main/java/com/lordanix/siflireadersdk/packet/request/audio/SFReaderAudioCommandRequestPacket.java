/*
 * Builds a REQ_SEND_AUDIO_COMMAND request whose data is the command's UTF-8 bytes ended by one
 * zero byte, so "ab" becomes 61 62 00. A null command throws NullPointerException at getBytes.
 */
package com.lordanix.siflireadersdk.packet.request.audio;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

import java.nio.charset.StandardCharsets;

/**
 * An audio command line, sent as UTF-8 followed by one zero byte.
 */
public class SFReaderAudioCommandRequestPacket extends SFReaderRequestPacket {
    public SFReaderAudioCommandRequestPacket(String command) {
        super(SFReaderCommandType.REQ_SEND_AUDIO_COMMAND);
        setReservedData(ByteUtil.mergeArrays(command.getBytes(StandardCharsets.UTF_8), new byte[]{0}));
    }
}
