/*
 * Empty presenter bound to MineFragment that adds nothing to the base Presenter.
 */
package com.solbetor.birdapp.ui.mine.fragment;

import com.pelronex.frame.bijection.Presenter;

public class MineFragmentPresenter extends Presenter<MineFragment> {
}
