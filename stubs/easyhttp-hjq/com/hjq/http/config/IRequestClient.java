/* Stand-in for the getActivity EasyHttp library (not served here): the okhttp client a request runs on (EasyConfig's unless overridden). */
package com.hjq.http.config;

import com.hjq.http.EasyConfig;

import okhttp3.OkHttpClient;

public interface IRequestClient {
    default OkHttpClient getOkHttpClient() {
        return EasyConfig.getInstance().getClient();
    }
}
