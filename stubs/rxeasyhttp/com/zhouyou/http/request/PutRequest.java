/* Stand-in for the zhouyou RxEasyHttp library (not served here): PUT; params in the query, upJson as the body. */
package com.zhouyou.http.request;

import com.zhouyou.http.exception.ApiException;

import okhttp3.Request;

public class PutRequest extends BaseBodyRequest<PutRequest> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() throws ApiException {
        return build("PUT", false);
    }
}
