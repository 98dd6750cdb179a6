/*
 * Robolectric tests that drive the home tab of MainActivity through its real views: featured post
 * cards and their likes, the banner, the nearby-birds strip for a located, refused or picked city,
 * the 更多精选 link and the logged-out redirects to login. Data is seeded first through blocking
 * App.api calls, and then the screen is launched and searched for visible text. The location a
 * launch sees comes from the amap.* system properties, which a test sets before launch and noFix
 * clears after every test. The card helper finds a post's row by walking up from the city header
 * to the home RecyclerView and down from the author's nickname.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.desmond.citypicker.ui.CityPickerActivity;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Jobs 1-5: the home tab's featured posts, banner, nearby-birds strip, city and 更多精选. */
public class HomeJobsTest extends AppTestBase {

    /**
     * Runs after every test, so a city or error code set for one location test never reaches the
     * next launch.
     */
    @After
    public void noFix() {
        System.clearProperty("amap.city");
        System.clearProperty("amap.province");
        System.clearProperty("amap.adcode");
        System.clearProperty("amap.errorCode");
    }

    /** A post by the user, liked once so that it is featured; returns the author's nickname. */
    private static String featuredPost(UserResponse user, String title) {
        // Liking the post once gives it the count of 1 that featuredPostsShowAndOpenTheirDetails
        // and likeTapsKeepTheCountAcrossRebinds check before any tap.
        String postid = post(user, title);
        App.api.like(postid, user.userid).blockingFirst();
        return user.nickname;
    }

    /** The visible TextView showing exactly this text. */
    private static TextView text(View root, String text) {
        // Depth-first search in child order, so the first match wins. isShown also requires every
        // ancestor to be visible, which keeps hidden pages and tabs out. The result is null when
        // nothing matches.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees a newer start,
        // or null once all have been read.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarted(Activity from, Class<?> type) {
        Intent intent = started(from);
        // Comparing against null rather than dereferencing the intent makes a missing start fail
        // as an assertion instead of a NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** The card of the featured post by this author: scrolls the home list to it. */
    private static View card(MainActivity main, String nickname) {
        View header = main.findViewById(R.id.vh_homepage_city);
        // The city label sits inside the home list's header row, so climbing its parents reaches
        // the list; this relies on such an ancestor existing.
        while (!(header instanceof RecyclerView)) {
            header = (View) header.getParent();
        }
        RecyclerView list = (RecyclerView) header;
        // Only rows that are laid out can be found by the text search, so the list is scrolled to
        // bring position 1 into layout first.
        list.scrollToPosition(1);
        waitFor(() -> text(list, nickname) != null);
        View view = text(list, nickname);
        // Climbs from the nickname label to the list's direct child, which is the whole card for
        // that row.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void featuredPostsShowAndOpenTheirDetails() {
        String nickname = featuredPost(loggedIn(), "白鹭晨飞");
        MainActivity main = launch();
        View card = card(main, nickname);
        assertTrue(text(card, "1") != null);
        card.findViewById(R.id.item_homepage_iv).performClick();
        Intent details = started(main);
        assertEquals(BirdfilmDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    /** The like count the author's card shows, after the home list binds its rows again if asked. */
    private static String likes(MainActivity main, String nickname, boolean rebind) {
        // notifyDataSetChanged makes every row bind again, so the count must come from the
        // adapter's data and not from a view that kept its old text.
        if (rebind) {
            ((RecyclerView) card(main, nickname).getParent()).getAdapter().notifyDataSetChanged();
            settle();
        }
        // The card is looked up again because a rebind can put the row into a different view.
        return ((TextView) card(main, nickname).findViewById(R.id.item_homepage_countlike)).getText().toString();
    }

    @Test
    public void likeTapsKeepTheCountAcrossRebinds() {
        String nickname = featuredPost(loggedIn(), "红嘴蓝鹊");
        MainActivity main = launch();
        assertEquals("1", likes(main, nickname, false));
        // The author already liked the post in featuredPost, so this first tap takes the count
        // from 1 to 0, and the second tap brings it back to 1.
        click(card(main, nickname).findViewById(R.id.item_homepage_zan));
        assertEquals("0", likes(main, nickname, false));
        assertEquals("0", likes(main, nickname, true));
        click(card(main, nickname).findViewById(R.id.item_homepage_zan));
        assertEquals("1", likes(main, nickname, false));
        assertEquals("1", likes(main, nickname, true));
    }

    @Test
    public void bannerOpensTheSpeciesPage() {
        MainActivity main = launch();
        Banner banner = main.findViewById(R.id.vh_homepage_banner);
        // The Banner's first child is its ViewPager; waiting for five pages means the slide data
        // has arrived.
        waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 5);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Advancing the main looper's clock by two seconds lets the banner's autoplay run, and the
        // test expects the pager to stand on item 1 afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(pager.getCurrentItem()).performClick();
        Intent intent = started(main);
        assertEquals(IllustrationsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The id extra must equal the sid of the slide at the same index in the API's slide list;
        // a missing extra reads as 0.
        assertEquals(App.api.getSlideData().blockingFirst().getData().get(pager.getCurrentItem()).sid, intent.getIntExtra("id", 0));
    }

    @Test
    public void locatedCityShowsItsNearbyBirds() {
        // Set before launch so the located province, city and adcode are in place when the home
        // tab loads its strip.
        System.setProperty("amap.province", "浙江省");
        System.setProperty("amap.city", "杭州市");
        System.setProperty("amap.adcode", "330106");
        MainActivity main = launch();
        waitFor(() -> shows(main, "鸳鸯"));
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.vh_homepage_city)).getText().toString());
        // 白头鹎 is what the default city shows, so its absence proves the strip was loaded for 杭州市.
        assertFalse(shows(main, "白头鹎"));
    }

