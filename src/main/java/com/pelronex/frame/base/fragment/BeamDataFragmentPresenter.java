/*
 * Presenter type for a BeamDataFragment; it adds nothing beyond its type bounds.
 */
package com.pelronex.frame.base.fragment;

import com.pelronex.frame.bijection.Presenter;

public class BeamDataFragmentPresenter<V extends BeamDataFragment, M> extends Presenter<V> {
}
