/*
 * Describes a form-body upload request for the EasyHttp library: the class supplies the host,
 * path, body type and its own OkHttp client, and its fields supply the header and the file list.
 * The token is read from SPUtils storage when an instance is built, so a request carries whatever
 * token was stored at that moment.
 */
package com.eldeza.app.ui.fragment.mi.conquer.upload;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.RequestBodyType;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class UpdateFilesApi implements IRequestServer, IRequestApi {
    /**
     * Sent as the X-Access-Token request header, not as a form parameter.
     */
    @HttpHeader
    @HttpRename("X-Access-Token")
    private String token = SPUtils.getInstance().getString("TOKEN");

    private List<File> multiFiles;

    public UpdateFilesApi(List<File> multiFiles) {
        this.multiFiles = multiFiles;
    }

    @Override
    public IRequestBodyStrategy getBodyType() {
        // 自定义请求体策略，表单（默认） 和 JSON
        return RequestBodyType.FORM;
    }

    @Override
    public String getHost() {
        return "https://api.example/";
    }

    @Override
    public String getApi() {
        return "diving-conquer/app/conquer/line/uploadToTemp";
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        // Builds from the shared EasyHttp client, so only this request gets the longer timeouts.
        // Each timeout is 5,000,000 ms, about 83 minutes.
        OkHttpClient.Builder builder = EasyConfig.getInstance().getClient().newBuilder();
        builder.readTimeout(5000000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(5000000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(5000000L, TimeUnit.MILLISECONDS);
        return builder.build();
    }
}