    @Test
    public void refusedPermissionOrFailedFixUsesTheDefaultCity() {
        // launch(false) is the refused-permission case here: the strip falls back to 福州市 and a
        // toast asks for location permission.
        MainActivity main = launch(false);
        waitFor(() -> shows(main, "白头鹎"));
        assertEquals("需要定位权限才能查看附件鸟种", toast());
        assertEquals("福州市", ((TextView) main.findViewById(R.id.vh_homepage_city)).getText().toString());

        // Drains every start left on the application by the first launch, so later checks cannot
        // read a stale intent.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
            // what the first start left behind
        }
        // With an error code set, the fix counts as failed even though a city is also set, and the
        // screen must still show 福州市.
        System.setProperty("amap.errorCode", "12");
        System.setProperty("amap.city", "杭州市");
        MainActivity failed = launch();
        waitFor(() -> shows(failed, "白头鹎"));
        assertEquals("福州市", ((TextView) failed.findViewById(R.id.vh_homepage_city)).getText().toString());
    }

    @Test
    public void pickedCityReloadsTheStripAndIsKept() {
        loggedIn();
        MainActivity main = launch();
        waitFor(() -> shows(main, "白头鹎"));
        main.findViewById(R.id.vh_homepage_city).performClick();
        CityPickerActivity picker = next(main, CityPickerActivity.class);
        // The picker's views are reached by position: child 1 of its root is the search field and
        // child 2 the list of matching cities.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("北京");
        ListView cities = (ListView) root.getChildAt(2);
        // Lets the typed filter fill the list before its first row is clicked.
        settle();
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        waitFor(() -> shows(main, "喜鹊"));
        assertFalse(shows(main, "白头鹎"));
        assertEquals("北京市", ((TextView) main.findViewById(R.id.vh_homepage_city)).getText().toString());

        // A fresh launch must show 北京市 again, which proves the picked city is kept across
        // launches.
        MainActivity again = launch();
        waitFor(() -> shows(again, "喜鹊"));
        assertEquals("北京市", ((TextView) again.findViewById(R.id.vh_homepage_city)).getText().toString());
    }

    @Test
    public void moreFeaturedOpensTheCommunityFeaturedPage() {
        loggedIn();
        MainActivity main = launch();
        waitFor(() -> shows(main, "更多精选"));
        main.findViewById(R.id.main_tab_community).performClick();
        ViewPager pages = main.findViewById(R.id.fragment_community_vp);
        // Moves the community pager to page 2 without animation, so tapping 更多精选 has to bring it
        // back to page 0 for the later check to pass.
        pages.setCurrentItem(2, false);
        main.findViewById(R.id.main_tab_home).performClick();
        settle();
        text(main.getWindow().getDecorView(), "更多精选").performClick();
        settle();
        assertTrue(main.findViewById(R.id.main_tab_community).isSelected());
        assertEquals(0, pages.getCurrentItem());
        assertFalse(shows(main, "更多精选"));
    }

    @Test
    public void loggedOutTapsOpenLogin() {
        String nickname = featuredPost(loggedIn(), "夜鹭归巢");
        // The user is cleared after seeding, so the post exists but the launch runs logged out.
        UserInfoManager.get().clear();
        MainActivity main = launch();
        card(main, nickname).findViewById(R.id.item_homepage_iv).performClick();
        assertStarted(main, LoginActivity.class);
        // Each header control is clicked in turn; since assertStarted takes the intent it reads,
        // each check sees only the start caused by its own click.
        for (int id : new int[]{R.id.vh_homepage_city, R.id.vh_homepage_ed, R.id.vh_homepage_select_more}) {
            main.findViewById(id).performClick();
            assertStarted(main, LoginActivity.class);
        }
        // Being sent to login must not leave the home tab, so 更多精选 is still visible.
        assertTrue(shows(main, "更多精选"));
    }
}
