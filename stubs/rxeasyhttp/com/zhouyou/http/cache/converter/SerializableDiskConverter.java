/* Stand-in for the zhouyou RxEasyHttp library (not served here): the serializing cache converter the app selects. */
package com.zhouyou.http.cache.converter;

public class SerializableDiskConverter implements IDiskConverter {
}
