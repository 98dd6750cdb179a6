/*
 * Wraps a file body so OkHttp writes it through a counting sink. After each chunk, the running
 * byte total and the full length go to the observer's onProgressChange. Content type and length
 * are delegated to the wrapped body.
 */
package com.solbetor.birdapp.utils.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A file body that reports the bytes written so far to its observer.
 */
public class UploadFileRequestBody extends RequestBody {

    private final RequestBody body;
    private final FileUploadObserver<?> observer;

    public UploadFileRequestBody(File file, FileUploadObserver<?> observer) {
        this.body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        this.observer = observer;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once before writing starts and is reused for every progress report.
        final long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after the delegate has accepted them. For example, 500 of
                // 2000 bytes reports 25 percent.
                super.write(source, byteCount);
                written += byteCount;
                observer.onProgressChange(written, length);
            }
        });
        body.writeTo(counting);
        // The Okio buffer holds bytes until it is flushed; without this flush the tail of the file
        // would neither reach the real sink nor be counted.
        counting.flush();
    }
}
