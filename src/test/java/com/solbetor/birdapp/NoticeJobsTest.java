/*
 * Drives the notice screens end to end. Each test seeds data through App.api with blocking calls,
 * then reaches a screen by the same taps a user makes. It then waits for the expected text or
 * toast and checks either the intent that was started or what the server now holds. notices() goes
 * from the main screen's mine tab to the notice manager, comments() goes one step further to the
 * comment list, and reply() opens the reply dialog for one row. In every test, me is the last user
 * created and is the one whose notices are read.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.ui.mine.notice.NoticeCommentActivity;
import com.solbetor.birdapp.ui.mine.notice.NoticeFriendActivity;
import com.solbetor.birdapp.ui.mine.notice.NoticeLikeActivity;
import com.solbetor.birdapp.ui.mine.notice.NoticeManagerActivity;
import com.solbetor.birdapp.ui.mine.notice.NoticeMessageActivity;

import java.util.HashMap;
import java.util.Map;

/** Jobs 45-50: the notices (comments received and sent, replies, likes, new fans, messages). */
public class NoticeJobsTest extends AppTestBase {

    @Test
    public void receivedCommentsShowTheCommentAndOpenThePost() {
        // other is created first and me last, so the notice screens below are mine while other
        // acts only through the API.
        UserResponse other = loggedIn();
        UserResponse me = loggedIn();
        // post returns the new post's id as text; it is parsed here and turned back with
        // String.valueOf for each API call and extra check.
        int postid = Integer.parseInt(post(me, "反嘴鹬"));
        // review(text, postid, userid) stores other's comment on my post; blockingFirst makes it
        // exist before the screen loads.
        App.api.review("拍得真清楚", String.valueOf(postid), other.userid).blockingFirst();
        NoticeCommentActivity comments = comments();
        // The list fills asynchronously, so the test waits for the comment text before checking
        // the other fields of the row.
        waitFor(() -> shows(comments, "拍得真清楚"));
        assertTrue(shows(comments, other.nickname));
        assertTrue(shows(comments, "反嘴鹬"));
        // Tapping the row's item area must start the details screen, carrying the post id as a
        // string extra named postid.
        row(comments, "拍得真清楚").findViewById(R.id.item_notice_item).performClick();
        Intent details = shadowOf(comments).getNextStartedActivity();
        assertEquals(BirdfilmDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(postid), details.getStringExtra("postid"));
    }

    @Test
    public void replyToAReceivedComment() {
        UserResponse other = loggedIn();
        UserResponse me = loggedIn();
        int postid = Integer.parseInt(post(me, "黑翅长脚鹬"));
        App.api.review("在哪拍的", String.valueOf(postid), other.userid).blockingFirst();
        NoticeCommentActivity comments = comments();
        waitFor(() -> shows(comments, "在哪拍的"));
        // reply() taps the reply control on the row holding this comment and hands back the dialog
        // that opened.
        Dialog reply = reply(comments, "在哪拍的");
        ((EditText) reply.findViewById(R.id.reply_content)).setText("闽江口");
        reply.findViewById(R.id.reply_send).performClick();
        // Success is seen only through the toast, so the test waits for it before reading the
        // server.
        waitFor(() -> "回复成功".equals(toast()));
        // Read back through the API for this post and my user id, the first review must be the
        // reply text.
        assertEquals("闽江口", App.api.getReviews(null, null, 20, String.valueOf(postid), me.userid, null)
                .blockingFirst().getData().getList().get(0).review);
    }

    @Test
    public void anEmptyReplyFails() {
        UserResponse other = loggedIn();
        UserResponse me = loggedIn();
        int postid = Integer.parseInt(post(me, "大杓鹬"));
        App.api.review("好大的嘴", String.valueOf(postid), other.userid).blockingFirst();
        NoticeCommentActivity comments = comments();
        waitFor(() -> shows(comments, "好大的嘴"));
        // Send is tapped without any text entered, so the content stays empty and the screen must
        // report the failure toast.
        reply(comments, "好大的嘴").findViewById(R.id.reply_send).performClick();
        waitFor(() -> "回复失败".equals(toast()));
    }

    @Test
    public void sentCommentsShowMyComment() {
        // Here other owns the post and me, created after it, comments on it, so the entry belongs
        // in the sent list rather than the received one.
        UserResponse other = loggedIn();
        int postid = Integer.parseInt(post(other, "斑尾塍鹬"));
        UserResponse me = loggedIn();
        App.api.review("迁徙季来了", String.valueOf(postid), me.userid).blockingFirst();
        NoticeCommentActivity comments = comments();
        ((TabLayout) comments.findViewById(R.id.notice_comment_tabs)).getTabAt(1).select();
        // Tab index 1 is the sent tab selected above; the row must show my comment, the post title
        // and the post author's nickname.
        waitFor(() -> shows(comments, "迁徙季来了"));
        assertTrue(shows(comments, "斑尾塍鹬"));
        assertTrue(shows(comments, other.nickname));
    }

