/*
 * Sits between one working module and the shared BLE manager. Manager events such as connect
 * failure, handshake, notifications, write results and disconnects are forwarded to the current
 * module. Module requests to send, reconnect, disconnect, report progress or complete are carried
 * out on the manager or passed to SFBleShellCallback. Outgoing data is cut into serial transport
 * packs sized by the last reported MTU, capped at 247, and each incoming notification is parsed as
 * one pack. The current module, target MAC and status are shared state, and completion or stop
 * resets them through clearCaches.
 */
package com.lordanix.siflicore.shell;

import com.lordanix.siflicore.blecore.SFBLEManager;
import com.lordanix.siflicore.blecore.SFBLEManagerCallback;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.module.IModule;
import com.lordanix.siflicore.module.SFModuleCallback;
import com.lordanix.siflicore.serialtransport.SFSerialTransportPack;
import com.lordanix.siflicore.util.ByteUtil;

import java.util.ArrayList;

public class SFBleShell implements SFBLEManagerCallback, SFModuleCallback, ISFTransmissionShell {
    private static final String TAG = "SFBleShell";

    /**
     * Holds the last MTU from a handshake or a later MTU change; it starts at 247 and is capped at
     * 247 when data is split.
     */
    private int mtu = 247;
    protected String targetMac;
    protected SFBleShellCallback callback;
    protected IModule currentModule;
    /**
     * Set to 0 by clearCaches, to 1 before a reconnect and to 2 before a send; changes reach the
     * callback through setShellStatus.
     */
    protected int shellStatus = 0;
    /**
     * Category byte given to every outgoing serial transport pack.
     */
    private byte cateID = 0x00;
    private boolean useHighSpeedMode = false;


    public SFBleShell() {
        SFLog.i(TAG, "LordanixCoreVersion =%s", LordanixCoreVersion.VERSION);
        SFBLEManager.getInstance().setManagerCallback(this);
    }

    /**
     * Repeats the constructor's version log and registers this shell again as the shared manager's
     * callback.
     */
    public void resetBLEManagerCallbackToSelf() {
        SFLog.i(TAG, "LordanixCoreVersion =%s", LordanixCoreVersion.VERSION);
        SFBLEManager.getInstance().setManagerCallback(this);
    }

    protected void setShellStatus(int status) {

        SFLog.i(TAG, "setShellStatus = %d", status);

        // The callback fires only when the value changes, and before the field is updated, so
        // getShellStatus still returns the old value inside bleShellOnStatusChanged.
        if (this.shellStatus != status) {
            //状态不一样，触发change callback
            if (callback != null) {
                callback.bleShellOnStatusChanged(status);
            }
        }

        this.shellStatus = status;
    }

    public boolean isBleEnable() {
        return SFBLEManager.getInstance().isBleEnable();
    }

    public byte getCateID() {
        return cateID;
    }

    public void setCateID(byte cateID) {
        this.cateID = cateID;
    }


    public boolean isUseHighSpeedMode() {
        return useHighSpeedMode;
    }

    /*override from ISFTransmissionShell*/
    @Override
    public void setUseHighSpeedMode(boolean useHighSpeedMode) {
        this.useHighSpeedMode = useHighSpeedMode;
    }

    /* override from SFBleManagerCallback ↓ */
    @Override
    public void onDeviceConnectFail(SFError error) {
        if (currentModule != null) {
            currentModule.onBleFailedToConnect(error);
        }
    }

    @Override
    public void onDeviceConnected(String macAddress) {
        SFLog.i(TAG, "连接成功:" + macAddress);
    }

    @Override
    public void onHandShake(int mtu) {
        SFLog.i(TAG, "✅握手成功:" + targetMac + ",mtu=" + mtu);
        // The reported MTU replaces the default before the module is told it may proceed.
        this.mtu = mtu;
        //握手成功
        if (currentModule != null) {
            currentModule.onBleHandShake();
        }
    }
    @Override
    public void onMtuChanged(int mtu) {
        SFLog.i(TAG, "⚠️握手成功后收到mtu修改:" + targetMac + ",mtu=" + mtu);
        this.mtu = mtu;
    }
    @Override
    public void onHandShakeFail(SFError error) {
        SFLog.e(TAG, "onHandShakeFail,err=" + error.toString());
        if (currentModule != null) {
            currentModule.onBleFailedToConnect(error);
        }
    }

    @Override
    public void onNotifyData(byte[] data) {
        // Notifications shorter than 4 bytes, or arriving while no module is set, are dropped
        // without ending any run.
        if (data.length < 4) {
            SFLog.e(TAG, "⚠️收到的ble数据长度小于4，忽略");
            return;
        }
        if (currentModule == null) {
            SFLog.i(TAG, "⚠️当前没有工作模块，放弃对SerialPack的处理 " + ByteUtil.hexSummary(data));
            return;
        }

        // The parse failure path ends the module's run through sfModuleCompletion, which also
        // clears all shared state.
        SFSerialTransportPack serialPack = SFSerialTransportPack.parseSingleResponse(data);
        if (serialPack != null) {
            currentModule.onNotifyData(serialPack.getPayloadData());
        } else {
            SFError error = new SFError(SFErrorCode.SF_SERIAL_TRANSPORT_RSP_ERROR, "SerialTransport 解析失败");
            sfModuleCompletion(currentModule, false, error);
        }
    }

    @Override
    public void onWriteFail(SFError error) {
        if (currentModule != null) {
            sfModuleCompletion(currentModule, false, error);
        } else {
            SFLog.e(TAG, "onWriteFail but currentModule is null,err=" + error.toString());
        }
    }

