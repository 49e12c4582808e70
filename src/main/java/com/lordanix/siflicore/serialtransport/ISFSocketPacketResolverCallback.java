/*
 * Receives the payload of each socket packet its resolver hands over.
 */
package com.lordanix.siflicore.serialtransport;

public interface ISFSocketPacketResolverCallback {
    void onSocketPacketReceived(byte[] payload);
}
