/*
 * Robolectric tests of the mine tab and the screens it opens: the logged-out prompt and login,
 * profile counts, my bird films, my collections, my follows, my fans, a failing list load, the
 * settings web pages and signing out. Each test seeds users, posts, follows and collections
 * through blocking App.api calls, then launches MainActivity, switches to the mine tab and taps
 * through to the screen under test. Each call to loggedIn gives a new user, and the latest one is
 * the user the app sees as signed in, which is why tests that need two accounts create the other
 * account first. The helpers at the end read counts, rows and avatars from the EasyRecyclerView
 * lists those screens share.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.activity.MyBirdfilmActivity;
import com.solbetor.birdapp.ui.mine.activity.MyCollectionActivity;
import com.solbetor.birdapp.ui.mine.activity.MyFansActivity;
import com.solbetor.birdapp.ui.mine.activity.MyFollowActivity;
import com.solbetor.birdapp.ui.mine.activity.SettingActivity;

import java.util.HashMap;
import java.util.Map;

/** Jobs 31, 32, 38-40, 51 and 52: the mine tab, my lists, settings and signing out. */
public class MineJobsTest extends AppTestBase {

    @Test
    public void loggedOutMineTabLeadsToLoginAndLoginShowsTheUser() {
        MainActivity main = mineTab();
        assertTrue(shows(main, "去登录"));
        // Any account item tapped while logged out is expected to open LoginActivity.
        main.findViewById(R.id.mine_collection).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        UserResponse me = loggedIn();
        // loggedIn both creates and signs in the account, so clearing it here leaves a real
        // account that only the login form can sign in.
        UserInfoManager.get().clear();
        ((EditText) login.findViewById(R.id.login_phone)).setText(me.phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // Login is asynchronous; the mine tab is expected to refresh itself with the user's
        // nickname once it succeeds.
        waitFor(() -> shows(main, me.nickname));
        assertFalse(shows(main, "去登录"));
    }

    @Test
    public void loggedInMineTabShowsTheProfileAndCounts() {
        UserResponse other = loggedIn();
        int postid = Integer.parseInt(post(other, "白鹭"));
        UserResponse me = loggedIn();
        // other follows me and me collects other's post, so the expected counts are 1 fan, 0
        // follows and 1 collection.
        follow(other, me);
        App.api.collect(String.valueOf(postid), me.userid).blockingFirst();
        MainActivity main = mineTab();
        // The counts arrive after the profile loads, so the test waits on the fans count before
        // reading the rest.
        waitFor(() -> ((TextView) main.findViewById(R.id.count_fans)).getText().toString().equals("1"));
        assertTrue(shows(main, me.nickname));
        // With no introduction set, the profile shows the emptyintroduce string resource.
        assertTrue(shows(main, main.getString(R.string.emptyintroduce)));
        assertEquals("0", text(main, R.id.count_attention));
        assertEquals("1", text(main, R.id.count_collect));
    }

    @Test
    public void myBirdFilmsListMyPostsAndOpenOne() {
        UserResponse me = loggedIn();
        post(me, "苍鹭");
        // The later post is kept because the list is expected to show the newest post first, at
        // position 0.
        int latest = Integer.parseInt(post(me, "夜鹭"));
        MainActivity main = mineTab();
        // Two posts by me, so the shot count on the profile reads 2 before the list is opened.
        waitFor(() -> text(main, R.id.shoot_kind_count).equals("2"));
        main.findViewById(R.id.mine_birdfilm).performClick();
        MyBirdfilmActivity films = next(main, MyBirdfilmActivity.class);
        waitFor(() -> cards(films) == 2);
        assertTrue(shows(films, "我的鸟片(2)"));
        card(films, 0).findViewById(R.id.item_selected_iv).performClick();
        Intent details = shadowOf(films).getNextStartedActivity();
        assertEquals(BirdfilmDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the post id as a string extra, not an int.
        assertEquals(String.valueOf(latest), details.getStringExtra("postid"));
    }

    @Test
    public void myCollectionsEditOpensAndDeleteUncollects() {
        UserResponse other = loggedIn();
        int postid = Integer.parseInt(post(other, "黑脸琵鹭"));
        UserResponse me = loggedIn();
        App.api.collect(String.valueOf(postid), me.userid).blockingFirst();
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_collection).performClick();
        MyCollectionActivity collects = next(main, MyCollectionActivity.class);
        waitFor(() -> cards(collects) == 1);
        assertTrue(shows(collects, "我的收藏(1)"));
        card(collects, 0).findViewById(R.id.item_my_birdfilm_edit).performClick();
        // The edit item of the card's dialog opens a screen that carries the collected post's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_my_birdfilm_edit).performClick();
        assertEquals(String.valueOf(postid), shadowOf(collects).getNextStartedActivity().getStringExtra("postid"));
        card(collects, 0).findViewById(R.id.item_my_birdfilm_edit).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The delete item uncollects: the list empties, a toast confirms it, the dialog closes and
        // the server's collection list for me is empty.
        menu.findViewById(R.id.dialog_my_birdfilm_del).performClick();
        waitFor(() -> cards(collects) == 0);
        assertEquals("取消收藏成功", toast());
        assertFalse(menu.isShowing());
        assertEquals(0, App.api.getCollects(1, null, 20, me.userid).blockingFirst().getData().getList().size());
    }

    @Test
    public void myFollowsSearchAndUnfollow() {
        UserResponse kite = named("观鸟黑鸢");
        UserResponse egret = named("观鸟白鹭");
        Map<String, Object> m = new HashMap<>();
        m.put("userid", kite.userid);
        // Gives the kite a real picture from the test server, so its row can be told apart from
        // the avatarbackground placeholder.
        m.put("avatar", server.baseUrl() + "birdimg/bailu.png");
        App.api.updateUser(m).blockingFirst();
        UserResponse me = loggedIn();
        follow(me, kite);
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_follow).performClick();
        MyFollowActivity follows = next(main, MyFollowActivity.class);
        // Waits until the kite's avatar has replaced the placeholder, so the search below starts
        // from a row that really shows a picture.
        waitFor(() -> shows(follows, "观鸟黑鸢") && avatarRes(row(follows, "观鸟黑鸢")) != R.mipmap.avatarbackground);
        // The egret is followed only after the list loaded, so only the search's fresh fetch can
        // include it.
        follow(me, egret);
        EditText search = follows.findViewById(R.id.bird_searchView).findViewById(R.id.bird_search_edit);
        search.setText("白鹭");
        // The search runs on the keyboard's search action, as a user would press it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !shows(follows, "观鸟黑鸢"));
        // the row no longer shows the kite's picture next to the egret's name
        assertEquals(R.mipmap.avatarbackground, avatarRes(row(follows, "观鸟白鹭")));
        TextView button = row(follows, "观鸟白鹭").findViewById(R.id.attention);
        assertEquals("已关注", button.getText().toString());
        button.performClick();
        // Tapping 已关注 unfollows; the server is then left with one followed user, the kite.
        waitFor(() -> button.getText().toString().equals("+关注"));
        assertEquals(1, App.api.getAttentions(null, null, 20, me.userid).blockingFirst().getData().getList().size());
    }

