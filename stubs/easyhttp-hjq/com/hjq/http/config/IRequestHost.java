/* Stand-in for the getActivity EasyHttp library (not served here): the host a request goes to. */
package com.hjq.http.config;

public interface IRequestHost {
    String getHost();
}
