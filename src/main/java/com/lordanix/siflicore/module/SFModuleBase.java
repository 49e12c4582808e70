package com.lordanix.siflicore.module;

import com.lordanix.siflicore.log.SFLog;

/**
 * Base of every module: its name and the shell callback. Subclasses handle the BLE events.
 */
public abstract class SFModuleBase implements IModule {
    private static final String TAG = "SFModuleBase";
    protected final String moduleName;
    protected SFModuleCallback callback;

    public SFModuleBase(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public String getName() {
        return moduleName;
    }

    @Override
    public void setCallback(SFModuleCallback callback) {
        this.callback = callback;
    }

    public SFModuleCallback getCallback() {
        return callback;
    }

    @Override
    public void onBleSearchTimeout() {
        SFLog.w(TAG, "[" + moduleName + "] onBleSearchTimeout");
    }

    /**
     * Default: only logged; modules that stream data override it.
     */
    @Override
    public void onBleWriteDone() {
        SFLog.d(TAG, "[" + moduleName + "] onBleWriteDone");
    }
}
