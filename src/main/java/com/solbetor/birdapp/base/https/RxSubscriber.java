/*
 * A base RxJava Observer that hands each emitted item to the subclass's _onNext. On failure it
 * prints the stack trace, shows an error toast containing the exception message, and then passes
 * the throwable to _onError.
 */
package com.solbetor.birdapp.base.https;

import com.solbetor.birdapp.utils.BirdToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxSubscriber<T> implements Observer<T> {

    private boolean mIsShowLoading;

    public RxSubscriber(boolean mIsShowLoading) {
        this.mIsShowLoading = mIsShowLoading;
    }

    public RxSubscriber() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T o) {
        _onNext(o);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // String concatenation turns an exception with no message into a toast ending in the text
        // null.
        BirdToast.showError("错误异常：" + e.getMessage());
        _onError(e);
        cancelLoading();
    }

    @Override
    public void onComplete() {
        cancelLoading();
    }

    private void showLoading() {
        if (mIsShowLoading) {
        }
    }

    private void cancelLoading() {
    }


    protected abstract void _onError(Throwable ex);

    protected abstract void _onNext(T t);
}
