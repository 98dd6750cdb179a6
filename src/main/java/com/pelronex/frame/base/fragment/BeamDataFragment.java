package com.pelronex.frame.base.fragment;

/**
 * Beam fragment that shows one piece of data, given through setData or, on failure, setError.
 */
public abstract class BeamDataFragment<P extends BeamDataFragmentPresenter, M> extends BeamFragment<P> {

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
