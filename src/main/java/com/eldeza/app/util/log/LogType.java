/*
 * Lists the kinds of log entry a LogBean can carry.
 */
package com.eldeza.app.util.log;

public enum LogType {
    ERROR,
    INFO,
    DEBUG,
    WARN,
    WTF,
    CRASH
}
