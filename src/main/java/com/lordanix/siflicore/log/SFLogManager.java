package com.lordanix.siflicore.log;

/**
 * Switch for Android logging and the optional listener that gets every SFLog line.
 */
public class SFLogManager {
    public interface SFLogManagerCallback {
        /**
         * @param logLevel 1 info, 2 warn, 3 debug, 4 error
         */
        void onLog(int logLevel, String message);
    }

    private static SFLogManager mInstance;
    private boolean logEnable = true;
    private SFLogManagerCallback callback;

    public static synchronized SFLogManager getInstance() {
        if (mInstance == null) {
            mInstance = new SFLogManager();
        }
        return mInstance;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public SFLogManagerCallback getCallback() {
        return callback;
    }

    public void setCallback(SFLogManagerCallback callback) {
        this.callback = callback;
    }
}
