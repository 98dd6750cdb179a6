package com.pelronex.frame.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxSchedulers {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> Observable<T> observableIo(Observable<T> observable) {
        // subscribeOn places the upstream work; observeOn moves only the results.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits seconds, seconds-1, ..., 0, one a second, the first at once.
     */
    public static Observable<Integer> countdown(int seconds) {
        // There are seconds + 1 values. For example, countdown(3) emits 3, 2, 1, 0 across three
        // seconds.
        return Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .map(i -> seconds - i.intValue());
    }
}
