/*
 * Exercises the post details screen. Each test creates an author and a post through App.api, then
 * open() logs the viewer in, launches the main screen, goes to the 最新 feed page and taps the
 * author's cover to start BirdfilmDetailsActivity. The fields author and postid carry the post
 * between post(String), open(), detail() and the test bodies, so they must be set before open() or
 * detail() runs. list() and dialog() search the activity's fragments for a list or the reply
 * dialog. detail() reads the server's view of the post for one viewer to confirm likes, follows
 * and collects.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.BirdfilmDetailsLikeFragment;
import com.solbetor.birdapp.ui.BirdfilmDetailsReviewFragment;
import com.solbetor.birdapp.ui.community.fragment.NewestFragment;
import com.solbetor.birdapp.view.dialog.DialogReply;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Jobs 24-26 (鸟片详情: details, comment, collect), and like and follow from the details screen. */
public class PostDetailsJobsTest extends AppTestBase {
    /**
     * Author of the post under test; open() finds the feed row by this nickname, so it must be set
     * first.
     */
    private UserResponse author;
    /**
     * Id of that post as the API returned it, reused for every later read and write.
     */
    private String postid;

    @Test
    public void detailsShowThePostItsLikesAndReviews() {
        // The liker is made before the author, and open() gets a third fresh user, so liker,
        // author and viewer are three different accounts.
        UserResponse liker = loggedIn();
        author = loggedIn();
        postid = post(author, "详情白鹭");
        App.api.like(postid, liker.userid).blockingFirst();
        App.api.review("拍得真清楚", postid, liker.userid).blockingFirst();
        // The viewer is new and follows nobody, which is why the follow button must read +关注.
        BirdfilmDetailsActivity d = open(loggedIn());
        assertTrue(shows(d, "鸟片详情"));
        assertTrue(shows(d, "详情白鹭"));
        // The nickname is looked for inside the outofname view only, so the same name elsewhere on
        // the screen cannot satisfy the check.
        assertTrue(shows(d.findViewById(R.id.outofname), author.nickname));
        assertTrue(shows(d, "拍摄地点：福州市鼓楼区"));
        assertTrue(shows(d, "拍摄时间：2023年11月15"));
        assertEquals("+关注", ((TextView) d.findViewById(R.id.attention)).getText().toString());
        assertTrue(shows(list(d, BirdfilmDetailsReviewFragment.class), "拍得真清楚"));
        // Tapping the like count area must switch the pager to page 0, which holds the likes list.
        d.findViewById(R.id.vh_detail_birdfilm_zan_rl).performClick();
        settle();
        assertEquals(0, d.detail_birdfilm_view_pager.getCurrentItem());
        assertTrue(shows(list(d, BirdfilmDetailsLikeFragment.class), liker.nickname));
    }

