package com.lordanix.siflicore.btbr;

import android.bluetooth.BluetoothSocket;

/**
 * One step of a Transaction, run on the queue's writer thread against the open socket.
 */
public abstract class BtBRAction {
    /**
     * @return false to stop the transaction (the queue then reports a write failure)
     */
    public abstract boolean run(BluetoothSocket socket);

    /**
     * True when the step produces a result the caller waits for.
     */
    public abstract boolean expectsResult();
}
