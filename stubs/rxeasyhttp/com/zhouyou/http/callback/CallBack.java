/* Stand-in for the zhouyou RxEasyHttp library (not served here): the reply callback. All four methods run on the
 * main thread; T is read from the subclass's generic parameter (String gets the raw reply body). */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** The type argument the concrete callback gives to CallBack (Object when it names none). */
    public Type getType() {
        Class<?> c = getClass();
        while (c != null && c != Object.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) sup;
                Class<?> raw = (Class<?>) pt.getRawType();
                if (CallBack.class.isAssignableFrom(raw)) {
                    Type arg = pt.getActualTypeArguments()[0];
                    if (arg instanceof Class || arg instanceof ParameterizedType) return arg;
                }
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }
}
