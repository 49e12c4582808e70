package com.lordanix.sifliotasdk.modules.sol2.prepare;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2PushInfo;

/**
 * Result of SFPushInfoMaker, called on its worker thread.
 */
public interface ISFPushInfoMakerCallback {
    void onMakePushInfoSuccess(Sol2PushInfo pushInfo);

    void onMakePushInfoFail(SFError error);
}
