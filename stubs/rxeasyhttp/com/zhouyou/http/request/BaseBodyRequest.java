/* Stand-in for the zhouyou RxEasyHttp library (not served here): requests that carry a body. upJson / requestBody
 * send that body (params then go into the query); otherwise the params go as a form, or as multipart when files
 * were added. */
package com.zhouyou.http.request;

import com.zhouyou.http.body.ProgressRequestBody;
import com.zhouyou.http.body.ProgressResponseCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BaseBodyRequest<R extends BaseBodyRequest<R>> extends BaseRequest<R> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected String json;
    protected RequestBody requestBody;
    protected final List<FileParam> files = new ArrayList<>();

    protected static final class FileParam {
        final String key;
        final File file;
        final String fileName;
        final ProgressResponseCallBack callBack;

        FileParam(String key, File file, String fileName, ProgressResponseCallBack callBack) {
            this.key = key;
            this.file = file;
            this.fileName = fileName;
            this.callBack = callBack;
        }
    }

    protected BaseBodyRequest(String url) {
        super(url);
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R requestBody(RequestBody body) {
        this.requestBody = body;
        return (R) this;
    }

    public R params(String key, File file, ProgressResponseCallBack callBack) {
        return params(key, file, file == null ? null : file.getName(), callBack);
    }

    public R params(String key, File file, String fileName, ProgressResponseCallBack callBack) {
        if (key != null && file != null) files.add(new FileParam(key, file, fileName == null ? file.getName() : fileName, callBack));
        return (R) this;
    }

    /** The body to send, or null when the method sends none (then params go into the query). */
    protected RequestBody body() {
        if (json != null) return RequestBody.create(json, JSON);
        if (requestBody != null) return requestBody;
        if (!files.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) mb.addFormDataPart(e.getKey(), e.getValue());
            for (FileParam f : files) {
                String mime = URLConnection.guessContentTypeFromName(f.fileName);
                RequestBody fileBody = RequestBody.create(f.file, MediaType.parse(mime == null ? "application/octet-stream" : mime));
                if (f.callBack != null) fileBody = new ProgressRequestBody(fileBody, f.callBack);
                mb.addFormDataPart(f.key, f.fileName, fileBody);
            }
            return mb.build();
        }
        return null;
    }

    protected boolean paramsInQuery() {
        return json != null || requestBody != null;
    }

    /** The form body of the params (used by POST when no other body was given). */
    protected RequestBody formBody() {
        FormBody.Builder fb = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) fb.add(e.getKey(), e.getValue());
        return fb.build();
    }

    protected Request build(String method, boolean formWhenNoBody) throws ApiException {
        HttpUrl httpUrl = resolveUrl();
        RequestBody body = body();
        if (body == null && formWhenNoBody) {
            return newBuilder(httpUrl).method(method, formBody()).build();
        }
        if (body == null || paramsInQuery()) httpUrl = withQuery(httpUrl);
        if (body == null && ("PUT".equals(method) || "POST".equals(method))) body = RequestBody.create(new byte[0], null);
        return newBuilder(httpUrl).method(method, body).build();
    }
}
