package com.pelronex.frame.base.activity;

/**
 * Beam activity that shows one piece of data, handed over by its presenter through setData or,
 * when loading failed, setError.
 */
public class BeamDataActivity<P extends BeamDataActivityPresenter, M> extends BeamToolBarActivity<P> {

    /**
     * Empty by default. A subclass overrides this to show the data.
     */
    public void setData(M data) {
    }

    /**
     * Empty by default. A subclass overrides this to show the failure.
     */
    public void setError(Throwable e) {
    }
}
