package com.eldeza.app.ui.fragment.sb.man.map.downloader.ex;

/**
 * Failure of a map download or install step, with the step's error code.
 */
public class MapException extends Exception {

    private int code;

    public MapException(String message) {
        super(message);
    }

    public MapException(int code, String message) {
        super(message);
        this.code = code;
    }

    public MapException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }
}
