/* Stand-in for the jenly AWebSocket library (not served here): socket events, delivered on the main thread. */
package com.king.awebsocket;

import okhttp3.Response;
import okio.ByteString;

public abstract class WebSocketListener {

    public void onOpen(IWebSocket webSocket, Response response) {
    }

    public void onMessage(IWebSocket webSocket, String text) {
    }

    public void onMessage(IWebSocket webSocket, ByteString bytes) {
    }

    public void onClosing(IWebSocket webSocket, int code, String reason) {
    }

    public void onClosed(IWebSocket webSocket, int code, String reason) {
    }

    public void onFailure(IWebSocket webSocket, Throwable t, Response response) {
    }
}
