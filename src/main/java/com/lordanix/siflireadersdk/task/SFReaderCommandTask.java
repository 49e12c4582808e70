package com.lordanix.siflireadersdk.task;

import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderResponsePacket;

/**
 * A one-shot command: done at the watch's first answer, which the result carries.
 */
public class SFReaderCommandTask extends SFReaderBLETaskBase {
    public SFReaderCommandTask(SFReaderRequestPacket packet) {
        super(packet);
    }

    @Override
    protected void onResponse(SFReaderResponsePacket packet) {
        complete(true, null);
    }
}
