/*
 * Provides a notice hub screen with four entry rows: comments, likes, messages and new fans.
 * setOnClickListener routes each listed view id to this activity's onClick, which opens the
 * matching screen by id.
 */
package com.solbetor.birdapp.ui.mine.notice;

import android.content.Intent;
import android.view.View;

import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;

public class NoticeManagerActivity extends BaseToolActivity {
    @Override
    public void init() {
        super.init();
        setTitle("通知");
        // Only these four ids are wired, so any view not listed here never reaches onClick through
        // this call.
        setOnClickListener(this, R.id.comement_notice_layout, R.id.like_notice_layout, R.id.message_notice_layout, R.id.friends_notice_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_manager;
    }

    @Override
    public void onClick(View v) {
        // No extras are passed to the started screens. A click on any other view id matches no
        // case and does nothing.
        switch (v.getId()) {
            // 评论
            case R.id.comement_notice_layout:
                Intent comment = new Intent(getContext(), NoticeCommentActivity.class);
                startActivity(comment);
                break;

            // 赞
            case R.id.like_notice_layout:
                Intent like = new Intent(getContext(), NoticeLikeActivity.class);
                startActivity(like);
                break;

            //消息
            case R.id.message_notice_layout:
                Intent message = new Intent(getContext(), NoticeMessageActivity.class);
                startActivity(message);
                break;

            //新朋友
            case R.id.friends_notice_layout:
                Intent friends = new Intent(getContext(), NoticeFriendActivity.class);
                startActivity(friends);
                break;
        }
    }

}
