/*
 * Hooks BaseModel calls per request: onStart, conversion, onNext filter, then onSuccess, onFailed
 * or onFinish.
 */
package com.solbetor.birdapp.model.base;

import io.reactivex.ObservableSource;

public interface CallBack<T> {

    void onStart();

    void onSuccess(T t);

    <S> T map(S s);

    <S> ObservableSource<T> flatMap(S s);

    boolean onNext(T t);

    void onFinish();

    void onFailed(Throwable throwable);

}
