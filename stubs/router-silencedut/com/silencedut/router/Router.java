/* Stand-in for the silencedut Router library (not served here): an interface-based event bus. getReceiver(I)
 * returns a java.lang.reflect.Proxy of I whose every call goes to each registered object implementing I, on the
 * main thread (at once when already there, else posted). */
package com.silencedut.router;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Router {

    private static final String TAG = "Router";
    private static final Router INSTANCE = new Router();

    private final CopyOnWriteArrayList<Object> mReceivers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> mProxies = new ConcurrentHashMap<>();
    private Handler mMainHandler;

    private Router() {}

    public static Router instance() {
        return INSTANCE;
    }

    public void register(Object receiver) {
        if (receiver != null && !mReceivers.contains(receiver)) mReceivers.add(receiver);
    }

    public void unregister(Object receiver) {
        if (receiver != null) mReceivers.remove(receiver);
    }

    @SuppressWarnings("unchecked")
    public <T> T getReceiver(final Class<T> receiverType) {
        Object proxy = mProxies.get(receiverType);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object p, Method method, Object[] args) {
                            if (method.getDeclaringClass() == Object.class) {
                                return objectMethod(p, method, args);
                            }
                            dispatch(receiverType, method, args);
                            return defaultValue(method.getReturnType());
                        }
                    });
            mProxies.put(receiverType, proxy);
        }
        return (T) proxy;
    }

    private void dispatch(final Class<?> type, final Method method, final Object[] args) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                List<Object> targets = new ArrayList<>();
                for (Object r : mReceivers) if (type.isInstance(r)) targets.add(r);
                for (Object r : targets) {
                    if (!mReceivers.contains(r)) continue;
                    try {
                        method.invoke(r, args);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                        if (cause instanceof Error) throw (Error) cause;
                        throw new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        Log.w(TAG, "cannot call " + method + " on " + r, e);
                    }
                }
            }
        };
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) {
            call.run();
        } else {
            synchronized (this) {
                if (mMainHandler == null) mMainHandler = new Handler(main);
            }
            mMainHandler.post(call);
        }
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "RouterProxy@" + Integer.toHexString(System.identityHashCode(proxy));
        }
    }

    private static Object defaultValue(Class<?> t) {
        if (!t.isPrimitive() || t == void.class) return null;
        if (t == boolean.class) return false;
        if (t == char.class) return '\0';
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == byte.class) return (byte) 0;
        if (t == short.class) return (short) 0;
        return 0;
    }
}
