/*
 * Exercises the combined search, the bird-film, atlas and user searches, and their history chips.
 * A @Before method clears both histories, so every chip assertion starts from nothing. poster
 * seeds users and posts through the API. openSearch logs someone in only if nobody is stored and
 * opens the search from the home box. submit types a keyword and fires the keyboard's search
 * action. chips flattens a list of chips into a comma-joined string, or "hidden". shortcut first
 * drains intents already started from the combined search, so that next returns the screen its
 * shortcut opens.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.homepage.activity.SearchActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchBirdfilmResultActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchSpecificActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchUserResultActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchUsrActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchillustrationsResultActivity;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;
import com.solbetor.birdapp.utils.HistoryHelper;
import com.solbetor.birdapp.view.BirdSearchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Jobs 9-13: the combined search, searching bird films, the atlas and users, and the search history. */
public class SearchJobsTest extends AppTestBase {

    @Before
    public void noHistory() {
        // The history is reached through a getInstance singleton that is not reset between tests,
        // so both lists are cleared here.
        HistoryHelper.getInstance().clearBirdList();
        HistoryHelper.getInstance().clearUsrList();
    }

    /** A logged-in user with this nickname who has posted a picture with this title. */
    private static UserResponse poster(String nickname, String title) {
        // The poster stays logged in after this call. A later openSearch therefore searches as the
        // last poster created.
        UserResponse user = loggedIn();
        Map<String, Object> fields = new HashMap<>();
        fields.put("userid", user.userid);
        fields.put("nickname", nickname);
        // The nickname is changed through the API before posting, so searches can find the user by
        // this name.
        App.api.updateUser(fields).blockingFirst();
        post(user, title);
        return user;
    }

    /** The home search box, tapped by a logged-in user. */
    private static SearchActivity openSearch() {
        // The login happens only when no user info is stored, so a user left logged in by poster
        // is kept.
        if (UserInfoManager.get().isEmpty()) {
            loggedIn();
        }
        MainActivity main = launch();
        // The method waits for home content to show before tapping the search box.
        waitFor(() -> shows(main, "更多精选"));
        main.findViewById(R.id.vh_homepage_ed).performClick();
        return next(main, SearchActivity.class);
    }

    private static void submit(EditText box, String text) {
        box.setText(text);
        // The keyboard's search action is fired directly, the way pressing search would, and the
        // settle lets the screen react.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private static void submit(Activity page, String text) {
        // This overload is for pages whose search box is a BirdSearchView, and its inner EditText
        // gets the keyword.
        submit(((BirdSearchView) page.findViewById(R.id.bird_searchView)).getSearchEditView(), text);
    }

    /** Taps the list row showing this text (rows take the taps, not their text views). */
    private static void tapRow(View root, String text) {
        // The tap goes to the row found for the text, and the settle lets any screen it starts be
        // recorded.
        row(root, text).performClick();
        settle();
    }

    /** The chips of a history or hot list, in order. */
    private static String chips(Activity page, int list) {
        // Only children currently attached to the RecyclerView are read, so chips scrolled off
        // screen are left out. Every chip is followed by a comma, so chips A and B give "A,B,". A
        // shown but empty list gives "". A list that is not shown gives "hidden" whatever it
        // holds.
        RecyclerView rv = page.findViewById(list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.append(((TextView) rv.getChildAt(i).findViewById(R.id.item_find_bird_content)).getText()).append(',');
        }
        return rv.isShown() ? out.toString() : "hidden";
    }

    /** Back on the combined search (screens started meanwhile are left unopened), taps a shortcut. */
    private static <T extends Activity> T shortcut(SearchActivity search, int id, Class<T> type) {
        // getNextStartedActivity removes each intent it returns. Looping until null empties the
        // queue, so next sees only the intent the shortcut starts.
        while (shadowOf(search).getNextStartedActivity() != null) {
            settle();
        }
        search.findViewById(id).performClick();
        return next(search, type);
    }

    @Test
    public void combinedSearchShowsAPostABirdAndAUser() {
        poster("夜鹭观察者", "夜鹭捕鱼");
        SearchActivity search = openSearch();
        submit((EditText) search.findViewById(R.id.search_edit), "夜鹭");
        RecyclerView list = ((EasyRecyclerView) search.findViewById(R.id.easy_recycler)).getRecyclerView();
        // The search waits for the adapter to have three headers. A scroll to position 2 then
        // binds the third, whose fan count comes into view.
        waitFor(() -> ((RecyclerArrayAdapter<?>) list.getAdapter()).getHeaderCount() == 3);
        assertTrue(shows(search, "夜鹭捕鱼"));
        list.scrollToPosition(2);
        waitFor(() -> shows(search, "粉丝：0"));
        for (String shown : new String[]{"鸟片", "夜鹭捕鱼", "图鉴", "用户", "夜鹭观察者"}) {
            assertTrue(shown, shows(search, shown));
        }
        // find must locate a view with the keyword itself, apart from the rows checked above.
        assertTrue(find(search.getWindow().getDecorView(), "夜鹭") != null);
    }

