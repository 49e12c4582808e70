package com.lordanix.sifliotasdk.modules.nor;

import com.lordanix.siflicore.task.SFTaskCallback;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * A NOR image push task (V1 or V2) as NorModule drives it.
 */
public interface IOTANorImageTask {
    void stepImageInitRequest();

    void stepImageStartRequest();

    void handleRspPacket(SFOtaResponsePacket packet);

    void onBleWriteDone();

    void clear();

    void stopTimer();

    void setCallback(SFTaskCallback callback);
}
