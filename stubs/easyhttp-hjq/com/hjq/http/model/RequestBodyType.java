/* Stand-in for the getActivity EasyHttp library (not served here): form (multipart when files are among the parameters) or JSON body. */
package com.hjq.http.model;

import com.hjq.http.config.IRequestBodyStrategy;

public enum RequestBodyType implements IRequestBodyStrategy {
    FORM,
    JSON
}
