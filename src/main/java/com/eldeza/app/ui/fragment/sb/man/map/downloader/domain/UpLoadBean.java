package com.eldeza.app.ui.fragment.sb.man.map.downloader.domain;

/**
 * One file to push to the watch over FTP: local path and remote folder.
 */
public class UpLoadBean {
    private String key;
    private String value;

    public UpLoadBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
