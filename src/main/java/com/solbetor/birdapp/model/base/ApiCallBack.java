package com.solbetor.birdapp.model.base;

import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.utils.BirdToast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.lang.reflect.ParameterizedType;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Default CallBack over HttpResult envelopes; subclasses supply onSuccess and may override the
 * no-op hooks.
 */
public abstract class ApiCallBack<T> implements CallBack<T> {

    /**
     * Holds the last envelope seen by map or flatMap, so subclasses can read code and msg after
     * success.
     */
    protected HttpResult<T> response;

    @Override
    public void onStart() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <S> T map(S s) {
        if (s instanceof HttpResult) {
            response = ((HttpResult<T>) s);
            // Only code "200" yields a value; data wins over list when both are set. Any other
            // code, or neither set, ends as in flatMap: the server message or its ApiException.
            if (response.getCode().equals("200") && (response.getData() != null || response.getList() != null)) {
                return response.getData() != null ? response.getData() : response.getList();
            }
            return Observable.wrap(flatMap(s)).blockingFirst();
        }
        // A non-HttpResult input maps to null.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <S> ObservableSource<T> flatMap(S s) {
        if (s instanceof HttpResult) {
            response = (HttpResult<T>) s;
            // A non-"200" code becomes an ApiException carrying the server message, which onFailed
            // shows as a toast.
            if (!response.getCode().equals("200")) {
                return Observable.error(new ApiException(response.getMsg()));
            } else {

                T result = response.getData() != null ? response.getData() : response.getList();
                if (result != null) return Observable.just(result);
                // 没有数据时把返回信息作为结果
                try {
                    // Generics are erased, so the message is cast to the subclass's declared type
                    // argument: only a String callback takes it.
                    return Observable.just((T) ((Class<?>) ((ParameterizedType) getClass().getGenericSuperclass())
                            .getActualTypeArguments()[0]).cast(response.getMsg()));
                } catch (ClassCastException e) {
                }
            }
        }
        // Reached when the input is not an HttpResult, or a "200" without data or list does not
        // fit T; onFailed shows it as a toast.
        return Observable.error(new ApiException("数据是空的"));
    }

    @Override
    public boolean onNext(T t) {
        // Null results are not passed to onSuccess.
        return t != null;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailed(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }

        // Errors of other types are only printed, with no toast.
        if (e instanceof HttpException) {     //   HTTP错误
            BirdToast.showError("服务器异常,请稍后重试!");
        } else if (e instanceof UnknownHostException) { //   连接错误
            BirdToast.showError("网络连接失败，请连接网络！");
        } else if (e instanceof ConnectException) {
            BirdToast.showError("服务器连接异常，请重试！");
        } else if (e instanceof SocketTimeoutException) {
            BirdToast.showError("网络连接超时,请重试！");
        } else if (e instanceof ApiException) {
            BirdToast.showError(e.getMessage());
        }
    }

}
