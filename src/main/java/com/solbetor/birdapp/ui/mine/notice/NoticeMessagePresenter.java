package com.solbetor.birdapp.ui.mine.notice;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;

import java.util.ArrayList;

/**
 * No data source is set: onRefresh hands the list an empty page, so it always shows its empty text.
 */
public class NoticeMessagePresenter extends BeamListActivityPresenter<NoticeMessageActivity, String> {
    @Override
    public void onRefresh() {
        getRefreshSubscriber().onNext(new ArrayList<>());
    }
}
