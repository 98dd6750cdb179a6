/*
 * Presenter bound to CommunityFragment that adds nothing to its base class.
 */
package com.solbetor.birdapp.ui.community.fragment;

import com.pelronex.frame.bijection.Presenter;

public class CommunityFragmentPresenter extends Presenter<CommunityFragment> {
}
