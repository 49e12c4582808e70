/* Part of the local stand-in for the app's backend (the real servers cannot be reached here): the one setting that
 * points every request of the app's HTTP clients at that stand-in. When the Java system property
 * "eldeza.backend" holds a base URL (e.g. http://127.0.0.1:8080), every request keeps its path and query but takes
 * that scheme, host and port, whatever host the code named (api, iot-api, BuildConfig.URL, weather, maps, file
 * hosts; a web socket's ws/wss arrives here as http/https). Without the property requests go where the code says.
 * The team web socket (…/ws-conquer) goes to the socket server of that backend (BackendServer's TeamSocket): the one
 * the in-process server at that address runs, else the URL of the property "eldeza.backend.socket". */
package com.eldeza.backend;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class BackendHost implements Interceptor {

    public static final String PROPERTY = "eldeza.backend";
    public static final String SOCKET_PROPERTY = "eldeza.backend.socket";

    /** The URL with the scheme/host/port of the setting, or the URL itself when the setting is absent. */
    public static HttpUrl rewrite(HttpUrl url) {
        String target = System.getProperty(PROPERTY);
        if (target == null || target.trim().isEmpty()) return url;
        HttpUrl base = HttpUrl.parse(target.trim());
        if (base == null) return url;
        if (url.encodedPath().endsWith("/ws-conquer")) {
            String socket = BackendServer.socketOf(target.trim());
            if (socket == null) socket = System.getProperty(SOCKET_PROPERTY);
            HttpUrl s = socket == null ? null : HttpUrl.parse(socket.trim());
            if (s != null) base = s;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** The client with this interceptor added first (once). */
    public static OkHttpClient into(OkHttpClient client) {
        for (Interceptor i : client.interceptors()) if (i instanceof BackendHost) return client;
        OkHttpClient.Builder b = client.newBuilder();
        b.interceptors().add(0, new BackendHost());
        return b.build();
    }

    /** The request addressed to the backend set now and kept there (a retry goes to the server the first attempt went to). */
    public static Request pin(Request request) {
        return request.newBuilder().url(rewrite(request.url())).tag(BackendHost.class, PINNED).build();
    }

    private static final BackendHost PINNED = new BackendHost();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.tag(BackendHost.class) != null) return chain.proceed(request);
        HttpUrl url = rewrite(request.url());
        if (url.equals(request.url())) return chain.proceed(request);
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