    @Test
    public void reviewsLoadTheirSecondPage() {
        author = loggedIn();
        postid = post(author, "评论很多的鸟片");
        // i runs from 0 to 20 inclusive, so 21 reviews are written, more than the 20 one fetch
        // asks for, and the list must load a second page.
        for (int i = 0; i <= 20; i++) {
            App.api.review("第" + i + "条评论", postid, author.userid).blockingFirst();
        }
        BirdfilmDetailsActivity d = open(author);
        EasyRecyclerView reviews = list(d, BirdfilmDetailsReviewFragment.class);
        waitFor(() -> shows(reviews, "第0条评论"));
        // For 21 reviews the adapter must hold 22 items, one beyond the reviews themselves.
        assertEquals(22, reviews.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void detailsOfADeletedPostShowTheError() {
        author = loggedIn();
        postid = post(author, "将被删除");
        MainActivity main = launch();
        EasyRecyclerView feed = CommunityJobsTest.page(main, 2, NewestFragment.class);
        // The row must be in the feed before the post is deleted, so the tap below still finds it.
        waitFor(() -> CommunityJobsTest.row(feed, author.nickname) != null);
        Map<String, Object> delete = new HashMap<>();
        // Sending this post id with status 3 is how the test deletes the post behind the visible
        // row.
        delete.put("postid", postid);
        delete.put("status", "3");
        App.api.post(delete).blockingFirst();
        CommunityJobsTest.row(feed, author.nickname).findViewById(R.id.item_selected_iv).performClick();
        BirdfilmDetailsActivity d = next(main, BirdfilmDetailsActivity.class);
        // The screen shows 鸟片不存在 when loading fails, and tapping share afterwards must give the
        // same toast.
        waitFor(() -> "鸟片不存在".equals(toast()));
        d.findViewById(R.id.shareLayout).performClick();
        settle();
        assertEquals("鸟片不存在", toast());
    }

    /** A configuration change recreates the screen; its like and review pages load again. */
    @Test
    public void detailsKeepTheirPagesWhenRecreated() {
        // post(String) sets author and postid and returns me, a different user, as the viewer.
        UserResponse me = post("旋转后的鸟片");
        App.api.review("旋转前的评论", postid, author.userid).blockingFirst();
        App.api.like(postid, me.userid).blockingFirst();
        // open() is not used because the activity must come from an ActivityController to be
        // recreated, so its login and feed steps are repeated here.
        UserInfoManager.get().updateUserInfo(me);
        MainActivity main = launch();
        EasyRecyclerView feed = CommunityJobsTest.page(main, 2, NewestFragment.class);
        waitFor(() -> CommunityJobsTest.row(feed, author.nickname) != null);
        CommunityJobsTest.row(feed, author.nickname).findViewById(R.id.item_selected_iv).performClick();
        // The intent the feed tap started is passed to buildActivity so the built activity gets
        // the same extras; setup() takes it through create, start and resume.
        ActivityController<BirdfilmDetailsActivity> c = Robolectric.buildActivity(BirdfilmDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        // recreate() rebuilds the activity, and c.get() afterwards returns the new instance, so d
        // is read only after it.
        c.recreate();
        BirdfilmDetailsActivity d = c.get();
        waitFor(() -> shows(d, "拍摄地点") && shows(list(d, BirdfilmDetailsReviewFragment.class), "旋转前的评论")
                && shows(list(d, BirdfilmDetailsLikeFragment.class), me.nickname));
    }

    @Test
    public void commentAppearsOnTopOfTheReviews() {
        UserResponse me = post("待评论的鸟片");
        // An earlier review by the author gives the list existing content, so the new comment has
        // to land above it.
        App.api.review("更早的评论", postid, author.userid).blockingFirst();
        BirdfilmDetailsActivity d = open(me);
        d.findViewById(R.id.details_birdfilm_plun_ll).performClick();
        settle();
        // DialogReply is a fragment, so it is found through the fragment manager rather than
        // through ShadowDialog.
        DialogReply reply = dialog(d);
        EditText text = reply.getView().findViewById(R.id.reply_content);
        text.setText("第一条新评论");
        reply.getView().findViewById(R.id.reply_send).performClick();
        waitFor(() -> "评论成功".equals(toast()));
        EasyRecyclerView reviews = list(d, BirdfilmDetailsReviewFragment.class);
        // After the toast, settle() lets the list refresh before its first child is read.
        settle();
        // Child 0 is the top row, which must hold the new comment and my nickname.
        assertEquals("第一条新评论", ((TextView) reviews.getRecyclerView().getChildAt(0).findViewById(R.id.item_review_desc)).getText().toString());
        assertTrue(shows(reviews.getRecyclerView().getChildAt(0), me.nickname));
        assertTrue(shows(reviews, "更早的评论"));
        // The server list, read with last argument 1, must also return the new comment first.
        assertEquals("第一条新评论", App.api.getReviews(null, null, 20, postid, null, "1").blockingFirst().getData().getList().get(0).review);
    }

    @Test
    public void commentSendIsOffWhileEmptyAndABlankOneFails() {
        BirdfilmDetailsActivity d = open(post("空评论的鸟片"));
        d.findViewById(R.id.details_birdfilm_plun_ll).performClick();
        settle();
        DialogReply reply = dialog(d);
        EditText text = reply.getView().findViewById(R.id.reply_content);
        View send = reply.getView().findViewById(R.id.reply_send);
        // Send starts disabled and follows the field: enabled once 草稿 is typed, disabled again
        // when the field is emptied.
        assertFalse(send.isEnabled());
        text.setText("草稿");
        assertTrue(send.isEnabled());
        text.setText("");
        assertFalse(send.isEnabled());
        // Spaces alone are sent with a direct click; the result must be the failure toast and no
        // review stored for the post.
        text.setText("   ");
        send.performClick();
        waitFor(() -> "评论失败".equals(toast()));
        assertEquals(0, App.api.getReviews(null, null, 20, postid, null, "1").blockingFirst().getData().getList().size());
    }

    @Test
    public void collectAndUncollectWithTheStar() {
        UserResponse me = post("待收藏的鸟片");
        BirdfilmDetailsActivity d = open(me);
        TextView star = d.findViewById(R.id.btn_right);
        // starIcon tells the state by icon: the plain resource means not collected, the _highlight
        // one means collected.
        assertEquals(R.mipmap.ic_collection_nav_bar, starIcon(star));
        star.performClick();
        waitFor(() -> starIcon(star) == R.mipmap.ic_collection_nav_bar_highlight);
        // is_collected, read for the viewer me, is 1 after collecting and 0 after the second tap.
        assertEquals(1, detail(me).is_collected);
        star.performClick();
        waitFor(() -> starIcon(star) == R.mipmap.ic_collection_nav_bar);
        assertEquals(0, detail(me).is_collected);
    }

    @Test
    public void likeAndFollowFromTheDetailsScreen() {
        UserResponse me = post("详情里点赞");
        BirdfilmDetailsActivity d = open(me);
        TextView zan = d.findViewById(R.id.details_birdfilm_zan_tv);
        TextView follow = d.findViewById(R.id.attention);
        // Both taps are made before a single wait, so the wait needs both labels to have changed.
        d.findViewById(R.id.details_birdfilm_zan_ll).performClick();
        follow.performClick();
        waitFor(() -> zan.getText().toString().equals("已赞") && follow.getText().toString().equals("已关注"));
        assertEquals(1, detail(me).is_liked);
        assertEquals(1, detail(me).is_follow);
        // Tapping the same two controls again reverses both: 赞 and +关注 come back and the server
        // flags return to 0.
        d.findViewById(R.id.details_birdfilm_zan_ll).performClick();
        follow.performClick();
        waitFor(() -> zan.getText().toString().equals("赞") && follow.getText().toString().equals("+关注"));
        assertEquals(0, detail(me).is_liked);
        assertEquals(0, detail(me).is_follow);
    }

    /** A post by a new author; returns the logged-in viewer, another new user. */
    private UserResponse post(String title) {
        // Overwrites author and postid, so only one post per test can be reached through these
        // fields.
        author = loggedIn();
        postid = post(author, title);
        return loggedIn();
    }

    private PostDetailBean detail(UserResponse viewer) {
        // The flags in the result are read for the id passed first, so callers must pass the
        // viewer, not the author.
        return App.api.getPostDetail(viewer.userid, postid).blockingFirst().getData();
    }

    /** As the given user: the 最新 page, then a tap on the post's cover. */
    private BirdfilmDetailsActivity open(UserResponse viewer) {
        // The viewer is set as the current user before the app starts, so the launched screens act
        // as that user.
        UserInfoManager.get().updateUserInfo(viewer);
        MainActivity main = launch();
        // The feed is page index 2 of the main screen, the one held by NewestFragment; the
        // author's row is found by nickname.
        EasyRecyclerView feed = CommunityJobsTest.page(main, 2, NewestFragment.class);
        waitFor(() -> CommunityJobsTest.row(feed, author.nickname) != null);
        CommunityJobsTest.row(feed, author.nickname).findViewById(R.id.item_selected_iv).performClick();
        BirdfilmDetailsActivity d = next(main, BirdfilmDetailsActivity.class);
        // 拍摄地点 appears once the details have loaded, so callers get a filled screen.
        waitFor(() -> shows(d, "拍摄地点"));
        return d;
    }

    private static EasyRecyclerView list(BirdfilmDetailsActivity d, Class<? extends Fragment> type) {
        // Returns the view with id recycler from the first attached fragment of the given type; if
        // none matches, an AssertionError names the type.
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static DialogReply dialog(BirdfilmDetailsActivity d) {
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogReply) {
                return (DialogReply) f;
            }
        }
        throw new AssertionError("no reply dialog");
    }

    private static int starIcon(TextView star) {
        // Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom);
        // the Robolectric shadow reports which resource it was made from.
        return shadowOf(star.getCompoundDrawables()[2]).getCreatedFromResId();
    }
}
