/*
 * Sends one buffer and flushes it, so the bytes go out before the next step runs. No result is
 * awaited.
 */
package com.lordanix.siflicore.btbr.actions;

import android.bluetooth.BluetoothSocket;

import com.lordanix.siflicore.btbr.BtBRAction;
import com.lordanix.siflicore.log.SFLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one buffer to the socket's output stream.
 */
public class WriteAction extends BtBRAction {
    private final byte[] data;

    public WriteAction(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean run(BluetoothSocket socket) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            SFLog.e("WriteAction", "write error " + e);
            return false;
        }
    }

    @Override
    public boolean expectsResult() {
        return false;
    }

    @Override
    public String toString() {
        return "WriteAction(" + data.length + ")";
    }
}
