package com.solbetor.birdapp.utils.upload;

import io.reactivex.observers.DefaultObserver;

/**
 * Observer of an upload that also hears its progress in percent.
 */
public abstract class FileUploadObserver<T> extends DefaultObserver<T> {

    public abstract void onProgress(int progress);

    public void onProgressChange(long bytesWritten, long contentLength) {
        // Multiplying before dividing keeps precision in long math. For example, 512 of 2048 bytes
        // gives 25.
        onProgress((int) (bytesWritten * 100 / contentLength));
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
