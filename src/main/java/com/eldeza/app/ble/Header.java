/*
 * Builds an outgoing frame: a hex header followed by application-layer bytes. toString packs the
 * flag bits, the total and current counters and the data length into a hex string. getAllDataBytes
 * turns that string into bytes and appends the nested AppLayBean's cmdId, key, value length and
 * value. Call AppLayBean.setValue, then setAppLayBean, before toString or getAllDataBytes, because
 * valueLen, appLayDataLen and appLayBean are unset until then.
 */
package com.eldeza.app.ble;

import com.eldeza.app.util.HexUtil;

public class Header {

    String msgId = "1010";
    String errFlag = "0";
    String ackFlag = "0";
    /**
     * Both counters are held as hex strings made by numTo3Hex16, and the getters parse them back
     * with HexToInt.
     */
    String total = "0000", curr = "0000";
    String reserve = "11";
    String priority = "0";
    String direction = "0";

    public Header(int total, int curr) {
        this.total = HexUtil.numTo3Hex16(total);
        this.curr = HexUtil.numTo3Hex16(curr);
    }

    public int getTotal() {
        return HexUtil.HexToInt(this.total);
    }

    public int getCurr() {
        return HexUtil.HexToInt(this.curr);
    }

    public void setTotal(int total) {
        this.total = HexUtil.numTo3Hex16(total);
    }

    public void setCurr(int curr) {
        this.curr = HexUtil.numTo3Hex16(curr);
    }

    String version;
    String tranLen;
    String appLayDataLen;
    AppLayBean appLayBean;

    public void setAppLayBean(AppLayBean appLayBean) {
        this.appLayBean = appLayBean;
        byte[] allDataBytes = appLayBean.getAllDataBytes();
        int length = allDataBytes.length;
        this.appLayDataLen = HexUtil.numToHex16(length);
        this.tranLen = HexUtil.numToHex16(12 + length);
    }

    /**
     * Shared by every toString call, which empties it first so that output does not pile up across
     * calls.
     */
    StringBuilder stringBuilder = new StringBuilder();

    @Override
    public String toString() {
        stringBuilder.delete(0, stringBuilder.length());
        StringBuilder header = stringBuilder
                .append(HexUtil.binaryToHex(msgId + errFlag + ackFlag + priority + direction));
        header.append(HexUtil.overTurn(total + curr, 0, 6));
        header.append(HexUtil.overTurn(appLayDataLen, 0, 4));
        return header.toString();
    }

    public byte[] getAllDataBytes() {
        return HexUtil.byteMerger(HexUtil.hexStringToBytes(toString()), appLayBean.getAllDataBytes());
    }

    public static class AppLayBean {
        String cmdId, key, valueLen;
        byte[] value;

        public AppLayBean(String cmdId, String key) {
            this.cmdId = cmdId;
            this.key = key;
        }

        public void setValue(byte[] value) {
            this.value = value;
            int length = value.length;
            String lengthHex = HexUtil.numToHex16(length);
            // valueLen is stored after overTurn, so getAllDataBytes uses it as it is.
            // appLayDataLen, by contrast, only goes through overTurn later, inside toString.
            lengthHex = HexUtil.overTurn(lengthHex, 0, 4);
            this.valueLen = lengthHex;
        }

        public byte[] getAllDataBytes() {
            byte[] bytes = HexUtil.hexStringToBytes(cmdId + key + valueLen);
            return HexUtil.byteMerger(bytes, value);
        }
    }

}
