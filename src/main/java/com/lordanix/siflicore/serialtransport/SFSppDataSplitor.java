package com.lordanix.siflicore.serialtransport;

import com.lordanix.siflicore.util.DataTool;

import java.util.ArrayList;

/**
 * Cuts one SPP packet into socket writes of at most mtu bytes.
 */
public class SFSppDataSplitor {
    public static ArrayList<byte[]> split(byte[] data, int mtu) {
        return DataTool.splitData(data, mtu);
    }
}
