/*
 * Connects one working module to the shared classic Bluetooth SPP manager, in the same role the
 * BLE shell plays for BLE. Outgoing module data is wrapped in one socket packet tagged with the
 * category byte, then split into slices of the fixed SPP size. Incoming chunks go to a packet
 * resolver, which rebuilds whole packets across notifications and calls back with their payloads
 * for the current module. The module, MAC, status and resolver are shared state, and completion or
 * stop replaces or clears them through clearCaches.
 */
package com.lordanix.siflicore.shell;

import com.lordanix.siflicore.btbr.SFSppManager;
import com.lordanix.siflicore.btbr.SFSppManagerCallback;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.module.IModule;
import com.lordanix.siflicore.module.SFModuleCallback;
import com.lordanix.siflicore.serialtransport.ISFSocketPacketResolverCallback;
import com.lordanix.siflicore.serialtransport.SFSocketPacket;
import com.lordanix.siflicore.serialtransport.SFSocketPacketResolver;
import com.lordanix.siflicore.serialtransport.SFSppDataSplitor;
import com.lordanix.siflicore.util.ByteUtil;

import java.util.ArrayList;

public class SFSppShell implements SFSppManagerCallback, SFModuleCallback, ISFTransmissionShell, ISFSocketPacketResolverCallback {
    private static final String TAG = "SFSppShell";
    /**
     * Fixed slice size for outgoing writes; unlike the BLE shell, no negotiated MTU is tracked.
     */
    private static final int SPP_MTU = 1024;

    protected String targetMac;
    protected SFBleShellCallback callback;
    protected IModule currentModule;
    protected int shellStatus = 0;
    private byte cateID = 0x00;

    /**
     * The resolver is replaced by clearCaches, so leftover bytes do not carry over to the next
     * module.
     */
    private SFSocketPacketResolver socketPacketResolver;

    public SFSppShell() {
        SFLog.i(TAG, "LordanixCoreVersion =%s", LordanixCoreVersion.VERSION);
        SFSppManager.getInstance().setManagerCallback(this);
        // The resolver sends complete payloads back to onSocketPacketReceived on this shell.
        socketPacketResolver = new SFSocketPacketResolver();
        socketPacketResolver.setCallback(this);
    }

    public void resetSppManagerCallbackToSelf() {
        SFLog.i(TAG, "LordanixCoreVersion =%s", LordanixCoreVersion.VERSION);
        SFSppManager.getInstance().setManagerCallback(this);
    }

    protected void setShellStatus(int status) {

        SFLog.i(TAG, "setShellStatus = %d", status);

        if (this.shellStatus != status) {
            //状态不一样，触发change callback
            if (callback != null) {
                callback.bleShellOnStatusChanged(status);
            }
        }

        this.shellStatus = status;
    }

    public boolean isBleEnable() {
        return SFSppManager.getInstance().isBtEnable();
    }

    public byte getCateID() {
        return cateID;
    }

    public void setCateID(byte cateID) {
        this.cateID = cateID;
    }

    /* override from SFSppManagerCallback ↓ */
    @Override
    public void onDeviceConnectFail(SFError error) {
        if (currentModule != null) {
            currentModule.onBleFailedToConnect(error);
        }
    }

    @Override
    public void onDeviceConnected(String macAddress) {
        SFLog.i(TAG, "连接成功:" + macAddress);
        //握手成功
        if (currentModule != null) {
            currentModule.onBleHandShake();
        }
    }

