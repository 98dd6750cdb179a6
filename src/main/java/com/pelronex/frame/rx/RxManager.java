/*
 * Per-owner holder of Rx subscriptions. on subscribes to named bus events and delivers them on the
 * Android main thread, while add collects other disposables, including observables passed through
 * RxSchedulers.observableIo. Every subscription goes into one CompositeDisposable, so clear can
 * dispose them all and then unregister each bus subject under its event name. Both post methods
 * forward to the shared RxBus.
 */
package com.pelronex.frame.rx;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.HashMap;
import java.util.Map;

public class RxManager {

    /**
     * This is the shared singleton, so post here reaches subscribers registered through any other
     * RxManager too.
     */
    public RxBus mRxBus=RxBus.getInstance();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    //管理rxbus订阅
    private Map<Observable<?>,String> mObservables=new HashMap<>();


    /**
     * 订阅RxBus事件
     * @param eventName
     * @param action1
     */
    public void on(String eventName, final Consumer<Object> action1){
        // Each registration is remembered with its event name, so clear() unregisters every one,
        // also a second on() with the same name.
        Observable<?> mObservable=mRxBus.register(eventName);
        mObservables.put(mObservable,eventName);
        /*订阅管理*/
        compositeDisposable.add(mObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe(action1, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Also reached when action1 throws; the subscription then ends, and
                    // String.valueOf turns a null message into text.
                    Log.e("rx", String.valueOf(throwable.getMessage()));
                }
            }));
    }


    public void add(Disposable d){
        compositeDisposable.add(d);
    }

    public <T> void add(Observable<T> o, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {

        // A null handler is swapped for RxJava's default, which reports the error through
        // RxJavaPlugins.
        if (onError == null)
            onError = Functions.ON_ERROR_MISSING;
        add(RxSchedulers.observableIo(o).subscribe(onNext, onError));
    }


    /**
     * 解除建立的某一个订阅(避免oom）
     * @param disposable
     */
    public void remove(Disposable disposable){
        if(disposable!=null){
            // CompositeDisposable.remove also disposes the subscription it removes.
            compositeDisposable.remove(disposable);
        }
    }

    /**
     * 清除RxBus订阅，避免oom
     */
    public void clear(){
        // dispose, unlike CompositeDisposable.clear, leaves the container disposed, so anything
        // later added through on or add is disposed at once.
        compositeDisposable.dispose();// 取消所有订阅
        //注销rxbus
        for(Map.Entry<Observable<?>,String> entry:mObservables.entrySet()){
            //解除订阅
            mRxBus.unregister(entry.getValue(),entry.getKey());
        }
    }

    public void post(Object tag, Object content) {
       mRxBus.post(tag, content);
    }

    public void post(Object content) {
        mRxBus.post(content);
    }

}
