/*
 * Parses a received frame held as hex characters into a ResultCallBackDataBean: the command id is
 * characters 12–13, the key is 14–15, the length is 16–19 with its byte pairs reversed, and the
 * value runs from 20 to the end.
 */
package com.eldeza.app.ble;

import com.eldeza.app.util.HexUtil;

public class HexAnalysisUtil {

    public ResultCallBackDataBean analysis(StringBuilder sb) throws Exception {
        synchronized (this) {
            HexUtil.HexToInt(overTurn(sb, 8, 4));
            String cmdId = sb.substring(12, 14);//2
            String key = sb.substring(14, 16);//2
            int i_len = HexUtil.HexToInt(overTurn(sb, 16, 4));//4
            String value;
            if (cmdId.equals("83") && key.equals("0a")) {
                // For command 83 with key 0a, the last two characters (one byte) are cut from the
                // value.
                value = sb.substring(20, sb.length() - 2);
            } else {
                value = sb.substring(20, sb.length());
            }
            return new ResultCallBackDataBean(cmdId, key, i_len, value);

        }
    }


    /**
     * Reverses the order of the two-character groups in the window. For example, "1234" at start
     * 16 with length 4 gives "3412".
     */
    private String overTurn(StringBuilder str, int start, int nowLen) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < nowLen / 2; i++) {
            stringBuilder.append(str.substring(nowLen - i * 2 - 2 + start, nowLen - i * 2 + start));
        }
        return stringBuilder.toString();
    }


}
