package com.eldeza.app.ui.fragment.mi.conquer.bean;

/**
 * Error frame of the team socket (msgStatus false): only msg is shown.
 */
public class LocusWebSocketError {
    private int code;
    private String msg;
    private boolean msgStatus;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(boolean msgStatus) {
        this.msgStatus = msgStatus;
    }
}
