/* Stand-in for the getActivity EasyHttp library (not served here): the body encoding of a request, form by default. */
package com.hjq.http.config;

import com.hjq.http.model.RequestBodyType;

public interface IRequestType {
    default IRequestBodyStrategy getBodyType() {
        return RequestBodyType.FORM;
    }
}
