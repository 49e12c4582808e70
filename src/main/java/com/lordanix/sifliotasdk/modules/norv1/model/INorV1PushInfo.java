package com.lordanix.sifliotasdk.modules.norv1.model;

import com.lordanix.sifliotasdk.modules.nor.INorPushInfo;

/**
 * @brief define the NorV1 push info protocol.
 */
public interface INorV1PushInfo extends INorPushInfo {

    /**
     * @return get the trigger mode for push.
     * @see com.lordanix.sifliotasdk.modules.norv1.NorV1TriggerMode
     */
    int getTriggerMode();
}
