/* Stand-in for the jenly AWebSocket library (not served here): a WebSocket to one URL over okhttp, with extra handshake headers, a
 * replaceable listener (called on the main thread) and reconnect(). */
package com.king.awebsocket;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

public class AWebSocket implements IWebSocket {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .addInterceptor(new com.eldeza.backend.BackendHost())
            .build();
    private static final int NORMAL_CLOSURE = 1000;

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private volatile WebSocketListener listener;
    private volatile WebSocket socket;
    private volatile boolean open;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AWebSocket(String url) {
        this.url = url;
    }

    public AWebSocket addHeader(String name, String value) {
        if (name != null && value != null) headers.put(name, value);
        return this;
    }

    public void setWebSocketListener(WebSocketListener listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public synchronized void connect() {
        if (socket != null) return;
        Request.Builder rb = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : headers.entrySet()) rb.header(e.getKey(), e.getValue());
        socket = CLIENT.newWebSocket(rb.build(), new Bridge());
    }

    /** Drops the current connection (if any) and opens a new one. */
    public synchronized void reconnect() {
        WebSocket old = socket;
        socket = null;
        open = false;
        if (old != null) old.cancel();
        connect();
    }

    public synchronized void close() {
        close(NORMAL_CLOSURE, null);
    }

    @Override
    public synchronized boolean close(int code, String reason) {
        WebSocket s = socket;
        socket = null;
        open = false;
        return s != null && s.close(code, reason);
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean send(String text) {
        WebSocket s = socket;
        return s != null && open && s.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        WebSocket s = socket;
        return s != null && open && s.send(bytes);
    }

    private void post(final WebSocket from, final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Events of a socket that was replaced or closed by the app are not reported.
                if (from == socket || socket == null) r.run();
            }
        });
    }

    /** Relays okhttp's callbacks (on its reader thread) to the listener on the main thread. */
    private final class Bridge extends okhttp3.WebSocketListener {
        @Override
        public void onOpen(final WebSocket webSocket, final Response response) {
            if (webSocket == socket) open = true;
            post(webSocket, new Runnable() {
                @Override
                public void run() {
                    WebSocketListener l = listener;
                    if (l != null) l.onOpen(AWebSocket.this, response);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            post(webSocket, new Runnable() {
                @Override
                public void run() {
                    WebSocketListener l = listener;
                    if (l != null) l.onMessage(AWebSocket.this, text);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            post(webSocket, new Runnable() {
                @Override
                public void run() {
                    WebSocketListener l = listener;
                    if (l != null) l.onMessage(AWebSocket.this, bytes);
                }
            });
        }

        @Override
        public void onClosing(final WebSocket webSocket, final int code, final String reason) {
            if (webSocket == socket) open = false;
            webSocket.close(code, null);
            post(webSocket, new Runnable() {
                @Override
                public void run() {
                    WebSocketListener l = listener;
                    if (l != null) l.onClosing(AWebSocket.this, code, reason);
                }
            });
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            detach(webSocket);
            post(webSocket, new Runnable() {
                @Override
                public void run() {
                    WebSocketListener l = listener;
                    if (l != null) l.onClosed(AWebSocket.this, code, reason);
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            detach(webSocket);
            post(webSocket, new Runnable() {
                @Override
                public void run() {
                    WebSocketListener l = listener;
                    if (l != null) l.onFailure(AWebSocket.this, t, response);
                }
            });
        }

        private void detach(WebSocket webSocket) {
            synchronized (AWebSocket.this) {
                if (webSocket == socket) {
                    open = false;
                    socket = null;
                }
            }
        }
    }
}