    @Override
    public void onWriteListDataDone() {
        SFLog.i(TAG, "onWriteListDataDone");
        if (currentModule != null) {
            currentModule.onBleWriteDone();
        }
    }

    @Override
    public void onDeviceDisconnected(SFError error) {
        if (currentModule != null) {
            currentModule.onBleDisconnected(error);
        } else {
            SFLog.e(TAG, "onDeviceDisconnected but currentModule is null,err=" + error.toString());
        }
    }

    /* override from SFBleManagerCallback ↑ */

    protected void clearCaches() {
        // The module gets clear() before it is dropped. The MAC is forgotten, so a later reconnect
        // request fails with BLE_NO_MAC, and the status returns to 0.
        SFLog.i(TAG, "clearCaches");
        if (currentModule != null) {
            currentModule.clear();
            currentModule = null;
        }
        targetMac = null;
        setShellStatus(0);
    }

    /* implement from SFModuleCallback ↓ */
    @Override
    public void sfModuleDisconnectRequest(IModule module) {
        SFLog.i(TAG, "⚠️模块[" + module.getName() + "]发起断连请求");
        SFBLEManager.getInstance().disconnect();
    }

    @Override
    public void sfModuleReconnectRequest(IModule module) {
        // With no remembered MAC, the failure goes straight to the shell callback rather than
        // through sfModuleCompletion, so the module and status stay as they were.
        if (targetMac != null && !targetMac.isEmpty()) {
            SFLog.i(TAG, "sfModuleReconnectRequest,mac=" + targetMac);
            setShellStatus(1);
            SFBLEManager.getInstance().connectToMAC(targetMac, useHighSpeedMode);
        } else {
            //mac地址为空，需要给一个结果Failed
            SFError error = new SFError(SFErrorCode.BLE_NO_MAC, "发起重连时缺少mac地址");
            if (callback != null) {
                callback.bleShellComplete(false, error);//直接回调error
            }
        }
    }

    @Override
    public void sfModuleSendDataRequest(IModule module, byte[] data) {
        //底层发送数据给模块
        if (data.length < 100) {
            SFLog.i(TAG, "sfModuleSendDataRequest.len=%d,data=%s", data.length, ByteUtil.hexSummary(data));
        } else {
            SFLog.i(TAG, "sfModuleSendDataRequest.len=%d", data.length);
        }

        // Before the handshake, or with a non-positive MTU, the request is dropped with only a log
        // line and the module gets no completion.
        boolean isHandshake = SFBLEManager.getInstance().getIsHandShake();
        if (!isHandshake) {
            SFLog.e(TAG, "sfModuleSendDataRequest ⚠️蓝牙未握手，忽略");
            return;
        }

        if (mtu <= 0) {
            SFLog.e(TAG, "sfModuleSendDataRequest mtu 无效");
            return;
        }

        int bleMtu = mtu;
        // Example: a reported MTU of 512 still splits the data for 247, while an MTU of 185 is
        // used as it is.
        if (bleMtu > 247) {
            //暂时不支持大于247
            bleMtu = 247;
        }

        setShellStatus(2);

        SFLog.i(TAG, "SFSerialTransportPack...");

        // Each pack is marshalled into one byte array and the whole list goes to the manager at
        // once; onWriteListDataDone or onWriteFail reports the outcome.
        ArrayList<SFSerialTransportPack> serialTransportList = SFSerialTransportPack.parsePackets(bleMtu, cateID, data);

        ArrayList<byte[]> finalDatas = new ArrayList<>();
        for (SFSerialTransportPack serialTransport : serialTransportList) {
            byte[] piece = serialTransport.marshal();
            finalDatas.add(piece);
        }

        SFLog.i(TAG, "send...serialTransport count =" + serialTransportList.size());
        SFBLEManager.getInstance().writeListData(finalDatas);
    }

    @Override
    public void sfModuleFileProgress(IModule module, long uploadedCount, long totalSize) {
        if (callback != null) {
            callback.bleShellOnProgress(uploadedCount, totalSize);
        }
    }

    @Override
    public void sfModuleCompletion(IModule module, boolean success, SFError error) {

        // The shell callback hears of completion only while a module is set. It hears before
        // clearCaches resets the status, so the finish arrives ahead of the change to 0.
        if (currentModule != null) {
            if (callback != null) {

                callback.bleShellComplete(success, error);
            }
        } else {
            SFLog.i(TAG, "bleShellComplete success=%s,error=%s,but currentModule is null", success, error);
        }
        //结束时清理，
        clearCaches();
    }

    @Override
    public boolean sfModuleIsHandShake() {
        return SFBLEManager.getInstance().getIsHandShake();
    }
    /*implement from SFModuleCallback ↑*/


    @Override
    public void setCallback(SFBleShellCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stop() {
        SFLog.i(TAG, "stop...");
        // Ends any run with SF_MANUAL_STOP before disconnecting, so the module is already cleared
        // when the link drops.
        if (currentModule != null) {
            SFError err = new SFError(SFErrorCode.SF_MANUAL_STOP, "用户主动停止");
            sfModuleCompletion(currentModule, false, err);//触发完成，析构
        } else {
            //没有模在模块中,直接取消
            clearCaches();
        }
        SFBLEManager.getInstance().disconnect();
    }

    @Override
    public boolean isBusy() {
        // True only while a module is set; any completion, stop or clearCaches makes it false.
        return currentModule != null;
    }

    @Override
    public int getShellStatus() {
        return shellStatus;
    }

}
