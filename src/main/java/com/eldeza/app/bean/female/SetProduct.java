/*
 * Collects Alarm items and turns them into one byte array by joining each item's hex text in list
 * order and passing the joined string to HexUtil.hexStringToBytes.
 */
package com.eldeza.app.bean.female;

import com.eldeza.app.util.HexUtil;

import java.util.List;

public class SetProduct {
    List<Alarm> value;

    public SetProduct(List<Alarm> value) {
        this.value = value;
    }

    public List<Alarm> getValue() {
        return value;
    }

    public void setValue(List<Alarm> value) {
        this.value = value;
    }
    /**
     * The list must be non-null or the loop throws; an empty list hands an empty string to the
     * converter.
     */
    public byte[] getBytes(){
        StringBuilder sb = new StringBuilder();
        for (Alarm alarm : value) {
            sb.append(alarm.getItemHex());
        }
        return HexUtil.hexStringToBytes(sb.toString());
    }

    @Override
    public String toString() {
        return "SetAlarmBean{" +
                "value=" + value +
                '}';
    }

    public static class Alarm {
        String flag;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public Alarm(String flag) {
            this.flag = flag;
        }
        /**
         * Returns the flag text for getBytes to concatenate.
         */
        public String getItemHex(){
            return flag + "";
        }
    }
}
