/* Stand-in for the getActivity EasyHttp library (not served here): how the parameters of a body request are encoded (see model.RequestBodyType). */
package com.hjq.http.config;

public interface IRequestBodyStrategy {
}
