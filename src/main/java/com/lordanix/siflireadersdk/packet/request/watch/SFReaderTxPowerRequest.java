/*
 * Request packet that sets transmit power with a two-byte payload: the radio type (see the TYPE_
 * constants), then the level.
 */
package com.lordanix.siflireadersdk.packet.request.watch;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

public class SFReaderTxPowerRequest extends SFReaderRequestPacket {
    private int type;
    private int level;
    final public static int TYPE_BLE_BR = 0 ;/* BLE and BR */
    final public static int TYPE_EDR = 1;  /* EDR */
    final public static int TYPE_BLE_BR_AND_EDR    = 2;  /* BLE BR and EDR */

    public SFReaderTxPowerRequest(int type,int level) {
        super(SFReaderCommandType.REQ_SET_TX_POWER);
        this.type = type;
        this.level = level;
        byte[] data = new byte[2];
        // Each value keeps only its low 8 bits, so a level of 300 is sent as 44.
        data[0] = (byte)type;
        data[1] = (byte)level;

        setReservedData(data);
    }
}
