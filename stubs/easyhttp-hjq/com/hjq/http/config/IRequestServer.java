/* Stand-in for the getActivity EasyHttp library (not served here): a server: its host, plus optionally its client and body encoding. */
package com.hjq.http.config;

public interface IRequestServer extends IRequestHost, IRequestClient, IRequestType {
}
