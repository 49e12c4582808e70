package com.lordanix.siflicore.btbr;

import com.lordanix.siflicore.error.SFError;

/**
 * Events of a BtBRQueue's socket, from its connect and reader threads.
 */
public interface SocketCallback {
    void onConnectionEstablished();

    void onConnectionFail(SFError error);

    void onSocketRead(byte[] data);

    void onReadFail(SFError error);

    void onWriteFail(SFError error);
}
