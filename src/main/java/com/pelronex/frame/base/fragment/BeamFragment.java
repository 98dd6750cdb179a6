package com.pelronex.frame.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelronex.frame.bijection.Presenter;
import com.pelronex.frame.rx.RxManager;

/**
 * Fragment with a presenter (from {@link com.pelronex.frame.bijection.RequiresPresenter}) and an
 * RxManager that lives as long as the fragment. Once its layout is inflated it runs the presenter's
 * onCreateView, then initView, setListener and initData.
 */
public abstract class BeamFragment<P extends Presenter> extends Fragment {

    // made with the fragment: subclass field initializers hand it to their models
    private final RxManager mRxManager = new RxManager();
    /**
     * This is null when the class carries no RequiresPresenter annotation.
     */
    private P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter.create calls the presenter's onCreate before the fragment has a view.
        mPresenter = Presenter.create(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matches the activities, without getExtra: list setup, then the presenter, then
        // the hooks.
        onSetUpView();
        Presenter.createView(mPresenter, this);
        initView();
        setListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared with the fragment, not with its view, so it spans view recreation.
        mRxManager.clear();
    }

    protected abstract int getLayout();

    public P getPresenter() {
        return mPresenter;
    }

    public RxManager getRxManager() {
        return mRxManager;
    }

    public <T extends View> T get(int id) {
        // getView is null before onCreateView and after the view is destroyed, so only call this
        // while the view exists.
        return getView().findViewById(id);
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = get(id);
            // Ids missing from the layout are skipped.
            if (view != null) view.setOnClickListener(listener);
        }
    }

    public void initView() {
    }

    public void setListener() {
    }

    public void initData() {
    }

    /**
     * Before the presenter's onCreateView: the list of a list fragment.
     */
    void onSetUpView() {
    }
}