    @Test
    public void likesReceivedShowTheLikerAndOpenTheirProfile() {
        UserResponse other = loggedIn();
        UserResponse me = loggedIn();
        int postid = Integer.parseInt(post(me, "翘嘴鹬"));
        // like(postid, userid) records other's like on my post.
        App.api.like(String.valueOf(postid), other.userid).blockingFirst();
        NoticeManagerActivity notices = notices();
        // The like entry on the manager opens NoticeLikeActivity; next() takes the activity this
        // tap started.
        notices.findViewById(R.id.like_notice_layout).performClick();
        NoticeLikeActivity likes = next(notices, NoticeLikeActivity.class);
        waitFor(() -> shows(likes, other.nickname));
        assertTrue(shows(likes, "赞了你的鸟片"));
        assertTrue(shows(likes, "翘嘴鹬"));
        // The tap goes to the avatar area inside the row, not the whole row, and must open the
        // liker's profile with their id in the userid extra.
        row(likes, other.nickname).findViewById(R.id.item_notice_usr).performClick();
        Intent profile = shadowOf(likes).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other.userid, profile.getStringExtra("userid"));
    }

    @Test
    public void newFansCanBeFollowedBack() {
        UserResponse fan = loggedIn();
        UserResponse me = loggedIn();
        // attention(fan, me) makes fan follow me, which is what the new fans list shows.
        App.api.attention(fan.userid, me.userid).blockingFirst();
        NoticeManagerActivity notices = notices();
        notices.findViewById(R.id.friends_notice_layout).performClick();
        NoticeFriendActivity friends = next(notices, NoticeFriendActivity.class);
        waitFor(() -> shows(friends, fan.nickname));
        assertTrue(shows(friends, "新的粉丝"));
        // The follow-back button is in the fan's row; the wait is for its label to turn into 已关注.
        TextView button = row(friends, fan.nickname).findViewById(R.id.attention);
        button.performClick();
        waitFor(() -> button.getText().toString().equals("已关注"));
    }

    @Test
    public void aNewUserSeesTheEmptyTextOfEachNoticeList() {
        UserResponse me = loggedIn();
        NoticeManagerActivity notices = notices();
        // The manager screen stays open throughout, so each entry is tapped on it in turn and each
        // list is checked for its own empty text.
        notices.findViewById(R.id.comement_notice_layout).performClick();
        NoticeCommentActivity comments = next(notices, NoticeCommentActivity.class);
        waitFor(() -> shows(comments, "您还没有收到评论"));
        ((TabLayout) comments.findViewById(R.id.notice_comment_tabs)).getTabAt(1).select();
        // The sent tab has its own empty text, distinct from the received tab's.
        waitFor(() -> shows(comments, "您还没有发出评论"));
        notices.findViewById(R.id.like_notice_layout).performClick();
        NoticeLikeActivity likes = next(notices, NoticeLikeActivity.class);
        waitFor(() -> shows(likes, "您还没有收到赞"));
        notices.findViewById(R.id.friends_notice_layout).performClick();
        NoticeFriendActivity friends = next(notices, NoticeFriendActivity.class);
        waitFor(() -> shows(friends, "您还没有新的粉丝"));
        notices.findViewById(R.id.message_notice_layout).performClick();
        NoticeMessageActivity messages = next(notices, NoticeMessageActivity.class);
        waitFor(() -> shows(messages, "您还没有收到消息"));
    }

    /**
     * Starts from a fresh main screen each call; the title check makes sure the manager was
     * reached before callers tap its entries.
     */
    private static NoticeManagerActivity notices() {
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.mine_message_rl).performClick();
        NoticeManagerActivity notices = next(main, NoticeManagerActivity.class);
        assertTrue(shows(notices, "通知"));
        return notices;
    }

    /**
     * The comment screen opens on its first tab, the received comments, which the tests read
     * without selecting a tab.
     */
    private static NoticeCommentActivity comments() {
        NoticeManagerActivity notices = notices();
        notices.findViewById(R.id.comement_notice_layout).performClick();
        return next(notices, NoticeCommentActivity.class);
    }

    /**
     * settle() runs pending work so the dialog is shown before ShadowDialog is asked for the
     * latest one.
     */
    private static Dialog reply(Activity comments, String comment) {
        row(comments, comment).findViewById(R.id.notice_usr_reply).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

}
