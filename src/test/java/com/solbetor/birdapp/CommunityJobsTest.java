/*
 * Drives the community tab's three feeds and the card actions (like, follow, share) through the
 * real activity. The app's api sets up users, posts, likes and follows before launch, and reads a
 * post's state back afterwards. Each test builds its data first, launches MainActivity and opens
 * one feed with page(): position 0 is the featured feed, 1 the follow feed and 2 the newest feed.
 * It then finds cards by nickname with row() and polls with waitFor for the asynchronous loads.
 * row() only sees cards attached to the RecyclerView, so tests scroll before they look for a card
 * that is off screen.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.ui.community.fragment.FollowFragment;
import com.solbetor.birdapp.ui.homepage.fragment.HomePageFragment;
import com.solbetor.birdapp.ui.community.fragment.NewestFragment;
import com.solbetor.birdapp.ui.community.fragment.SelectedFragment;
import com.solbetor.birdapp.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** Jobs 18-23: the community feeds (精选, 关注, 最新) and the card actions (like, follow, share). */
public class CommunityJobsTest extends AppTestBase {

    @Test
    public void featuredFeedShowsLikedPostsAndRefreshes() {
        // Three authors let the featured feed be checked for a liked post, a post never liked, and
        // a post liked only after the first load.
        UserResponse liked = loggedIn(), plain = loggedIn(), later = loggedIn();
        String likedPost = post(liked, "精选白鹭");
        post(plain, "无赞夜鹭");
        String laterPost = post(later, "后赞池鹭");
        UserResponse fan = loggedIn();
        // blockingFirst waits for the api's first result, so the like is stored before the feed
        // loads; fan is a fourth user, so no author likes their own post.
        App.api.like(likedPost, fan.userid).blockingFirst();
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 0, SelectedFragment.class);
        waitFor(() -> row(list, liked.nickname) != null);
        // The first load shows only the liked post; the unliked post and the not-yet-liked post
        // are both absent.
        assertNull(row(list, plain.nickname));
        assertNull(row(list, later.nickname));

