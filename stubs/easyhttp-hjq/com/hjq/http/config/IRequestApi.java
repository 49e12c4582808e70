/* Stand-in for the getActivity EasyHttp library (not served here): the path of a request; the implementing object's fields are its parameters. */
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
