/* Stand-in for the zhouyou RxEasyHttp library (not served here): the request builder shared by every method.
 * execute() runs the call on a background thread through okhttp (with the global interceptors, timeouts and
 * retries), then calls onStart / onSuccess + onCompleted / onError on the main thread. A reply outside 2xx fails
 * with ApiException(code = HTTP status). A String callback gets the raw body; other types are parsed with gson. */
package com.zhouyou.http.request;

import android.util.Log;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final Gson GSON = new Gson();

    protected final String url;
    protected String baseUrl;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();
    protected volatile Call call;
    protected volatile boolean canceled;

    protected BaseRequest(String url) {
        this.url = url == null ? "" : url;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    /** A null value leaves the parameter out. */
    public R params(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue());
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.put(httpHeaders);
        return (R) this;
    }

    /** Stops the call; its callback hears nothing more. */
    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    /** The absolute URL: the request's url when it has a scheme, else the request's or global base url + url. */
    protected HttpUrl resolveUrl() throws ApiException {
        String full;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            full = url;
        } else {
            String base = baseUrl != null ? baseUrl : EasyHttp.getBaseUrl();
            if (base == null) base = "";
            if (base.endsWith("/") && url.startsWith("/")) full = base + url.substring(1);
            else if (!base.endsWith("/") && !url.startsWith("/") && !base.isEmpty() && !url.isEmpty()) full = base + "/" + url;
            else full = base + url;
        }
        HttpUrl parsed = HttpUrl.parse(full);
        if (parsed == null) throw new ApiException("bad url: " + full, ApiException.ERROR.UNKNOWN);
        return parsed;
    }

    protected HttpUrl withQuery(HttpUrl httpUrl) {
        HttpUrl.Builder b = httpUrl.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) b.addQueryParameter(e.getKey(), e.getValue());
        return b.build();
    }

    protected Request.Builder newBuilder(HttpUrl httpUrl) {
        Request.Builder b = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) b.header(e.getKey(), e.getValue());
        return b;
    }

    /** The okhttp request for this builder. */
    protected abstract Request buildRequest() throws ApiException;

    /** Runs the call with the global retry settings; returns an open response with a 2xx code. */
    protected Response perform(OkHttpClient client, Request request) throws Exception {
        int retries = EasyHttp.getRetryCount();
        long delay = EasyHttp.getRetryDelay();
        // retries go to the host of the first attempt, as on a phone (not to a backend started since, e.g. by a later test)
        request = com.eldeza.backend.BackendHost.pin(request);
        for (int attempt = 0; ; attempt++) {
            if (canceled) throw new IOException("Canceled");
            call = client.newCall(request);
            if (EasyHttp.isDebug()) Log.d(EasyHttp.getTag(), "--> " + request.method() + " " + request.url());
            try {
                Response response = call.execute();
                if (EasyHttp.isDebug()) Log.d(EasyHttp.getTag(), "<-- " + response.code() + " " + request.url());
                if (!response.isSuccessful()) {
                    int code = response.code();
                    String message = response.message();
                    response.close();
                    throw new ApiException(message == null || message.isEmpty() ? "HTTP " + code : message, code);
                }
                return response;
            } catch (IOException e) {
                if (canceled || attempt >= retries) throw e;
                if (EasyHttp.isDebug()) Log.d(EasyHttp.getTag(), "retry " + (attempt + 1) + " after " + e);
                Thread.sleep(delay);
                delay += EasyHttp.getRetryIncreaseDelay();
            }
        }
    }

    public <T> void execute(final CallBack<T> callBack) {
        EasyHttp.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onStart();
            }
        });
        EasyHttp.runBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = buildRequest();
                    String body;
                    try (Response response = perform(EasyHttp.getOkHttpClient(), request)) {
                        ResponseBody rb = response.body();
                        body = rb == null ? "" : rb.string();
                    }
                    final T result = convert(body, callBack == null ? String.class : callBack.getType());
                    deliver(callBack, result, null);
                } catch (Throwable t) {
                    if (EasyHttp.isDebug()) Log.w(EasyHttp.getTag(), "request failed: " + url, t);
                    deliver(callBack, null, ApiException.handleException(t));
                }
            }
        });
    }

    protected <T> T convert(String body, Type type) {
        if (type == String.class || type == Object.class) return (T) body;
        return (T) GSON.fromJson(body, type);
    }

    protected <T> void deliver(final CallBack<T> callBack, final T result, final ApiException error) {
        if (callBack == null || canceled) return;
        EasyHttp.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (canceled) return;
                if (error != null) {
                    callBack.onError(error);
                } else {
                    callBack.onSuccess(result);
                    callBack.onCompleted();
                }
            }
        });
    }
}
