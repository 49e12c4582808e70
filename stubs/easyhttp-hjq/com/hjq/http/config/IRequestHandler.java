/* Stand-in for the getActivity EasyHttp library (not served here): turns a reply into the listener's type and a failure into the error it is shown.
 * The defaults: 2xx replies are converted (byte[] gets the bytes, String the text, any other type is parsed from
 * JSON with Gson); other codes fail with an IOException naming the code. */
package com.hjq.http.config;

import com.google.gson.Gson;
import com.hjq.http.request.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public interface IRequestHandler {

    default Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Throwable {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        ResponseBody body = response.body();
        if (type == Response.class) return response;
        if (body == null) return null;
        if (type == byte[].class) return body.bytes();
        String text = body.string();
        if (type == String.class || type == Object.class || type == Void.class) return text;
        return new Gson().fromJson(text, type);
    }

    default Throwable requestFail(HttpRequest<?> httpRequest, Throwable throwable) {
        return throwable;
    }
}
