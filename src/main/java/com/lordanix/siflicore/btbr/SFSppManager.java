/*
 * Manages a single Bluetooth classic serial connection and reports its outcomes to one
 * SFSppManagerCallback. init() fetches the adapter and listens for ACL disconnects. connectToMAC()
 * builds a GBDevice and a BtBRQueue, arms the countdown timer and starts the queue connecting. The
 * queue answers through the SocketCallback methods, which stop the timer and forward the result.
 * writeListData() turns byte chunks into one queued Transaction. A timeout, a read or write
 * failure, or a matching disconnect broadcast all tear down through disconnect(). init() must run
 * before isBtEnable() or connectToMAC(), because both use bluetoothAdapter.
 */
package com.lordanix.siflicore.btbr;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordanix.siflicore.blecore.SFCountDownTimer;
import com.lordanix.siflicore.blecore.queue.GBDevice;
import com.lordanix.siflicore.btbr.actions.PlainAction;
import com.lordanix.siflicore.btbr.actions.WriteAction;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.ByteUtil;

import java.util.ArrayList;
import java.util.UUID;

public class SFSppManager implements SFCountDownTimer.SFCountDownTimerCallback, SocketCallback {
    private static final String TAG = "SFSppManager";
    /**
     * 8192 bytes, handed to every BtBRQueue this class creates.
     */
    private static final int SPP_BUFFER_SIZE = 8 * 1024;
    private static SFSppManager mInstance = null;
    /**
     * Service UUID handed to every BtBRQueue together with the buffer size.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Used only as a monitor for waitFor().
     */
    private final Object mLock = new Object();
    private Application mContext;
    private BluetoothAdapter bluetoothAdapter;
    private Handler mHandler;
    private GBDevice mGBDevice;
    private BtBRQueue mQueue;

    private SFCountDownTimer countDownTimer;
    private SFSppManagerCallback managerCallback;

    /**
     * Lazily creates one shared instance on first call.
     */
    public static SFSppManager getInstance() {
        if (mInstance == null) {
            mInstance = new SFSppManager();
        }
        return mInstance;
    }

    public void setManagerCallback(SFSppManagerCallback managerCallback) {
        this.managerCallback = managerCallback;
    }

    public SFSppManager() {
        countDownTimer = new SFCountDownTimer(this, TAG);
    }

    /**
     * Must be called before connecting, since it sets the adapter that connectToMAC passes into
     * each new queue.
     */
    public void init(Application application) {
        mContext = application;
        mHandler = new Handler(Looper.getMainLooper());
        BluetoothManager bluetoothManager;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothManager = application.getSystemService(BluetoothManager.class);
        } else {
            bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        bluetoothAdapter = bluetoothManager.getAdapter();

        IntentFilter filterDisconnect = new IntentFilter();
        filterDisconnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Only ACL_DISCONNECTED is registered here, so the receiver reacts to disconnects.
        application.registerReceiver(mBluetoothConnectionReceiver, filterDisconnect);
    }

    public boolean isBtEnable() {
        return bluetoothAdapter.isEnabled();
    }

