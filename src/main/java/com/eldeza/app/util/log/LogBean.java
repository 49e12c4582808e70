/*
 * Holds one log entry as a text plus a LogType; both are set at construction and can be replaced
 * later through the setters.
 */
package com.eldeza.app.util.log;

public class LogBean {

    private String mLogText;
    private LogType mLogType;

    public LogBean(String logText, LogType logType) {
        mLogText = logText;
        mLogType = logType;
    }

    public String getLogText() {
        return mLogText;
    }

    public void setLogText(String logText) {
        mLogText = logText;
    }

    public LogType getLogType() {
        return mLogType;
    }

    public void setLogType(LogType logType) {
        mLogType = logType;
    }
}
