/* Stand-in for the zhouyou RxEasyHttp library (not served here): a request body that counts what it sends. */
package com.zhouyou.http.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final ProgressResponseCallBack callBack;

    public ProgressRequestBody(RequestBody delegate, ProgressResponseCallBack callBack) {
        this.delegate = delegate;
        this.callBack = callBack;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written;
            int lastPercent = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                int percent = total > 0 ? (int) (written * 100 / total) : -1;
                boolean done = total > 0 && written >= total;
                if (percent != lastPercent || done) {
                    lastPercent = percent;
                    callBack.onResponseProgress(written, total, done);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        delegate.writeTo(buffered);
        buffered.flush();
    }
}
