/*
 * Holds the device's reply to a log-option query as five integers: a version and the general log,
 * metrics, asset save and HCI log settings. The super call fixes the command type with zero for
 * the next two arguments and null data, so these values live only in the fields, and the setters
 * can change them afterwards.
 */
package com.lordanix.siflireadersdk.packet.response;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;

public class SFReaderQueryLogOptionResponsePacket extends SFReaderResponsePacket {

    private int version;
    private int generalLog;
    private int metrics;
    private int assetSave;
    private int hciLog;

    /**
     * Argument order puts assetSave before hciLog, unlike the assignment order below.
     */
    public SFReaderQueryLogOptionResponsePacket(int _version,int _generalLog,int _metrics,int _assetSave,int _hciLog) {
        super(SFReaderCommandType.RSP_QUERY_CURRENT_LOG_OPTION,0,0, null);

        this.version = _version;
        this.generalLog = _generalLog;
        this.metrics = _metrics;
        this.hciLog = _hciLog;
        this.assetSave = _assetSave;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getGeneralLog() {
        return generalLog;
    }

    public void setGeneralLog(int generalLog) {
        this.generalLog = generalLog;
    }

    public int getMetrics() {
        return metrics;
    }

    public void setMetrics(int metrics) {
        this.metrics = metrics;
    }

    public int getHciLog() {
        return hciLog;
    }

    public void setHciLog(int hciLog) {
        this.hciLog = hciLog;
    }

    public int getAssetSave() {
        return assetSave;
    }

    public void setAssetSave(int assetSave) {
        this.assetSave = assetSave;
    }
}
