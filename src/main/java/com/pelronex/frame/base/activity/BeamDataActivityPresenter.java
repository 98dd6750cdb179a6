/*
 * Presenter type for a BeamDataActivity; it adds nothing beyond its type bounds.
 */
package com.pelronex.frame.base.activity;

import com.pelronex.frame.bijection.Presenter;

public class BeamDataActivityPresenter<V extends BeamDataActivity, M> extends Presenter<V> {
}
