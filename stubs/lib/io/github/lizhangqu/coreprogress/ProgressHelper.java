// Stand-in for the CoreProgress library (io.github.lizhangqu.coreprogress): wraps an OkHttp
// request body so that writing it reports progress, written from the app's calls.
package io.github.lizhangqu.coreprogress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public final class ProgressHelper {

    private ProgressHelper() {
    }

    /**
     * Returns a body that writes {@code body} unchanged and tells {@code listener} after each
     * chunk, on the thread that sends the request.
     */
    public static RequestBody withProgress(RequestBody body, ProgressListener listener) {
        if (body == null) {
            throw new IllegalArgumentException("body == null");
        }
        if (listener == null) {
            return body;
        }
        return new ProgressRequestBody(body, listener);
    }

    private static final class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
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
        public boolean isDuplex() {
            return delegate.isDuplex();
        }

        @Override
        public boolean isOneShot() {
            return delegate.isOneShot();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Counting restarts on every write, since OkHttp may send the body again on a retry.
            final long total = contentLength();
            final long start = System.nanoTime();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long elapsedMs = Math.max(1, (System.nanoTime() - start) / 1000000);
                    float percent = total > 0 ? (float) written / total : -1f;
                    float speed = written * 1000f / elapsedMs;
                    listener.onProgressChanged(written, total, percent, speed);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
