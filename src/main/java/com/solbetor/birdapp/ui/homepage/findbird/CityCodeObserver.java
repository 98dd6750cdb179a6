/*
 * Receives the city records that match a picked city and stores the first two characters of each
 * record's upid as provinceCode on the FindActivity held by the callback, so with several matches
 * the last one wins. Completion and errors are ignored.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import com.solbetor.birdapp.bean.CityBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 城市代码观察者
 */
class CityCodeObserver implements Observer<CityBean> {
    final CityPickerCallback callback;

    CityCodeObserver(CityPickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(CityBean bean) {
        // upid needs at least two characters, or substring throws.
        callback.activity.provinceCode = bean.getUpid().substring(0, 2);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
