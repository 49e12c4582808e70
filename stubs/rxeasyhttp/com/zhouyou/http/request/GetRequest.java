/* Stand-in for the zhouyou RxEasyHttp library (not served here): GET, params in the query. */
package com.zhouyou.http.request;

import com.zhouyou.http.exception.ApiException;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() throws ApiException {
        return newBuilder(withQuery(resolveUrl())).get().build();
    }
}
