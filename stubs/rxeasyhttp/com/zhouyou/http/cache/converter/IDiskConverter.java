/* Stand-in for the zhouyou RxEasyHttp library (not served here): how a disk cache turns replies into bytes. The
 * stand-in keeps no disk cache, so nothing calls it. */
package com.zhouyou.http.cache.converter;

public interface IDiskConverter {
}
