/*
 * Runs a classic Bluetooth RFCOMM link to one device. connect opens the socket on its own thread.
 * Once the link is up, it starts a reader thread that passes incoming bytes to the callback and a
 * writer thread that runs queued transactions one at a time. The disposed flag, set only by
 * dispose, ends every thread's loop and silences failure callbacks after teardown.
 */
package com.lordanix.siflicore.btbr;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.lordanix.siflicore.blecore.queue.GBDevice;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Classic Bluetooth (RFCOMM) link: connect opens the socket on a thread, then one reader thread
 * hands received bytes to onSocketRead, and one writer thread runs the added transactions in order.
 */
public class BtBRQueue {
    private static final String TAG = "BtBRQueue";

    private final BluetoothAdapter adapter;
    private final GBDevice gbDevice;
    private final Context context;
    private final SocketCallback callback;
    private final UUID uuid;
    private final int bufferSize;
    /**
     * Unbounded FIFO that add fills from any thread. Transactions added before the link is up wait
     * here until the writer starts.
     */
    private final LinkedBlockingQueue<Transaction> transactions = new LinkedBlockingQueue<>();
    private volatile BluetoothSocket socket;
    private volatile Thread writerThread;
    private volatile boolean disposed;

    public BtBRQueue(BluetoothAdapter adapter, GBDevice gbDevice, Context context, SocketCallback callback, UUID uuid, int bufferSize) {
        this.adapter = adapter;
        this.gbDevice = gbDevice;
        this.context = context;
        this.callback = callback;
        this.uuid = uuid;
        this.bufferSize = bufferSize;
    }

    /**
     * Returns at once. The outcome arrives later on the connect thread as onConnectionEstablished
     * or onConnectionFail.
     */
    public void connect() {
        gbDevice.setState(GBDevice.State.CONNECTING);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        }, "BtBRQueue-connect");
        t.setDaemon(true);
        t.start();
    }

    @SuppressLint("MissingPermission")
    private void doConnect() {
        BluetoothSocket s = null;
        try {
            BluetoothDevice device = adapter.getRemoteDevice(gbDevice.getAddress());
            s = device.createRfcommSocketToServiceRecord(uuid);
            try {
                // A failure to cancel discovery is swallowed, so it never aborts the connect.
                adapter.cancelDiscovery();
            } catch (Exception ignored) {
            }
            s.connect();
            // Publishing the socket before checking disposed covers a concurrent dispose. Either
            // dispose finds the socket and closes it, or the flag is already set and this check
            // closes it; in both cases no callback follows.
            socket = s;
            if (disposed) {
                s.close();
                return;
            }
            gbDevice.setState(GBDevice.State.CONNECTED);
            startReader(s);
            startWriter(s);
            callback.onConnectionEstablished();
        } catch (Exception e) {
            SFLog.e(TAG, "connect error " + e);
            // Only a socket that was never published is closed here; a published one is left to
            // dispose.
            if (s != null && s != socket) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            gbDevice.setState(GBDevice.State.NOT_CONNECTED);
            if (!disposed) {
                callback.onConnectionFail(new SFError(SFErrorCode.SF_SPP_CONNECT_FAIL, "spp connect fail", e.toString()));
            }
        }
    }

    private void startReader(final BluetoothSocket s) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[bufferSize];
                try {
                    InputStream in = s.getInputStream();
                    while (!disposed) {
                        // Each read fills at most bufferSize bytes of the reused buffer and may
                        // return fewer, so one device message can arrive over several onSocketRead
                        // calls. End of stream (-1) becomes an IOException and takes the failure
                        // path.
                        int n = in.read(buf);
                        if (n < 0) throw new IOException("end of stream");
                        if (n > 0) callback.onSocketRead(ByteUtil.copyFrom(buf, 0, n));
                    }
                } catch (IOException e) {
                    // After dispose, the closed socket makes read throw, and this check keeps that
                    // expected error unreported.
                    if (!disposed) {
                        gbDevice.setState(GBDevice.State.NOT_CONNECTED);
                        callback.onReadFail(new SFError(SFErrorCode.SF_SPP_READ_FAIL, "spp read fail", e.toString()));
                    }
                }
            }
        }, "BtBRQueue-read");
        t.setDaemon(true);
        t.start();
    }

    private void startWriter(final BluetoothSocket s) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!disposed) {
                        Transaction tr = transactions.take();
                        for (BtBRAction action : tr.getActions()) {
                            if (disposed) return;
                            // A failed action reports onWriteFail and skips only the rest of this
                            // transaction; the loop then takes the next one.
                            if (!action.run(s)) {
                                callback.onWriteFail(new SFError(SFErrorCode.SF_SPP_WRITE_FAIL, "spp write fail:" + action));
                                break;
                            }
                        }
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }, "BtBRQueue-write");
        t.setDaemon(true);
        t.start();
        // The recheck catches a dispose that ran before writerThread was set and so had no thread
        // to interrupt.
        writerThread = t;
        if (disposed) t.interrupt();
    }

    public boolean isConnected() {
        return socket != null && !disposed && gbDevice.isConnected();
    }

    public void add(Transaction transaction) {
        transactions.add(transaction);
    }

    /**
     * May be called at any stage, even while connect is blocking. The flag is set first, so the
     * interrupt that ends the writer's take and the close that breaks the reader's read raise no
     * callbacks.
     */
    public void dispose() {
        disposed = true;
        Thread w = writerThread;
        if (w != null) w.interrupt();
        transactions.clear();
        gbDevice.setState(GBDevice.State.NOT_CONNECTED);
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