    @Override
    public void onNotifyData(byte[] data) {
        // Chunks under 4 bytes never reach the resolver; longer ones are appended and may complete
        // zero, one or several packets.
        if (data.length < 4) {
            SFLog.e(TAG, "⚠️收到的ble数据长度小于4，忽略");
            return;
        }
        if (currentModule == null) {
            SFLog.i(TAG, "⚠️当前没有工作模块，放弃对SerialPack的处理");
            return;
        }

        socketPacketResolver.putData(data);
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

    /* override from SFSppManagerCallback ↑ */

    protected void clearCaches() {
        SFLog.i(TAG, "clearCaches");
        if (currentModule != null) {
            currentModule.clear();
            currentModule = null;
        }
        targetMac = null;
        // A fresh resolver drops any partial frame left from the finished run, so leftover bytes
        // cannot join the next module's stream.
        socketPacketResolver = new SFSocketPacketResolver();
        socketPacketResolver.setCallback(this);
        setShellStatus(0);
    }

    /* implement from SFModuleCallback ↓ */
    @Override
    public void sfModuleDisconnectRequest(IModule module) {
        SFLog.i(TAG, "⚠️模块[" + module.getName() + "]发起断连请求");
        SFSppManager.getInstance().disconnect();
    }

    @Override
    public void sfModuleReconnectRequest(IModule module) {
        // With no remembered MAC, the failure goes straight to the callback, so the module and
        // status are left unchanged.
        if (targetMac != null && !targetMac.isEmpty()) {
            SFLog.i(TAG, "sfModuleReconnectRequest,mac=" + targetMac);
            setShellStatus(1);
            SFSppManager.getInstance().connectToMAC(targetMac);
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

        // Without a handshake, the request is dropped with only a log line and no completion.
        boolean isHandshake = SFSppManager.getInstance().getIsHandShake();
        if (!isHandshake) {
            SFLog.e(TAG, "sfModuleSendDataRequest ⚠️蓝牙未握手，忽略");
            return;
        }

        setShellStatus(2);

        // The whole module payload becomes one socket packet, and only then is it split with
        // SPP_MTU as the slice size.
        byte[] sppPack = SFSocketPacket.pack(data, cateID);
        SFLog.d(TAG, "SFSppPack:%s", ByteUtil.hexSummary(sppPack));

        //分包
        ArrayList<byte[]> finalDatas = SFSppDataSplitor.split(sppPack, SPP_MTU);

        SFLog.i(TAG, "send...spp slice count =" + finalDatas.size());
        SFSppManager.getInstance().writeListData(finalDatas);
    }

    @Override
    public void sfModuleFileProgress(IModule module, long uploadedCount, long totalSize) {
        if (callback != null) {
            callback.bleShellOnProgress(uploadedCount, totalSize);
        }
    }

    @Override
    public void sfModuleCompletion(IModule module, boolean success, SFError error) {

        // Completion reaches the callback only while a module is set, and before clearCaches
        // resets the status to 0.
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
        return SFSppManager.getInstance().getIsHandShake();
    }

    /*implement from SFModuleCallback ↑*/

    @Override
    public void setCallback(SFBleShellCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stop() {
        SFLog.i(TAG, "stop...");
        // Finishes any run with SF_MANUAL_STOP, which clears state and the resolver, before the
        // link is dropped.
        if (currentModule != null) {
            SFError err = new SFError(SFErrorCode.SF_MANUAL_STOP, "用户主动停止");
            sfModuleCompletion(currentModule, false, err);//触发完成，析构
        } else {
            //没有模在模块中,直接取消
            clearCaches();
        }
        SFSppManager.getInstance().disconnect();
    }

    @Override
    public boolean isBusy() {
        return currentModule != null;
    }

    @Override
    public int getShellStatus() {
        return shellStatus;
    }

    /*implement from ISFSocketPacketResolverCallback ↓*/

    @Override
    public void onSocketPacketReceived(byte[] payload) {
        // Reads currentModule once, so the null check and onNotifyData use the same reference.
        IModule module = currentModule;
        if (payload != null && module != null) {
            String mcgPayloadSummary = ByteUtil.hexSummary(payload);
            SFLog.i(TAG, "onSocketPacketReceived payload len=%d,summary=%s", payload.length, mcgPayloadSummary);
            module.onNotifyData(payload);
        }

    }

    @Override
    public void setUseHighSpeedMode(boolean enable){
        //do nothing,do not use spp high speed
    }
}
