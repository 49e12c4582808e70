/* Stand-in for the zhouyou RxEasyHttp library (not served here): GET that streams the reply into
 * savePath/saveName (default: the app's files dir and the last URL segment), reporting progress to a
 * DownloadProgressCallBack and the saved path to its onComplete, on the main thread. */
package com.zhouyou.http.request;

import android.content.Context;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds a GET the same way GetRequest does, picks the target file and creates its folder, then
 * copies the reply body through an 8 KB buffer. It posts update() to the main thread only when the
 * whole percentage changes, so a reply of unknown length gets no update until the final one. That
 * final update has done set and uses the written count as the total. A DownloadProgressCallBack
 * then gets onComplete with the absolute path, any other callback gets onSuccess(null) and
 * onCompleted, and a failure goes to onError.
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {

    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url);
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    @Override
    protected Request buildRequest() throws ApiException {
        return newBuilder(withQuery(resolveUrl())).get().build();
    }

    private File target(HttpUrl httpUrl) {
        File dir;
        if (savePath != null && !savePath.isEmpty()) {
            dir = new File(savePath);
        } else {
            Context c = EasyHttp.getContext();
            File ext = c == null ? null : c.getExternalFilesDir(null);
            dir = ext != null ? ext : (c != null ? c.getFilesDir() : new File(System.getProperty("java.io.tmpdir")));
        }
        String name = saveName;
        if (name == null || name.isEmpty()) {
            java.util.List<String> segs = httpUrl.pathSegments();
            name = segs.isEmpty() ? "" : segs.get(segs.size() - 1);
            if (name.isEmpty()) name = "download_" + System.currentTimeMillis();
        }
        return new File(dir, name);
    }

    @Override
    public <T> void execute(final CallBack<T> callBack) {
        EasyHttp.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onStart();
            }
        });
        EasyHttp.runBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = buildRequest();
                    final File file = target(request.url());
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
                        throw new IOException("cannot create " + dir);
                    }
                    try (Response response = perform(EasyHttp.getOkHttpClient(), request)) {
                        ResponseBody body = response.body();
                        if (body == null) throw new IOException("empty reply");
                        final long total = body.contentLength();
                        long written = 0;
                        int lastPercent = -1;
                        byte[] buf = new byte[8192];
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                if (canceled) throw new IOException("Canceled");
                                out.write(buf, 0, n);
                                written += n;
                                int percent = total > 0 ? (int) (written * 100 / total) : -1;
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    progress(callBack, written, total, false);
                                }
                            }
                        }
                        progress(callBack, written, total > 0 ? total : written, true);
                    }
                    if (callBack instanceof DownloadProgressCallBack && !canceled) {
                        EasyHttp.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (!canceled) ((DownloadProgressCallBack<?>) callBack).onComplete(file.getAbsolutePath());
                            }
                        });
                    } else {
                        deliver(callBack, null, null);
                    }
                } catch (Throwable t) {
                    deliver(callBack, null, ApiException.handleException(t));
                }
            }
        });
    }

    private void progress(CallBack<?> callBack, final long written, final long total, final boolean done) {
        if (!(callBack instanceof DownloadProgressCallBack)) return;
        final DownloadProgressCallBack<?> cb = (DownloadProgressCallBack<?>) callBack;
        EasyHttp.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!canceled) cb.update(written, total, done);
            }
        });
    }
}
