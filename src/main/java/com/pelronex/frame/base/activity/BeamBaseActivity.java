package com.pelronex.frame.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelronex.frame.bijection.Presenter;
import com.pelronex.frame.delegage.ViewExpansionDelegate;
import com.pelronex.frame.provider.ViewExpansionDelegateProvider;
import com.pelronex.frame.rx.RxManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Activity with a presenter (from {@link com.pelronex.frame.bijection.RequiresPresenter}), an
 * RxManager that lives as long as the activity, and the init hooks getExtra, initView,
 * setListener and initData, run in that order once the content is set.
 */
public abstract class BeamBaseActivity<P extends Presenter> extends AppCompatActivity implements View.OnClickListener {

    // made with the activity: subclass field initializers hand it to their models
    private final RxManager mRxManager = new RxManager();
    /**
     * This is null when the class carries no RequiresPresenter annotation.
     */
    private P mPresenter;
    private ViewExpansionDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is made before the presenter, so the presenter's onCreate can already use
        // getExpansion.
        mDelegate = ViewExpansionDelegateProvider.DEFAULT.createViewExpansionDelegate(this);
        // Presenter.create calls the presenter's onCreate here, before any content exists.
        mPresenter = Presenter.create(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still open, so it does not outlive the activity.
        mDelegate.dismissProgressDialog();
        mRxManager.clear();
    }

    public P getPresenter() {
        return mPresenter;
    }

    public RxManager getRxManager() {
        return mRxManager;
    }

    public ViewExpansionDelegate getExpansion() {
        return mDelegate;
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
            // Ids missing from the content are skipped.
            if (view != null) view.setOnClickListener(listener);
        }
    }

    public <T> void add(Observable<T> observable, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        mRxManager.add(observable, onNext, onError);
    }

    @Override
    public void onClick(View v) {
    }

    public void getExtra() {
    }

    public void initView() {
    }

    public void setListener() {
    }

    public void initData() {
    }

    /**
     * Runs the init chain on the content just set: getExtra, then what the subclass sets up,
     * then the presenter's onCreateView, initView, setListener and initData.
     */
    void onContentSet() {
        // getExtra comes first so intent data is ready for setup, the presenter and the later
        // hooks.
        getExtra();
        onSetUpView();
        // This runs after onSetUpView, so views such as the list exist when the presenter binds to
        // them.
        Presenter.createView(mPresenter, this);
        initView();
        setListener();
        // initData comes last and can rely on the presenter having bound its views.
        initData();
    }

    /**
     * Between getExtra and the presenter's onCreateView: the title bar, the list.
     */
    void onSetUpView() {
    }
}
