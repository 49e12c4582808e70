/*
 * Builds the code 10 request that carries one slice of image data, putting a header made from the
 * image ID, the slice order number and the data length in front of the raw bytes.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * Image packet data request
 */
public class OTANorV1ImagePacketDataRequest extends SFOtaRequestPacket {

    private int imageID;
    private int imageOrderNumber;
    private byte[] data;

    public OTANorV1ImagePacketDataRequest(int imageID, int imageOrderNumber, byte[] data) {
        super(10);
        this.imageID = imageID;
        this.imageOrderNumber = imageOrderNumber;
        this.data = data;
        byte[] imageIDData = ByteUtil.intTo2Bytes(imageID);
        byte[] imageOrderData = ByteUtil.intTo2Bytes(imageOrderNumber);
        // The length is read from data.length, so a null data array throws a NullPointerException
        // here before any packet data is set.
        byte[] imageLengthData = ByteUtil.intTo2Bytes(data.length);
        // The nested merges fix the order as imageID, order number, length, then data.
        byte[] packetData = ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.mergeArrays(imageIDData, imageOrderData), imageLengthData), data);
        this.setReservedData(packetData);
    }
}
