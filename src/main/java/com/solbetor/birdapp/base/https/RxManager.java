package com.solbetor.birdapp.base.https;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Subscribes a request on the io scheduler and delivers its result on the main thread.
 */
public class RxManager {

    private static RxManager instance;

    public static synchronized RxManager getInstance() {
        if (instance == null) {
            instance = new RxManager();
        }
        return instance;
    }

    public <T> void doSubscribeJson(Observable<T> observable, Observer<T> subscriber) {
        // Callbacks run on the main thread, so the observer may touch views; the request itself
        // runs on io.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
