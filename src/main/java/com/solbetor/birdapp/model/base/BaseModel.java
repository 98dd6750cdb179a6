/*
 * Wraps each request observable with RxSchedulers.observableIo, hands the subscription to the
 * RxManager given at construction, and routes stream events to a CallBack. add delivers raw items
 * straight to onSuccess. addMap and addFlatMap first convert each item with the callback's own map
 * or flatMap, then call onSuccess only when onNext accepts the converted value. On every path,
 * onStart runs on subscription, onFailed on error and onFinish on completion. Subclasses issue
 * requests through the service field.
 */
package com.solbetor.birdapp.model.base;

import androidx.annotation.NonNull;

import com.pelronex.frame.rx.RxManager;
import com.pelronex.frame.rx.RxSchedulers;
import com.solbetor.birdapp.App;
import com.solbetor.birdapp.base.https.api.TestFragmentService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class BaseModel {
    /**
     * Receives every subscription made here; the private helpers subscribe nothing at all when it
     * is null.
     */
    private RxManager rxManager;

    /**
     * Copied from App.api when the model is built, so it holds whatever App.api referred to at
     * that moment.
     */
    protected TestFragmentService service;

    public BaseModel(RxManager manager) {
        this.rxManager = manager;
        service = App.api;
    }

    /**
     * No map, flatMap or onNext step here, so the callback's type must equal the observable's item
     * type and every item reaches onSuccess.
     */
    public <T> void add(Observable<T> observable, final CallBack<T> callBack){
        rxManager.add(RxSchedulers.observableIo(observable)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // doOnSubscribe fires when the subscription is made, before any item or
                        // terminal event, so onStart precedes the other callbacks for this
                        // request.
                        callBack.onStart();
                    }
                }).subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        callBack.onSuccess(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        callBack.onFailed(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // RxJava ends a stream with either onComplete or onError, never both, so
                        // onFinish is skipped after a failure; cleanup needed in both cases
                        // belongs in onFailed too.
                        callBack.onFinish();
                    }
                })

        );
    }

    /**
     * Each upstream item goes to callBack.flatMap. With ApiCallBack, a non-"200" HttpResult
     * becomes an ApiException that ends in onFailed, and a "200" result becomes its data or list.
     */
    public <T,S> void addFlatMap(Observable<T> observable, final CallBack<S> callBack){
        addFlatMap(observable, callBack, new Function<T, ObservableSource<S>>() {
            @Override
            public ObservableSource<S> apply(T t) {
                return callBack.flatMap(t);
            }
        });
    }

    /**
     * Converts each item synchronously through callBack.map. RxJava 2 rejects a null from the
     * mapper, so a null result reaches onFailed as a NullPointerException rather than reaching
     * onSuccess.
     */
    public <T,S> void addMap(Observable<T> observable, final CallBack<S> callBack) {
        addMap(observable, callBack, new Function<T, S>() {
            @Override
            public S apply(T t) {
                return callBack.map(t);
            }
        });
    }
    private <T,S> void addFlatMap(Observable<T> observable, final CallBack<S> callBack,
                                  @NonNull Function<T, ObservableSource<S>> function) {
        // When the manager is null, nothing is subscribed and no callback method runs, not even
        // onStart.
        if(rxManager!=null) {
            rxManager.add(RxSchedulers.observableIo(observable)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            callBack.onStart();
                        }
                    })
                    .flatMap(function)
                    .subscribe(new Consumer<S>() {
                                   @Override
                                   public void accept(S t) {
                                       // onNext acts as a filter: a false result drops the item
                                       // silently, with neither onSuccess nor onFailed for it.
                                       if(callBack.onNext(t))
                                          callBack.onSuccess(t);
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) {
                                       callBack.onFailed(throwable);
                                   }
                               }, new Action() {
                                   @Override
                                   public void run() {
                                       callBack.onFinish();
                                   }
                               }
                    )

            );
        }
    }

    private <T,S> void addMap(Observable<T> observable, final CallBack<S> callBack,
                                  @NonNull Function<T,S> function) {
        if(rxManager!=null) {
            rxManager.add(RxSchedulers.observableIo(observable)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            callBack.onStart();
                        }
                    })
                    .map(function)
                    .subscribe(new Consumer<S>() {
                                   @Override
                                   public void accept(S t) {
                                       // Same filter as in addFlatMap, applied to the value
                                       // returned by callBack.map.
                                       if(callBack.onNext(t))
                                           callBack.onSuccess(t);
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) {
                                       callBack.onFailed(throwable);
                                   }
                               }, new Action() {
                                   @Override
                                   public void run() {
                                       callBack.onFinish();
                                   }
                               }
                    )

            );
        }
    }


}