    private final BroadcastReceiver mBluetoothConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (device != null) {
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    SFLog.i(TAG, "蓝牙设备已连接：" + device.getName() + " MAC：" + device.getAddress());
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    SFLog.i(TAG, "蓝牙设备已断开：" + device.getName() + " MAC：" + device.getAddress());
                    if (mGBDevice != null) {
                        // Addresses are compared so that a disconnect of some other device leaves
                        // the current session alone. The state is set to NOT_CONNECTED before
                        // disconnect() drops the device reference.
                        if (mGBDevice.getAddress().equals(device.getAddress())) {
                            countDownTimer.stopTimer();
                            mGBDevice.setState(GBDevice.State.NOT_CONNECTED);
                            disconnect();
                            if (managerCallback != null) {
                                SFError error = new SFError(SFErrorCode.BLE_DISCONNECTED, "广播监听 蓝牙断开了");
                                managerCallback.onDeviceDisconnected(error);
                            }
                        }
                    }
                }
            }
        }
    };

    public void connectToMAC(String mac) {
        SFLog.i(TAG, "connectToMAC %s", mac);
        if (mGBDevice != null) {
            SFLog.e(TAG, "exist old mGBDevice,disconnect it");
            // An existing session is torn down, and the thread then blocks for up to one second
            // before the new device and queue replace it.
            disconnect();
            waitFor(1000);
        }
        try {
            mGBDevice = new GBDevice(mac);
            mQueue = new BtBRQueue(bluetoothAdapter, mGBDevice, mContext, this, SPP_UUID, SPP_BUFFER_SIZE);
            // If neither onConnectionEstablished nor onConnectionFail stops the timer first,
            // onTimeOut fires and reports SF_SPP_CONNECT_TIMEOUT.
            countDownTimer.startTimer(25);
            mQueue.connect();
        } catch (Exception e) {
            e.printStackTrace();
            SFLog.e(TAG, "connectToMAC error.ex=" + e.toString());
            SFError error = new SFError(SFErrorCode.BLE_FAIL_TO_CONNECT, "连接失败,请检查蓝牙权限和错误信息", e.toString());
            countDownTimer.stopTimer();
            if (managerCallback != null) {
                managerCallback.onDeviceConnectFail(error);
            }
        }
    }

    /**
     * Drops the device and disposes the queue. It neither stops the timer nor notifies the
     * callback, so callers do that themselves.
     */
    public void disconnect() {
        Log.i(TAG, "disconnect");
        if (mGBDevice != null) {
            mGBDevice = null;
        }
        if (mQueue != null) {
            mQueue.dispose();
            mQueue = null;
        }
    }

    public boolean getIsHandShake() {
        // True only when both the device and the queue exist and each reports itself connected.
        if (mGBDevice != null && mGBDevice.isConnected() && mQueue != null && mQueue.isConnected()) {
            return true;
        }
        return false;
    }

    public void writeListData(ArrayList<byte[]> data) {
        // Each of the three rejection paths below reports SF_SPP_WRITE_FAIL through onWriteFail
        // and enqueues nothing.
        if (data == null) {
            SFError error = new SFError(SFErrorCode.SF_SPP_WRITE_FAIL, "list is null");
            if (managerCallback != null) {
                managerCallback.onWriteFail(error);
            }
            return;
        }
        SFLog.i(TAG, "writeListData %d", data.size());
        if (mQueue == null) {
            SFError error = new SFError(SFErrorCode.SF_SPP_WRITE_FAIL, "设备写入队列未建立，可能未连接");
            if (managerCallback != null) {
                managerCallback.onWriteFail(error);
            }
            return;
        }
        if (mGBDevice != null && mGBDevice.getState() == GBDevice.State.CONNECTED) {
            Transaction transaction = new Transaction("spp send data");
            // Chunks keep list order, one WriteAction each. An empty list still enqueues a
            // transaction holding just the done action, so onWriteListDataDone fires anyway.
            for (byte[] buff : data) {
                transaction.add(new WriteAction(buff));
            }
            // Added last, so the listener is told the list is done only after every WriteAction
            // ahead of it in the transaction.
            transaction.add(new PlainAction() {
                @Override
                public boolean run(BluetoothSocket socket) {
                    if (managerCallback != null) {
                        managerCallback.onWriteListDataDone();
                    }
                    return true;
                }
            });
            mQueue.add(transaction);
        } else {
            SFError error = new SFError(SFErrorCode.SF_SPP_WRITE_FAIL, "设备未进入连接状态");
            if (managerCallback != null) {
                managerCallback.onWriteFail(error);
            }
        }
    }

    /**
     * Holds mLock for up to millis ms. An interrupt ends the wait early and is only logged.
     */
    protected void waitFor(long millis) {
        synchronized (mLock) {
            try {
                SFLog.i(TAG, "wait(" + millis + ")");
                mLock.wait(millis);
                SFLog.i(TAG, "wait end");
            } catch (InterruptedException ignored) {
                SFLog.e(TAG, "Sleeping interrupted");
            }
        }
    }

    @Override
    public void onTimeOut() {
        if (mHandler != null) {
            // Clears every pending runnable and message on the main-thread handler before tearing
            // down.
            mHandler.removeCallbacksAndMessages(null);
        }
        disconnect();
        if (managerCallback != null) {
            SFError error = new SFError(SFErrorCode.SF_SPP_CONNECT_TIMEOUT, "蓝牙连接超时");
            managerCallback.onDeviceConnectFail(error);
        }
    }

    @Override
    public void onConnectionEstablished() {
        // Stopping the timer here prevents a later onTimeOut from reporting a timeout for a
        // connection that succeeded.
        countDownTimer.stopTimer();
        if (managerCallback != null) {
            managerCallback.onDeviceConnected(mGBDevice.getAddress());
        }
    }

    @Override
    public void onConnectionFail(SFError error) {
        countDownTimer.stopTimer();
        if (managerCallback != null) {
            managerCallback.onDeviceConnectFail(error);
        }
    }

    @Override
    public void onSocketRead(byte[] data) {
        SFLog.i(TAG, "onSocketRead:%s", ByteUtil.hexSummary(data));
        if (managerCallback != null) {
            managerCallback.onNotifyData(data);
        }
    }

    @Override
    public void onReadFail(SFError error) {
        SFLog.e(TAG, "onReadFail %s", error);
        // Read failures tear down the session and reach the listener through onWriteFail, the same
        // path write failures use.
        disconnect();
        if (managerCallback != null) {
            managerCallback.onWriteFail(error);
        }
    }

    @Override
    public void onWriteFail(SFError error) {
        SFLog.e(TAG, "onWriteFail %s", error);
        disconnect();
        if (managerCallback != null) {
            managerCallback.onWriteFail(error);
        }
    }
}
