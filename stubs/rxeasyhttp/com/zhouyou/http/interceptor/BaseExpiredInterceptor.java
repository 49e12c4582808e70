/* Stand-in for the zhouyou RxEasyHttp library (not served here): lets a subclass look at each text/JSON reply body
 * (read without consuming it) and replace the response when it says the session expired. */
package com.zhouyou.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public abstract class BaseExpiredInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null || !isText(body.contentType())) {
            return response;
        }
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.getBuffer();
        Charset charset = UTF8;
        MediaType type = body.contentType();
        if (type != null && type.charset(UTF8) != null) charset = type.charset(UTF8);
        String bodyString = buffer.clone().readString(charset);
        if (isResponseExpired(response, bodyString)) {
            return responseExpired(chain, bodyString);
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String sub = type.subtype().toLowerCase();
        return "text".equals(type.type()) || sub.contains("json");
    }

    /** True when the body says the request has to be answered by responseExpired instead. */
    public abstract boolean isResponseExpired(Response response, String bodyString);

    public abstract Response responseExpired(Chain chain, String bodyString);
}