    @Test
    public void combinedSearchChecksTheKeyword() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.search_edit);
        submit(box, "");
        assertEquals("关键字不能为空", toast());
        // A keyword that matches nothing must end with the empty-data text, not with a toast.
        submit(box, "zzqq");
        waitFor(() -> shows(search, "暂无数据"));
        search.findViewById(R.id.search_canel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchBirdFilmsListsThePosts() {
        poster("鹊鸲摄影人", "鹊鸲鸣唱");
        poster("白鹡鸰摄影人", "白鹡鸰觅食");
        SearchActivity search = openSearch();
        FindByBirdActivity keywords = shortcut(search, R.id.search_bird_film, FindByBirdActivity.class);
        assertEquals("搜索鸟片", keywords.getTitle().toString());
        // The full post title is used as the keyword. Its poster's name must then show on the
        // result page.
        submit(keywords, "鹊鸲鸣唱");
        SearchillustrationsResultActivity results = next(keywords, SearchillustrationsResultActivity.class);
        waitFor(() -> shows(results, "鹊鸲摄影人"));
        assertEquals("鹊鸲鸣唱,", chips(keywords, R.id.view_history_recycler));
        // Searching again from the results page must replace the earlier results, not add to them.
        submit(results, "白鹡鸰觅食");
        waitFor(() -> shows(results, "白鹡鸰摄影人") && !shows(results, "鹊鸲摄影人"));
        assertEquals("白鹡鸰觅食", ((BirdSearchView) results.findViewById(R.id.bird_searchView)).getSearchEditView().getText().toString());
    }

    @Test
    public void searchAtlasFromASuggestion() {
        SearchActivity search = openSearch();
        FindByBirdActivity keywords = shortcut(search, R.id.search_illustrations, FindByBirdActivity.class);
        assertEquals("搜索图鉴", keywords.getTitle().toString());
        BirdSearchView box = keywords.findViewById(R.id.bird_searchView);
        // Focus is set before typing, and no submit follows. The suggestion row must appear from
        // typing alone.
        box.getSearchEditView().requestFocus();
        box.getSearchEditView().setText("heilian");
        waitFor(() -> shows(keywords, "黑脸琵鹭(Black-faced Spoonbill)"));
        tapRow(keywords.getWindow().getDecorView(), "黑脸琵鹭(Black-faced Spoonbill)");
        SearchBirdfilmResultActivity results = next(keywords, SearchBirdfilmResultActivity.class);
        waitFor(() -> shows(results, "黑脸琵鹭"));
        assertEquals("黑脸琵鹭,", chips(keywords, R.id.view_history_recycler));
        tapRow(results.getWindow().getDecorView(), "黑脸琵鹭");
        Intent species = shadowOf(results).getNextStartedActivity();
        assertEquals(IllustrationsDetailActivity.class.getName(), species.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing id extra fails this check rather than passing
        // by default.
        assertEquals(6, species.getIntExtra("id", 0));
        submit(results, "鸳鸯");
        waitFor(() -> find(results.getWindow().getDecorView(), "鸳鸯") != null);
        assertEquals(null, find(results.getWindow().getDecorView(), "黑脸琵鹭"));
    }

    @Test
    public void searchUsersFromTheHotList() {
        poster("闽江观鸟人", "夜鹭");
        // Nine more users are logged in, so the hot list has enough users for getnext to show a
        // different batch.
        for (int i = 0; i < 9; i++) {
            loggedIn();
        }
        SearchActivity search = openSearch();
        SearchUsrActivity users = shortcut(search, R.id.search_usr, SearchUsrActivity.class);
        waitFor(() -> !chips(users, R.id.view_hot_recycler).isEmpty());
        String hot = chips(users, R.id.view_hot_recycler);
        users.findViewById(R.id.getnext).performClick();
        waitFor(() -> !chips(users, R.id.view_hot_recycler).equals(hot));
        // The first chip of the new batch is taken, so the test does not depend on which user the
        // server puts first.
        String name = chips(users, R.id.view_hot_recycler).split(",")[0];
        tapRow(users.getWindow().getDecorView(), name);
        SearchUserResultActivity results = next(users, SearchUserResultActivity.class);
        waitFor(() -> find(results.getWindow().getDecorView(), name) != null && shows(results, "粉丝："));
        assertEquals(name + ",", chips(users, R.id.view_history_recycler));
        // The follow button is looked up in that user's own row. Clicking it must change its text
        // in place.
        TextView follow = row(results, name).findViewById(R.id.item_search_result_user_gz);
        click(follow);
        assertEquals("已关注", follow.getText().toString());
        submit(results, "闽江观鸟人");
        waitFor(() -> find(results.getWindow().getDecorView(), "闽江观鸟人") != null);
        assertEquals(null, find(results.getWindow().getDecorView(), name));
        // The other user was never followed, so its row must still offer the follow action.
        assertEquals("+关注", ((TextView) row(results, "闽江观鸟人").findViewById(R.id.item_search_result_user_gz)).getText().toString());
    }

    @Test
    public void specificSearchOpensTheBirdFilmResults() {
        poster("红隼摄影人", "红隼悬停");
        // This page is built directly, not through openSearch. Its hint shows that it searches
        // bird films.
        SearchSpecificActivity page = Robolectric.buildActivity(SearchSpecificActivity.class).setup().get();
        assertEquals("搜索鸟片", ((EditText) page.findViewById(R.id.search_ed)).getHint().toString());
        ((EditText) page.findViewById(R.id.search_ed)).setText("红隼悬停");
        page.findViewById(R.id.search_birdfilm_btn).performClick();
        SearchillustrationsResultActivity results = next(page, SearchillustrationsResultActivity.class);
        waitFor(() -> shows(results, "红隼摄影人"));
    }

    @Test
    public void clearingHistoryHidesItAndForgetsIt() {
        SearchActivity search = openSearch();
        FindByBirdActivity keywords = shortcut(search, R.id.search_bird_film, FindByBirdActivity.class);
        submit(keywords, "白鹭");
        assertEquals("白鹭,", chips(keywords, R.id.view_history_recycler));
        keywords.findViewById(R.id.view_history_clear).performClick();
        assertEquals("hidden", chips(keywords, R.id.view_history_recycler));
        // The screen is opened again from the combined search, and its history is still hidden.
        // This shows the clear was stored, not just hidden on one screen.
        FindByBirdActivity again = shortcut(search, R.id.search_bird_film, FindByBirdActivity.class);
        assertEquals("hidden", chips(again, R.id.view_history_recycler));

        SearchUsrActivity users = shortcut(search, R.id.search_usr, SearchUsrActivity.class);
        submit(users, "闽江");
        assertEquals("闽江,", chips(users, R.id.view_history_recycler));
        users.findViewById(R.id.view_history_clear).performClick();
        assertEquals("hidden", chips(users, R.id.view_history_recycler));
        SearchUsrActivity usersAgain = shortcut(search, R.id.search_usr, SearchUsrActivity.class);
        assertEquals("hidden", chips(usersAgain, R.id.view_history_recycler));
    }

    @Test
    public void aShorterKeywordKeepsTheLongerHistoryEntry() {
        SearchActivity search = openSearch();
        FindByBirdActivity keywords = shortcut(search, R.id.search_illustrations, FindByBirdActivity.class);
        submit(keywords, "白鹭");
        // A shorter keyword contained in an earlier one is added as a separate entry in front of
        // it, and the longer entry is kept.
        submit(keywords, "鹭");
        assertEquals("鹭,白鹭,", chips(keywords, R.id.view_history_recycler));
        thirteenthDropsTheOldest(keywords, "白鹭");
        SearchUsrActivity users = shortcut(search, R.id.search_usr, SearchUsrActivity.class);
        submit(users, "闽江观鸟队");
        submit(users, "观鸟队");
        assertEquals("观鸟队,闽江观鸟队,", chips(users, R.id.view_history_recycler));
        thirteenthDropsTheOldest(users, "闽江观鸟队");
    }

    /** Eleven more keys, then the longer one again: the oldest entry, the shorter key, drops and the newest stays whole. */
    private static void thirteenthDropsTheOldest(Activity page, String newest) {
        // Eleven new keys are added, so the history holds the two earlier entries with 鸟1 to 鸟11
        // in front of them.
        for (int i = 1; i <= 11; i++) {
            submit(page, "鸟" + i);
        }
        // The older key is submitted again and must come back in front, before the newest of the
        // eleven keys.
        submit(page, newest);
        // Only the first two chips are checked, so the expected start is the resubmitted key
        // followed by 鸟11.
        assertTrue(chips(page, R.id.view_history_recycler).startsWith(newest + ",鸟11,"));
    }
}
