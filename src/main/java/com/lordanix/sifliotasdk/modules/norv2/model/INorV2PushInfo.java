package com.lordanix.sifliotasdk.modules.norv2.model;

import com.lordanix.sifliotasdk.modules.nor.INorPushInfo;

public interface INorV2PushInfo extends INorPushInfo {

    /**
     * Whether the push may go on from what the device already holds.
     */
    boolean isTryResume();
}
