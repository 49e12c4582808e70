/*
 * Bundles a serialNumber with a list of UploadDataBean records, one per cycle, for a single
 * upload. Each record stores its start and end dates as strings plus two int day counts; nothing
 * here derives one value from another, so the sender must keep them consistent.
 */
package com.eldeza.app.bean.female;

import java.io.Serializable;
import java.util.List;

/**
 * Description:周经期上传
 */
public class MenstrualWeekUpdate implements Serializable {

    private String serialNumber;
    /**
     * uploadData is null until set, and the setter keeps the caller's list reference rather than
     * copying it.
     */
    private List<UploadDataBean> uploadData;

    public List<UploadDataBean> getUploadData() {
        return uploadData;
    }

    public void setUploadData(List<UploadDataBean> uploadData) {
        this.uploadData = uploadData;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public static class UploadDataBean implements Serializable {

        private String menstruationEndDate;//经期结束日期
        /**
         * Both int counts default to 0 when not set, and this class does not tell that apart from
         * a real zero.
         */
        private int period;//周期（距离上个周期的天数）
        private String menstruationStartDate;//经期开始日期
        private int menstruationPeriod;//经期时长，单位：天

        public String getMenstruationEndDate() {
            return menstruationEndDate;
        }

        public void setMenstruationEndDate(String menstruationEndDate) {
            this.menstruationEndDate = menstruationEndDate;
        }

        public int getMenstruationPeriod() {
            return menstruationPeriod;
        }

        public void setMenstruationPeriod(int menstruationPeriod) {
            this.menstruationPeriod = menstruationPeriod;
        }

        public String getMenstruationStartDate() {
            return menstruationStartDate;
        }

        public void setMenstruationStartDate(String menstruationStartDate) {
            this.menstruationStartDate = menstruationStartDate;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }
    }
}
