/* Stand-in for the getActivity EasyHttp library (not served here): request factories bound to a LifecycleOwner (replies are dropped once it is
 * destroyed), the shared worker pool and the main-thread hand-off. */
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DeleteRequest;
import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.http.request.PutRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EasyHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler sMainHandler;

    private EasyHttp() {}

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    public static PutRequest put(LifecycleOwner owner) {
        return new PutRequest(owner);
    }

    public static DeleteRequest delete(LifecycleOwner owner) {
        return new DeleteRequest(owner);
    }

    public static DownloadRequest download(LifecycleOwner owner) {
        return new DownloadRequest(owner);
    }

    /** Stops every running download started for this owner. */
    public static void cancel(LifecycleOwner owner) {
        // Only downloads are stopped in this stub, and calls started with request() keep running,
        // whereas the library's cancel ends the OkHttp calls tagged with the object it is given.
        DownloadRequest.cancelAll(owner);
    }

    public static boolean isLifecycleActive(LifecycleOwner owner) {
        return owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    public static void runBackground(Runnable r) {
        EXECUTOR.execute(r);
    }

    public static void runOnMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main != null && Looper.myLooper() == main) {
            r.run();
            return;
        }
        synchronized (EasyHttp.class) {
            if (sMainHandler == null) sMainHandler = new Handler(main);
        }
        sMainHandler.post(r);
    }
}
