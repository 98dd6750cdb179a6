/*
 * List presenter for the search activity with String items and no behaviour beyond the base list
 * presenter.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;

public class SearchPresenter extends BeamListActivityPresenter<SearchActivity, String> {
}