    @Test
    public void myFansFollowBack() {
        UserResponse fan = named("观鸟红隼");
        UserResponse me = loggedIn();
        follow(fan, me);
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_fans).performClick();
        MyFansActivity fans = next(main, MyFansActivity.class);
        waitFor(() -> shows(fans, "观鸟红隼"));
        TextView button = row(fans, "观鸟红隼").findViewById(R.id.attention);
        assertEquals("+关注", button.getText().toString());
        button.performClick();
        waitFor(() -> button.getText().toString().equals("已关注"));
        // After following back, the fan is the first user in my follow list on the server.
        assertEquals(fan.userid, App.api.getAttentions(null, null, 20, me.userid).blockingFirst().getData().getList().get(0).getUserid());
        // a newer fan, not followed back, takes the top row on the next refresh
        UserResponse other = named("观鸟游隼");
        // named signs in the account it creates, so the signed-in user is switched back to me
        // before the refresh.
        UserInfoManager.get().updateUserInfo(me);
        follow(other, me);
        // The refresh is started through the presenter directly, with no pull gesture.
        fans.getPresenter().onRefresh();
        waitFor(() -> shows(fans, "观鸟游隼"));
        // The new fan is not followed back and shows +关注, while the earlier fan keeps 已关注 after
        // the refresh.
        assertEquals("+关注", ((TextView) row(fans, "观鸟游隼").findViewById(R.id.attention)).getText().toString());
        assertEquals("已关注", ((TextView) row(fans, "观鸟红隼").findViewById(R.id.attention)).getText().toString());
    }

    @Test
    public void myFollowsShowTheErrorWhenTheServerRefuses() {
        // An id with no account behind it, so the follow list request is refused and the screen
        // shows 加载失败.
        UserResponse gone = new UserResponse();
        gone.userid = "99999";
        UserInfoManager.get().updateUserInfo(gone);
        // The follow screen is built on its own, without MainActivity.
        MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        waitFor(() -> shows(follows, "加载失败"));
    }

    @Test
    public void settingsAboutPagesShowTheirUrls() {
        SettingActivity settings = settings(mineTab());
        settings.findViewById(R.id.setting_about_we).performClick();
        WebActivity about = next(settings, WebActivity.class);
        // Checks the URL the about page's WebView loaded last.
        assertEquals("https://h5.example/bird_h5/about.html", shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        settings.findViewById(R.id.setting_about_wx).performClick();
        WebActivity mini = next(settings, WebActivity.class);
        assertEquals("https://h5.example/bird_h5/miniprogram.html", shadowOf((WebView) mini.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void signOutShowsTheLoggedOutMineTab() {
        UserResponse me = loggedIn();
        MainActivity main = mineTab();
        waitFor(() -> shows(main, me.nickname));
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.setting_signout).performClick();
        // Signing out must be confirmed in a dialog before it takes effect.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_out_success).performClick();
        settle();
        // After sign out, settings finishes, the mine tab returns to its logged-out state, the
        // stored user is null and account items lead to login again.
        assertTrue(settings.isFinishing());
        assertTrue(shows(main, "去登录"));
        assertFalse(shows(main, me.nickname));
        assertNull(UserInfoManager.get().getUserInfo());
        main.findViewById(R.id.mine_birdfilm).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void loggedOutSettingsSendAccountItemsToLogin() {
        // While logged out, the sign-out item sends the user to login and closes settings.
        SettingActivity settings = settings(mineTab());
        settings.findViewById(R.id.setting_signout).performClick();
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    private static MainActivity mineTab() {
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Lets the tab switch finish so the mine page's views are shown before a test reads or
        // clicks them.
        settle();
        return main;
    }

    private static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.mine_setting).performClick();
        return next(main, SettingActivity.class);
    }

    /**
     * Creates an account with a chosen nickname; as with loggedIn, the new account becomes the
     * signed-in user.
     */
    private static UserResponse named(String nickname) {
        UserResponse u = loggedIn();
        Map<String, Object> m = new HashMap<>();
        m.put("userid", u.userid);
        m.put("nickname", nickname);
        App.api.updateUser(m).blockingFirst();
        return u;
    }

    private static int avatarRes(View row) {
        // Reads the resource id the row's avatar drawable was built from, which is
        // R.mipmap.avatarbackground while the placeholder is shown.
        return shadowOf(((ImageView) row.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId();
    }

    private static void follow(UserResponse from, UserResponse to) {
        App.api.attention(from.userid, to.userid).blockingFirst();
    }

    /** The number of post cards in the screen's list. */
    private static int cards(Activity a) {
        // Counts the adapter's items rather than laid-out views, so the number changes as soon as
        // the list's data arrives.
        return ((RecyclerArrayAdapter<?>) list(a).getAdapter()).getCount();
    }

    private static View card(Activity a, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(Activity a) {
        // EasyRecyclerView wraps a RecyclerView, and the tests work on that inner list.
        return ((EasyRecyclerView) a.findViewById(R.id.recycler)).getRecyclerView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
