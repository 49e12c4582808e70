/* Stand-in for the getActivity EasyHttp library (not served here): downloads url() into file() through the api's
 * (else EasyConfig's) okhttp client, reporting start, whole-percent progress, success or failure and end to an
 * OnDownloadListener on the main thread. With resumableTransfer(true) an existing partial file is continued with a
 * Range request (appended when the server answers 206). stop() ends the downloads of the same LifecycleOwner, and a
 * destroyed owner stops its downloads silently. */
package com.hjq.http.request;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest extends HttpRequest<DownloadRequest> {

    private static final Map<Object, Set<DownloadRequest>> RUNNING = new WeakHashMap<>();
    private static final Object NO_OWNER = new Object();

    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private boolean mResumable;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    public HttpMethod getRequestMethod() {
        return mMethod;
    }

    public DownloadRequest method(HttpMethod method) {
        if (method != null) mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest file(String path) {
        mFile = path == null ? null : new File(path);
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest resumableTransfer(boolean resumable) {
        mResumable = resumable;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    private Object ownerKey() {
        return getLifecycleOwner() == null ? NO_OWNER : getLifecycleOwner();
    }

    public static void cancelAll(LifecycleOwner owner) {
        Set<DownloadRequest> set;
        synchronized (RUNNING) {
            Set<DownloadRequest> s = RUNNING.get(owner == null ? NO_OWNER : owner);
            set = s == null ? Collections.<DownloadRequest>emptySet() : new HashSet<>(s);
        }
        for (DownloadRequest r : set) r.cancel();
    }

    /** Stops this download and every other running download of the same LifecycleOwner. */
    public DownloadRequest stop() {
        cancel();
        cancelAll(getLifecycleOwner());
        return this;
    }

    public DownloadRequest start() {
        final File file = mFile;
        final OnDownloadListener listener = mListener;
        synchronized (RUNNING) {
            Set<DownloadRequest> s = RUNNING.get(ownerKey());
            if (s == null) RUNNING.put(ownerKey(), s = new HashSet<>());
            s.add(this);
        }
        ui(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDownloadStart(file);
            }
        });
        EasyHttp.runBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (file == null) throw new IOException("no target file");
                    if (mUrl == null || mUrl.isEmpty()) throw new IOException("no url");
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
                        throw new IOException("cannot create " + dir);
                    }
                    long existing = mResumable && file.isFile() ? file.length() : 0;
                    Request.Builder rb = new Request.Builder().url(mUrl);
                    RequestBody body = mMethod == HttpMethod.GET || mMethod == HttpMethod.HEAD ? null : RequestBody.create(new byte[0], null);
                    rb.method(mMethod.name(), body);
                    if (existing > 0) rb.header("Range", "bytes=" + existing + "-");
                    try (Response response = execute(client(), rb.build())) {
                        if (existing > 0 && response.code() == 416) {
                            // The file is already whole.
                            progress(listener, file, 100);
                        } else {
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code() + " " + response.message());
                            }
                            boolean append = existing > 0 && response.code() == 206;
                            ResponseBody rbody = response.body();
                            if (rbody == null) throw new IOException("empty reply");
                            long offset = append ? existing : 0;
                            long total = rbody.contentLength() < 0 ? -1 : rbody.contentLength() + offset;
                            long written = offset;
                            int last = -1;
                            byte[] buf = new byte[8192];
                            try (InputStream in = rbody.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                                int n;
                                while ((n = in.read(buf)) != -1) {
                                    if (!active()) throw new IOException("Canceled");
                                    out.write(buf, 0, n);
                                    written += n;
                                    if (total > 0) {
                                        int percent = (int) (written * 100 / total);
                                        if (percent != last) {
                                            last = percent;
                                            progress(listener, file, percent);
                                        }
                                    }
                                }
                            }
                            if (total <= 0) progress(listener, file, 100);
                        }
                    }
                    ui(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) return;
                            listener.onDownloadSuccess(file);
                            listener.onDownloadEnd(file);
                        }
                    });
                } catch (final Throwable t) {
                    if (EasyConfig.getInstance().isLogEnabled()) Log.w(TAG, "download failed: " + mUrl, t);
                    if (!mResumable && file != null && file.exists()) {
                        // A broken one-shot download leaves no half file behind.
                        file.delete();
                    }
                    ui(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) return;
                            listener.onDownloadFail(file, t);
                            listener.onDownloadEnd(file);
                        }
                    });
                } finally {
                    synchronized (RUNNING) {
                        Set<DownloadRequest> s = RUNNING.get(ownerKey());
                        if (s != null) s.remove(DownloadRequest.this);
                    }
                }
            }
        });
        return this;
    }

    private void progress(final OnDownloadListener listener, final File file, final int percent) {
        ui(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDownloadProgressChange(file, percent);
            }
        });
    }

    private void ui(final Runnable r) {
        EasyHttp.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (active()) r.run();
            }
        });
    }
}
