/*
 * Presenter bound to the illustrations fragment; it adds no behaviour of its own.
 */
package com.solbetor.birdapp.ui.illustrations.fragment;

import com.pelronex.frame.bijection.Presenter;

public class IllustrationsFragmentPresenter extends Presenter<IllustrationsFragment> {
}
