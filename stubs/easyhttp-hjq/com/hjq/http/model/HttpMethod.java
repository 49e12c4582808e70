/* Stand-in for the getActivity EasyHttp library (not served here): request methods. */
package com.hjq.http.model;

public enum HttpMethod {
    GET, POST, HEAD, DELETE, PUT, PATCH
}
