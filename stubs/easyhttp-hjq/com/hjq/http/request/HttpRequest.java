/* Stand-in for the getActivity EasyHttp library (not served here): the request builder. The URL is the server's host (server(),
 * or the api object when it is an IRequestHost, or EasyConfig's server) + the api path. The api object's fields are
 * the parameters (@HttpHeader ones go as headers, @HttpRename renames, @HttpIgnore / static / transient are left
 * out): in the query for GET, else as a form (multipart when a File or a list of Files is among them) or JSON per the
 * body type; json() sends the given JSON instead. request() runs on a worker thread through the api's (else
 * EasyConfig's) okhttp client with EasyConfig's retries, converts the reply with EasyConfig's IRequestHandler into
 * the listener's type, and reports on the main thread unless the LifecycleOwner is destroyed by then. */
package com.hjq.http.request;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestHost;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.model.RequestBodyType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class HttpRequest<T extends HttpRequest<?>> {

    protected static final String TAG = "EasyHttp";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;
    private IRequestHost mRequestHost;
    private String mJson;
    protected volatile Call mCall;
    protected volatile boolean mCanceled;

    protected HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public abstract HttpMethod getRequestMethod();

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public IRequestApi getRequestApi() {
        return mRequestApi;
    }

    public T server(final String host) {
        mRequestHost = new IRequestHost() {
            @Override
            public String getHost() {
                return host;
            }
        };
        return (T) this;
    }

    public T server(IRequestServer server) {
        mRequestHost = server;
        return (T) this;
    }

    public T api(final String api) {
        mRequestApi = new IRequestApi() {
            @Override
            public String getApi() {
                return api;
            }
        };
        return (T) this;
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    public T api(Class<? extends IRequestApi> api) {
        try {
            java.lang.reflect.Constructor<? extends IRequestApi> c = api.getDeclaredConstructor();
            c.setAccessible(true);
            mRequestApi = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + api, e);
        }
        return (T) this;
    }

    public T json(String json) {
        mJson = json;
        return (T) this;
    }

    public T json(Map<?, ?> map) {
        mJson = map == null ? null : GSON.toJson(map);
        return (T) this;
    }

    /** Stops the call; the listener hears nothing more. */
    public void cancel() {
        mCanceled = true;
        Call c = mCall;
        if (c != null) c.cancel();
    }

    protected OkHttpClient client() {
        if (mRequestApi instanceof IRequestClient) return ((IRequestClient) mRequestApi).getOkHttpClient();
        IRequestServer server = EasyConfig.getInstance().getServer();
        if (mRequestHost == null && server != null) return server.getOkHttpClient();
        return EasyConfig.getInstance().getClient();
    }

    protected String host() {
        if (mRequestHost != null) return mRequestHost.getHost();
        if (mRequestApi instanceof IRequestHost) return ((IRequestHost) mRequestApi).getHost();
        IRequestServer server = EasyConfig.getInstance().getServer();
        return server == null ? "" : server.getHost();
    }

    protected IRequestBodyStrategy bodyType() {
        if (mRequestApi instanceof IRequestType) return ((IRequestType) mRequestApi).getBodyType();
        if (mRequestHost instanceof IRequestType) return ((IRequestType) mRequestHost).getBodyType();
        IRequestServer server = EasyConfig.getInstance().getServer();
        return server == null ? RequestBodyType.FORM : server.getBodyType();
    }

    protected static String join(String host, String api) {
        if (api == null) api = "";
        if (api.startsWith("http://") || api.startsWith("https://")) return api;
        if (host == null) host = "";
        if (host.endsWith("/") && api.startsWith("/")) return host + api.substring(1);
        if (!host.isEmpty() && !api.isEmpty() && !host.endsWith("/") && !api.startsWith("/")) return host + "/" + api;
        return host + api;
    }

    /** Reads the api object's fields into params and headers. */
    protected void collect(Map<String, Object> params, Map<String, String> headers) {
        if (mRequestApi == null) return;
        Class<?> c = mRequestApi.getClass();
        while (c != null && c != Object.class) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(HttpIgnore.class)) {
                    continue;
                }
                f.setAccessible(true);
                Object value;
                try {
                    value = f.get(mRequestApi);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) continue;
                HttpRename rename = f.getAnnotation(HttpRename.class);
                String name = rename != null ? rename.value() : f.getName();
                if (f.isAnnotationPresent(HttpHeader.class)) headers.put(name, String.valueOf(value));
                else if (!params.containsKey(name)) params.put(name, value);
            }
            c = c.getSuperclass();
        }
    }

    protected static String text(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        return GSON.toJson(value);
    }

    private static boolean hasFiles(Map<String, Object> params) {
        for (Object v : params.values()) {
            if (v instanceof File) return true;
            if (v instanceof Collection) for (Object o : (Collection<?>) v) if (o instanceof File) return true;
        }
        return false;
    }

    private static RequestBody fileBody(File file) {
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        return RequestBody.create(file, MediaType.parse(mime == null ? "application/octet-stream" : mime));
    }

    protected RequestBody body(Map<String, Object> params) {
        if (mJson != null) return RequestBody.create(mJson, JSON);
        if (bodyType() == RequestBodyType.JSON) return RequestBody.create(GSON.toJson(params), JSON);
        if (hasFiles(params)) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                if (v instanceof File) {
                    b.addFormDataPart(e.getKey(), ((File) v).getName(), fileBody((File) v));
                } else if (v instanceof Collection && !((Collection<?>) v).isEmpty()
                        && ((Collection<?>) v).iterator().next() instanceof File) {
                    for (Object o : (Collection<?>) v) {
                        if (o instanceof File) b.addFormDataPart(e.getKey(), ((File) o).getName(), fileBody((File) o));
                    }
                } else {
                    b.addFormDataPart(e.getKey(), text(v));
                }
            }
            return b.build();
        }
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) b.add(e.getKey(), text(e.getValue()));
        return b.build();
    }

    /** The okhttp request: URL from host + api, params/headers from the api object. */
    protected Request createRequest(OnHttpListener<?> listener) throws IOException {
        String url = join(host(), mRequestApi == null ? "" : mRequestApi.getApi());
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) throw new IOException("bad url: " + url);
        Map<String, Object> params = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        collect(params, headers);
        HttpMethod method = getRequestMethod();
        RequestBody body = null;
        if (method == HttpMethod.GET || method == HttpMethod.HEAD) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) ub.addQueryParameter(e.getKey(), text(e.getValue()));
            httpUrl = ub.build();
        } else {
            body = body(params);
            if (listener instanceof OnUpdateListener) body = new ProgressBody(body, (OnUpdateListener<?>) listener, this);
        }
        Request.Builder rb = new Request.Builder().url(httpUrl).method(method.name(), body);
        for (Map.Entry<String, String> e : headers.entrySet()) rb.header(e.getKey(), e.getValue());
        return rb.build();
    }

    /** Executes with EasyConfig's retries on I/O failures. */
    protected Response execute(OkHttpClient client, Request request) throws Exception {
        EasyConfig config = EasyConfig.getInstance();
        // Every client is first passed through BackendHost.into in this stub, a step the library's
        // own request path does not take.
        client = com.eldeza.backend.BackendHost.into(client);
        for (int attempt = 0; ; attempt++) {
            if (mCanceled) throw new IOException("Canceled");
            mCall = client.newCall(request);
            if (config.isLogEnabled()) Log.d(TAG, request.method() + " " + request.url());
            try {
                Response response = mCall.execute();
                if (config.isLogEnabled()) Log.d(TAG, response.code() + " " + request.url());
                return response;
            } catch (IOException e) {
                if (mCanceled || attempt >= config.getRetryCount()) throw e;
                Thread.sleep(config.getRetryTime());
            }
        }
    }

    public void request(final OnHttpListener<?> listener) {
        final OnHttpListener<Object> l = (OnHttpListener<Object>) listener;
        final Type type = listenerType(listener);
        final HttpRequest<?> self = this;
        if (l != null) {
            EasyHttp.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (active()) l.onHttpStart(self);
                }
            });
        }
        EasyHttp.runBackground(new Runnable() {
            @Override
            public void run() {
                IRequestHandler handler = EasyConfig.getInstance().getHandler();
                try {
                    Request request = createRequest(listener);
                    Response response = execute(client(), request);
                    final Object result;
                    try {
                        result = handler.requestSuccess(self, response, type);
                    } finally {
                        if (type != Response.class) response.close();
                    }
                    post(l, new Runnable() {
                        @Override
                        public void run() {
                            l.onHttpSuccess(result);
                            l.onHttpEnd(self);
                        }
                    });
                } catch (Throwable t) {
                    if (EasyConfig.getInstance().isLogEnabled()) Log.w(TAG, "request failed", t);
                    Throwable mapped = t;
                    try {
                        mapped = handler.requestFail(self, t);
                    } catch (Throwable ignored) {
                        // keep the original failure
                    }
                    final Throwable error = mapped == null ? t : mapped;
                    post(l, new Runnable() {
                        @Override
                        public void run() {
                            l.onHttpFail(error);
                            l.onHttpEnd(self);
                        }
                    });
                }
            }
        });
    }

    protected boolean active() {
        return !mCanceled && EasyHttp.isLifecycleActive(mLifecycleOwner);
    }

    private void post(OnHttpListener<?> l, final Runnable r) {
        if (l == null) return;
        EasyHttp.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (active()) r.run();
            }
        });
    }

    /** The type argument the listener gives to OnHttpListener (Object when none is found). */
    static Type listenerType(Object listener) {
        if (listener == null) return Object.class;
        Class<?> c = listener.getClass();
        while (c != null && c != Object.class) {
            for (Type t : c.getGenericInterfaces()) {
                Type found = argumentOf(t);
                if (found != null) return found;
            }
            Type found = argumentOf(c.getGenericSuperclass());
            if (found != null) return found;
            c = c.getSuperclass();
        }
        return Object.class;
    }

    private static Type argumentOf(Type t) {
        if (!(t instanceof ParameterizedType)) return null;
        ParameterizedType pt = (ParameterizedType) t;
        if (!(pt.getRawType() instanceof Class) || !OnHttpListener.class.isAssignableFrom((Class<?>) pt.getRawType())) {
            return null;
        }
        Type arg = pt.getActualTypeArguments()[0];
        if (arg instanceof GenericArrayType && ((GenericArrayType) arg).getGenericComponentType() instanceof Class) {
            return java.lang.reflect.Array.newInstance((Class<?>) ((GenericArrayType) arg).getGenericComponentType(), 0).getClass();
        }
        return arg instanceof Class || arg instanceof ParameterizedType || arg instanceof GenericArrayType ? arg : Object.class;
    }

    /** Counts an upload's bytes and reports whole percents to an OnUpdateListener on the main thread. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final OnUpdateListener<?> listener;
        private final HttpRequest<?> request;

        ProgressBody(RequestBody delegate, OnUpdateListener<?> listener, HttpRequest<?> request) {
            this.delegate = delegate;
            this.listener = listener;
            this.request = request;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                int last = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total <= 0) return;
                    final int percent = (int) (written * 100 / total);
                    final long done = written;
                    if (percent == last) return;
                    last = percent;
                    EasyHttp.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (!request.active()) return;
                            listener.onUpdateByteChange(total, done);
                            listener.onUpdateProgressChange(percent);
                        }
                    });
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
