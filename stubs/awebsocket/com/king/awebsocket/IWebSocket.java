/* Stand-in for the jenly AWebSocket library (not served here): what a listener can do with the socket. */
package com.king.awebsocket;

import okio.ByteString;

public interface IWebSocket {
    boolean send(String text);

    boolean send(ByteString bytes);

    boolean close(int code, String reason);

    boolean isOpen();
}
