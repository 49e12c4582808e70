/*
 * Request packet for the send-finish command, whose payload is the UTF-8 bytes of a caller-given
 * string followed by one zero byte.
 */
package com.lordanix.siflireadersdk.packet.request.watch;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

import java.nio.charset.StandardCharsets;

public class SFReaderSendFinishRequestPacket extends SFReaderRequestPacket {
    public SFReaderSendFinishRequestPacket(String command) {
        super(SFReaderCommandType.REQ_SEND_FINISH);
        // For example "ok" gives the bytes 6F 6B 00; a null command throws NullPointerException
        // here.
        byte[] bytes = command.getBytes(StandardCharsets.UTF_8);
        // null-terminated command string
        byte[] data = ByteUtil.mergeArrays(bytes, new byte[]{0});
        setReservedData(data);
    }
}
