package com.solbetor.birdapp.ui.mine.notice;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;

/**
 * onRefresh is left empty and no data source is set, so this list always stays empty.
 */
public class NoticeMessagePresenter extends BeamListActivityPresenter<NoticeMessageActivity, String> {
    @Override
    public void onRefresh() {
    }
}
