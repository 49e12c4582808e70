/* Stand-in for the zhouyou RxEasyHttp library (not served here): POST; params as a form unless a body was set. */
package com.zhouyou.http.request;

import com.zhouyou.http.exception.ApiException;

import okhttp3.Request;

public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() throws ApiException {
        return build("POST", true);
    }
}
