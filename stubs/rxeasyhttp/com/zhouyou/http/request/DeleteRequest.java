/* Stand-in for the zhouyou RxEasyHttp library (not served here): DELETE; params in the query, upJson as the body. */
package com.zhouyou.http.request;

import com.zhouyou.http.exception.ApiException;

import okhttp3.Request;

public class DeleteRequest extends BaseBodyRequest<DeleteRequest> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() throws ApiException {
        return build("DELETE", false);
    }
}
