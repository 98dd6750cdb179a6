package com.pelronex.frame.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.pelronex.frame.rx.RxManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Plain activity without a presenter: sets getLayoutId() as its content (0: the subclass sets it
 * itself) and runs init() once, when the first content is set.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    // made with the activity: subclass field initializers hand it to their models
    private final RxManager mRxManager = new RxManager();
    /**
     * Root of the content layout.
     */
    protected View mContent;
    /**
     * init runs only once, even if a subclass calls setContentView again.
     */
    private boolean mInited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 leaves setting the content to the subclass; init then waits until it
        // does.
        if (getLayoutId() != 0) setContentView(getLayoutId());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The first child of android.R.id.content is the root of the layout just set. It is
        // refreshed on every setContentView.
        mContent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (!mInited) {
            mInited = true;
            // init runs inside setContentView, so mContent and the views are already in place when
            // it runs.
            init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only after super.onDestroy, once the activity itself is done.
        mRxManager.clear();
    }

    public int getLayoutId() {
        return 0;
    }

    public void init() {
    }

    public RxManager getRxManager() {
        return mRxManager;
    }

    public Context getContext() {
        return this;
    }

    public <T extends View> T get(int id) {
        return findViewById(id);
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = get(id);
            // Ids not found in the content are skipped silently.
            if (view != null) view.setOnClickListener(listener);
        }
    }

    public <T> void add(Observable<T> observable, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        mRxManager.add(observable, onNext, onError);
    }

    @Override
    public void onClick(View v) {
    }
}