        // This like comes after the feed loaded, so the post can appear only once a
        // pull-to-refresh reloads the feed.
        App.api.like(laterPost, fan.userid).blockingFirst();
        pull(list);
        waitFor(() -> row(list, later.nickname) != null);
        assertTrue(shows(row(list, later.nickname), "+关注"));
    }

    @Test
    public void newestFeedLoadsMoreAtTheEnd() {
        UserResponse old = loggedIn(), recent = loggedIn();
        // The old post is made before ten newer ones, and the assertion below requires the first
        // page to end before it is reached.
        post(old, "较早的鸟片");
        for (int i = 0; i < 10; i++) {
            post(recent, "新鸟片" + i);
        }
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 2, NewestFragment.class);
        waitFor(() -> row(list, recent.nickname) != null);
        assertNull(row(list, old.nickname));
        RecyclerView rv = list.getRecyclerView();
        // Each poll jumps to the last loaded item, so the list's end is reached again after every
        // appended page; the wait ends once the older post's card is attached.
        waitFor(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return row(list, old.nickname) != null;
        });
    }

    @Test
    public void followFeedShowsFollowedUsersAndTheirPosts() {
        UserResponse followed = loggedIn(), other = loggedIn();
        post(followed, "关注的人的鸟片");
        post(other, "别人的鸟片");
        UserResponse me = loggedIn();
        // me follows only this user, so other's post checks that the feed filters by follows.
        App.api.attention(me.userid, followed.userid).blockingFirst();
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 1, FollowFragment.class);
        waitFor(() -> row(list, followed.nickname) != null);
        // The strip of followed users is a view inside the RecyclerView, so it is found through
        // the RecyclerView and waited on separately from the post cards.
        View strip = list.getRecyclerView().findViewById(R.id.fragment_community_horiz_lv);
        waitFor(() -> shows(strip, followed.nickname));
        assertTrue(shows(row(list, followed.nickname), "已关注"));
        assertNull(row(list, other.nickname));
    }

    @Test
    public void followFeedIsEmptyWhenLoggedOut() {
        UserResponse author = loggedIn();
        post(author, "登出时看不到");
        loggedOut();
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 1, FollowFragment.class);
        settle();
        // Logged out, the feed holds no post cards although a post exists, and its empty message
        // shows instead.
        assertEquals(0, cards(list));
        assertNull(row(list, author.nickname));
        assertTrue(shows(list, "还没有关注的人发布内容"));
    }

    @Test
    public void likeAndUnlikeFromACommunityCard() {
        UserResponse author = loggedIn();
        String postid = post(author, "待赞的鸟片");
        // The clicks come from me, a different user from the author, and detail(postid, me) reads
        // the post as me sees it.
        UserResponse me = loggedIn();
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 2, NewestFragment.class);
        waitFor(() -> row(list, author.nickname) != null);
        View card = row(list, author.nickname);
        TextView label = card.findViewById(R.id.like);
        assertEquals("点赞", label.getText().toString());
        card.findViewById(R.id.likeLayout).performClick();
        waitFor(() -> label.getText().toString().equals("已赞"));
        // The label change is checked against the server: is_liked is 1 for me, and a single like
        // also sets recommended to 1.
        assertEquals(1, detail(postid, me).is_liked);
        assertEquals(1, detail(postid, me).recommended);
        card.findViewById(R.id.likeLayout).performClick();
        waitFor(() -> label.getText().toString().equals("点赞"));
        assertEquals(0, detail(postid, me).is_liked);
    }

    /** Scrolling reuses the cards: each shows its own post's like and follow state, and a new like survives a rebind. */
    @Test
    public void aReusedCardShowsItsOwnState() {
        // The assertion after the first scroll needs the liked card fully off screen and its view
        // reused; the six other posts supply the rows for that.
        UserResponse plain = loggedIn();
        for (int i = 0; i < 6; i++) {
            post(plain, "未赞的鸟片" + i);
        }
        UserResponse author = loggedIn();
        String postid = post(author, "已赞的鸟片");
        UserResponse me = loggedIn();
        App.api.like(postid, me.userid).blockingFirst();
        App.api.attention(me.userid, author.userid).blockingFirst();
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 2, NewestFragment.class);
        waitFor(() -> row(list, author.nickname) != null);
        assertTrue(shows(row(list, author.nickname), "已赞") && shows(row(list, author.nickname), "已关注"));
        RecyclerView rv = list.getRecyclerView();
        scroll(rv, 1500);
        // After the scroll, no visible card may still show the liked or followed label carried
        // over from the recycled view.
        assertFalse(shows(rv, "已赞") || shows(rv, "已关注"));
        View card = row(list, plain.nickname);
        // Liking a plain card makes that post's own state liked, which must survive the next two
        // rebinds.
        card.findViewById(R.id.likeLayout).performClick();
        waitFor(() -> shows(card, "已赞"));
        scroll(rv, -1500);
        // Scrolling back rebinds the author's card, whose liked label must come from its own post.
        assertTrue(shows(row(list, author.nickname), "已赞"));
        scroll(rv, 1500);
        // The card is looked up again, since after two scrolls a different view may hold the plain
        // post.
        assertTrue(shows(row(list, plain.nickname), "已赞"));
    }

    @Test
    public void likeAndUnlikeFromAHomeCard() {
        UserResponse author = loggedIn();
        String postid = post(author, "首页精选");
        // A like from a separate user makes the count start at 1, so me's like moves it to 2 and
        // back to 1.
        App.api.like(postid, loggedIn().userid).blockingFirst();
        UserResponse me = loggedIn();
        MainActivity main = launch();
        RecyclerView rv = null;
        // The home fragment's list is read from the fragment manager; rv is reassigned in the
        // loop, so it is copied into home for use in the lambda.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) {
                rv = ((HomePageFragment) f).getListView().getRecyclerView();
            }
        }
        RecyclerView home = rv;
        // A one-element array lets the lambda store the found card, since a lambda cannot reassign
        // a captured local.
        View[] card = new View[1];
        waitFor(() -> {
            // Jumps to the last item on each poll so cards loaded below the first screen are
            // attached; when several children match, the last one is kept.
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            for (int i = 0; i < home.getChildCount(); i++) {
                TextView name = home.getChildAt(i).findViewById(R.id.item_homepage_nickname);
                if (name != null && name.getText().toString().equals(author.nickname)) {
                    card[0] = home.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        TextView count = card[0].findViewById(R.id.item_homepage_countlike);
        assertEquals("1", count.getText().toString());
        card[0].findViewById(R.id.item_homepage_zan).performClick();
        waitFor(() -> count.getText().toString().equals("2"));
        assertEquals(1, detail(postid, me).is_liked);
        card[0].findViewById(R.id.item_homepage_zan).performClick();
        waitFor(() -> count.getText().toString().equals("1"));
        assertEquals(0, detail(postid, me).is_liked);
    }

    @Test
    public void followAndUnfollowFromACommunityCard() {
        UserResponse author = loggedIn();
        String postid = post(author, "作者待关注");
        UserResponse me = loggedIn();
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 2, NewestFragment.class);
        waitFor(() -> row(list, author.nickname) != null);
        TextView follow = row(list, author.nickname).findViewById(R.id.attention);
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("已关注"));
        // is_follow read as me confirms the follow was stored on the server, not only shown on the
        // label.
        assertEquals(1, detail(postid, me).is_follow);
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("+关注"));
        assertEquals(0, detail(postid, me).is_follow);
    }

    @Test
    public void followingYourselfShowsTheServerMessage() {
        UserResponse me = loggedIn();
        post(me, "自己的鸟片");
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 2, NewestFragment.class);
        waitFor(() -> row(list, me.nickname) != null);
        // me is the post's own author, so the follow tap gets the server's refusal as a toast and
        // the label stays unchanged.
        TextView follow = row(list, me.nickname).findViewById(R.id.attention);
        follow.performClick();
        waitFor(() -> "不能关注自己".equals(toast()));
        assertEquals("+关注", follow.getText().toString());
    }

    @Test
    public void cardActionsAskForLoginWhenLoggedOut() {
        UserResponse author = loggedIn();
        post(author, "登出时的卡片");
        loggedOut();
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 2, NewestFragment.class);
        waitFor(() -> row(list, author.nickname) != null);
        View card = row(list, author.nickname);
        // Each protected card action, tapped while logged out, must start LoginActivity;
        // getNextStartedActivity takes the intent off Robolectric's queue, so each loop pass
        // checks its own tap.
        for (int id : new int[]{R.id.likeLayout, R.id.attention, R.id.item_selected_iv, R.id.item_review}) {
            card.findViewById(id).performClick();
            settle();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // None of the four taps changed the like label.
        assertEquals("点赞", ((TextView) card.findViewById(R.id.like)).getText().toString());
    }

    @Test
    public void shareACardThroughWechat() {
        UserResponse author = loggedIn();
        String postid = post(author, "分享的鸟片");
        loggedOut();
        // With this property set, sharing ends in the success toast; without it, the next test
        // gets a "not installed" error. The finally block clears it so no other test inherits it.
        System.setProperty("sharesdk.wechat.openid", "wx-community");
        try {
            MainActivity main = launch();
            EasyRecyclerView list = page(main, 2, NewestFragment.class);
            waitFor(() -> row(list, author.nickname) != null);
            row(list, author.nickname).findViewById(R.id.item_share_ll).performClick();
            waitFor(() -> "分享成功".equals(toast()));
            // The last ShareSDK log line holds the shared parameters: the title, the link carrying
            // the post id, the author line and the image URL on the test server.
            String shared = ShadowLog.getLogsForTag("ShareSDK").get(ShadowLog.getLogsForTag("ShareSDK").size() - 1).msg;
            assertTrue(shared, shared.contains("title=分享的鸟片"));
            assertTrue(shared, shared.contains("url=https://share.example/bird_h5/share.html?post_id=" + postid));
            assertTrue(shared, shared.contains("作者：" + author.nickname));
            assertTrue(shared, shared.contains("imageUrl=" + server.baseUrl() + "uploads/分享的鸟片.jpg"));
        } finally {
            System.clearProperty("sharesdk.wechat.openid");
        }
    }

    @Test
    public void shareWithoutWechatShowsTheError() {
        UserResponse author = loggedIn();
        post(author, "无微信分享");
        MainActivity main = launch();
        EasyRecyclerView list = page(main, 2, NewestFragment.class);
        waitFor(() -> row(list, author.nickname) != null);
        row(list, author.nickname).findViewById(R.id.item_share_ll).performClick();
        waitFor(() -> toast() != null && toast().contains("not installed"));
    }

    private static PostDetailBean detail(String postid, UserResponse viewer) {
        // Reads the post from the api as the given viewer, so is_liked, is_follow and recommended
        // are that viewer's flags.
        return App.api.getPostDetail(viewer.userid, postid).blockingFirst().getData();
    }

    /** Opens the community tab and its page at the given tab position. */
    static EasyRecyclerView page(MainActivity main, int tab, Class<? extends Fragment> type) {
        // Each click is followed by settle so the tab's fragment is attached before the fragment
        // manager is searched.
        main.findViewById(R.id.main_tab_community).performClick();
        settle();
        ((TabLayout) main.findViewById(R.id.fragment_community_tabs)).getTabAt(tab).view.performClick();
        settle();
        // Returns the list of the first fragment of the requested class, and fails the test when
        // none exists.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Scrolls in small steps, as a finger does, so the cards that leave the screen are reused. */
    private static void scroll(RecyclerView rv, int dy) {
        for (int i = 0; i < 15; i++) {
            // dy is split into 15 steps by integer division: 1500 moves 100 per step, while 1000
            // would move 15 × 66 = 990 and lose the remainder.
            rv.scrollBy(0, dy / 15);
        }
        settle();
    }

    private static int cards(EasyRecyclerView list) {
        // Counts attached children that contain a like button, so views without one, such as the
        // empty message, are not counted.
        int n = 0;
        RecyclerView rv = list.getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            n += rv.getChildAt(i).findViewById(R.id.likeLayout) != null ? 1 : 0;
        }
        return n;
    }

    /** The post card on screen showing this nickname, or null. */
    static View row(EasyRecyclerView list, String nickname) {
        RecyclerView rv = list.getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.nickname);
            // isShown skips a nickname view that is hidden; only attached children are checked, so
            // a card scrolled off screen gives null.
            if (name != null && name.isShown() && name.getText().toString().equals(nickname)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Pulls the list down past the refresh threshold and lets go. */
    private static void pull(EasyRecyclerView list) {
        // The RecyclerView's direct parent is cast to the SwipeRefreshLayout; any other parent
        // makes the cast fail.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getRecyclerView().getParent();
        long t = SystemClock.uptimeMillis();
        // A touch down at y 10, moves in 20-pixel steps to 400, then an up there drags past the
        // refresh distance; the assertion checks that the layout has entered its refreshing state.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
        assertTrue(swipe.isRefreshing());
        // the widget calls its listener when the spinner animation ends, on drawn frames Robolectric does not run
        try {
            // Reads the private mListener field and calls onRefresh directly so the feed reloads;
            // if the field is missing, the test fails with an AssertionError.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
