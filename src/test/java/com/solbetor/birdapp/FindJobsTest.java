/*
 * Runs the find-a-bird flow from the home page. FindActivity collects a month range plus either a
 * bird, picked through the atlas search, or a place from the city picker. It then opens the
 * species result page or the place result page, and from there watch records and their details.
 * Some result pages hold their query in static fields: the tests clear those fields and rebuild
 * the page from its intent with recreated() to check that it still loads. The month pickers are
 * AlertDialog lists driven by pickMonth, and swipe() drags a result list past its end to get the
 * end-of-list toast.
 */
package com.solbetor.birdapp;

import static com.solbetor.birdapp.AtlasJobsTest.click;
import static com.solbetor.birdapp.AtlasJobsTest.pickCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.desmond.citypicker.ui.CityPickerActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.solbetor.birdapp.ui.homepage.activity.SearchBirdfilmResultActivity;
import com.solbetor.birdapp.ui.homepage.findbird.FindActivity;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdResultActivity;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdResultAddrActivity;
import com.solbetor.birdapp.ui.homepage.findbird.WatchRecordActivity;
import com.solbetor.birdapp.ui.homepage.findbird.WatchRecordDetailsActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Jobs 14 (the find query), 15 (where a species was seen), 16 (the birds of a place) and 17 (watch records). */
public class FindJobsTest extends AppTestBase {

    /** Job 14 → 15: a place, then a bird (which clears the place), 1月-12月; the provinces open into cities. */
    @Test
    public void findWhereABirdWasSeen() {
        FindActivity find = openFind();
        // Indexes 0 and 11 pick the first and last entries of the month dialogs, giving 1月 to 12月.
        pickMonth(find, R.id.find_by_month_start, 0);
        pickMonth(find, R.id.find_by_month_end, 11);
        find.findViewById(R.id.find_by_bird_addr).performClick();
        // The place is set first, so the next step can check that choosing a bird clears it.
        pickCity(next(find, CityPickerActivity.class), "厦门");
        assertTrue(shows(find, "厦门市"));

        find.findViewById(R.id.find_by_bird).performClick();
        FindByBirdActivity byBird = next(find, FindByBirdActivity.class);
        assertTrue(shows(byBird, "按照鸟种查询"));
        SearchBirdfilmResultActivity results = AtlasJobsTest.search(byBird, "黑脸琵鹭");
        click(results.findViewById(R.id.item_search_result_birdfilm_tv));
        // Choosing a result closes both the results page and the bird search page and returns to
        // find, where the bird is set and the address field is emptied.
        assertTrue(results.isFinishing() && byBird.isFinishing());
        assertEquals("黑脸琵鹭", text(find, R.id.find_by_bird));
        assertEquals("", text(find, R.id.find_by_bird_addr));

        find.findViewById(R.id.find_by_search).performClick();
        FindByBirdResultActivity result = next(find, FindByBirdResultActivity.class);
        waitFor(() -> shows(result, "个地区有观测记录"));
        assertTrue(shows(result, "黑脸琵鹭") && shows(result, "1月") && shows(result, "12月"));
        // the app's process killed in the background: its static fields are back to their defaults
        FindByBirdResultActivity.bird = null;
        FindByBirdResultActivity.birdId = FindByBirdResultActivity.start = FindByBirdResultActivity.end = 0;
        // Once the statics are cleared, the rebuilt page must still show the bird, the range and
        // the province, so these have to come from its intent.
        FindByBirdResultActivity again = recreated(result);
        waitFor(() -> shows(again, "观测记录"));
        assertTrue(shows(again, "个地区有观测记录") && shows(again, "黑脸琵鹭") && shows(again, "12月") && shows(again, "福建省"));
        // The first page lists provinces only: the province and its count show, but a city inside
        // it does not.
        assertTrue(shows(result, "福建省") && shows(result, "15只") && !shows(result, "厦门市"));
        // Tapping the province expands it into its cities with their own counts.
        click(result, "福建省");
        assertTrue(shows(result, "福州市") && shows(result, "厦门市") && shows(result, "3只"));
        swipe(result);
        assertEquals("到底啦！", toast());
    }

    /** Job 14 → 16 → 17 → 30: the birds seen in 广州, one bird's records and one record's details, an atlas page, the list's end. */
    @Test
    public void findWhichBirdsWereSeenInAPlace() {
        FindActivity find = openFind();
        pickMonth(find, R.id.find_by_month_start, 0);
        find.findViewById(R.id.find_by_bird_addr).performClick();
        pickCity(next(find, CityPickerActivity.class), "广州");
        // provinceCode may be set after the picker closes, so the test waits for the expected code
        // before it searches.
        waitFor(() -> "44".equals(find.provinceCode));
        find.findViewById(R.id.find_by_search).performClick();
        FindByBirdResultAddrActivity place = next(find, FindByBirdResultAddrActivity.class);
        waitFor(() -> shows(place, "该地区已被观测到的鸟有 4 种"));
        assertTrue(shows(place, "广州市") && shows(place, "鹊鸲") && shows(place, "白鹭") && !shows(place, "喜鹊"));
        // The place page's statics are cleared as well, and its rebuilt copy must load the same
        // count, city and month.
        FindByBirdResultAddrActivity.address = FindByBirdResultAddrActivity.provinceCode = null;
        FindByBirdResultAddrActivity.startTime = FindByBirdResultAddrActivity.endTime = 0;
        FindByBirdResultAddrActivity placeAgain = recreated(place);
        waitFor(() -> shows(placeAgain, "观测"));
        assertTrue(shows(placeAgain, "该地区已被观测到的鸟有 4 种") && shows(placeAgain, "广州市") && shows(placeAgain, "1月"));
        click(place, "鹊鸲");
        WatchRecordActivity records = next(place, WatchRecordActivity.class);
        waitFor(() -> shows(records, "广州市海珠湿地"));
        // The bird's records include one made at a place outside the searched city, shown with its
        // own location line.
        assertTrue(shows(records, "鹊鸲") && shows(records, "闽江观鸟队") && shows(records, "观测地点:福州市西湖公园"));
        WatchRecordActivity.bird = null;
        WatchRecordActivity.birdId = 0;
        WatchRecordActivity recordsAgain = recreated(records);
        waitFor(() -> shows(recordsAgain, "广州市海珠湿地"));
        assertTrue(shows(recordsAgain, "鹊鸲"));
        click(records, "广州市海珠湿地");
        WatchRecordDetailsActivity details = next(records, WatchRecordDetailsActivity.class);
        waitFor(() -> shows(details, "白鹭"));
        assertTrue(shows(details, "广州市海珠湿地") && shows(details, "2023年11月") && shows(details, "珠颈斑鸠"));
        // The right-hand title button closes the details page.
        details.findViewById(R.id.btn_right).performClick();
        assertTrue(details.isFinishing());

        // Climbs from the bird's name view through its parents until it reaches the row that holds
        // the showAtlas button.
        View row = find(place.getWindow().getDecorView(), "白鹭");
        while (row.findViewById(R.id.showAtlas) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.showAtlas).performClick();
        IllustrationsDetailActivity atlas = next(place, IllustrationsDetailActivity.class);
        waitFor(() -> shows(atlas, "Egretta garzetta"));
        swipe(place);
        assertEquals("到底啦！", toast());
    }

    /** Job 14's checks: the end month before a start, no month, neither bird nor place; 4月 to 4月 is one month. */
    @Test
    public void findChecksMonthsAndBirdOrPlace() {
        FindActivity find = openFind();
        // Tapping the end month before any start month only shows a toast.
        find.findViewById(R.id.find_by_month_end).performClick();
        assertEquals("请先选择开始月份", toast());
        find.findViewById(R.id.find_by_search).performClick();
        assertEquals("月份至少选择一个", toast());
        // Start index 3 is 4月, so the end dialog lists only 4月 to 12月: 9 entries, beginning with
        // 4月.
        pickMonth(find, R.id.find_by_month_start, 3);
        find.findViewById(R.id.find_by_month_end).performClick();
        AlertDialog ends = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(9, ends.getListView().getCount());
        assertEquals("4月", ends.getListView().getItemAtPosition(0));
        ends.dismiss();
        // Months are set but there is neither a bird nor a place, so the search is refused.
        find.findViewById(R.id.find_by_search).performClick();
        assertEquals("请检查鸟种地址是否设置正确", toast());

        // End index 0 in that shortened list is 4月 itself, so the range is the single month 4月 to
        // 4月.
        pickMonth(find, R.id.find_by_month_end, 0);
        find.findViewById(R.id.find_by_bird).performClick();
        click(AtlasJobsTest.search(next(find, FindByBirdActivity.class), "白头鹎").findViewById(R.id.item_search_result_birdfilm_tv));
        find.findViewById(R.id.find_by_search).performClick();
        FindByBirdResultActivity result = next(find, FindByBirdResultActivity.class);
        waitFor(() -> shows(result, "个地区有观测记录"));
        assertEquals("4月", ((TextView) result.findViewById(R.id.endTime)).getText().toString());
        assertTrue(shows(result, "福建省") && shows(result, "15只"));
    }

    /** Job 17's details: a bird with no photo shows the placeholder, not the photo of a bird closed before it. */
    @Test
    public void recordDetailsShowEachBirdsOwnPhoto() {
        // Posts a watch record straight through the api with two birds: id 3 with a photo on the
        // test server and id 4 with none. The response data is the new record's id.
        Map<String, Object> ob = new HashMap<>();
        ob.put("userid", loggedIn().userid);
        ob.put("address", "闽江河口湿地");
        ob.put("birds[0][id]", "3");
        ob.put("birds[0][imgs][0][url]", server.baseUrl() + "birdimg/bailu.png");
        ob.put("birds[1][id]", "4");
        String id = App.api.obPost(ob).blockingFirst().getData();
        MainActivity main = launch();
        WatchRecordDetailsActivity.startSelf(main, id);
        WatchRecordDetailsActivity details = next(main, WatchRecordDetailsActivity.class);
        // The page is ready once the second bird's name shows.
        waitFor(() -> shows(details, "苍鹭"));
        click(details, "白鹭");
        // The photo must be neither empty nor the placeholder, meaning the first bird's picture
        // has loaded.
        waitFor(() -> photo(details) != 0 && photo(details) != R.mipmap.avatarbackground);
        click(details, "白鹭");
        // Closes the first bird and advances the main looper by two seconds so its pending work
        // runs before the photo-less bird is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(details, "苍鹭");
        // The photo-less bird must show the placeholder, not the picture left over from the bird
        // opened before it.
        assertEquals(R.mipmap.avatarbackground, photo(details));
    }

    /** The resource the shown child row's photo came from; 0 for none, -1 for a loaded picture. */
    private static int photo(WatchRecordDetailsActivity details) {
        Drawable drawable = ((ImageView) details.findViewById(R.id.item_watch_record_detail_child_iv)).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** The page built again from its intent, as after the system killed the app in the background. */
    private static <T extends Activity> T recreated(T page) {
        @SuppressWarnings("unchecked")
        T again = (T) Robolectric.buildActivity(page.getClass(), page.getIntent()).setup(new Bundle()).get();
        settle();
        return again;
    }

    private static FindActivity openFind() {
        // A user is logged in before launch, and find is opened from its home page button and
        // checked by its title.
        loggedIn();
        MainActivity main = launch();
        main.findViewById(R.id.homepage_find_bird).performClick();
        FindActivity find = next(main, FindActivity.class);
        assertTrue(shows(find, "查找鸟种"));
        return find;
    }

    private static void pickMonth(FindActivity find, int field, int index) {
        find.findViewById(field).performClick();
        // The latest dialog is the one this click opened; performItemClick with a null view passes
        // the index as both position and id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        settle();
    }

    private static String text(FindActivity find, int id) {
        return ((TextView) find.findViewById(id)).getText().toString();
    }

    /** Scrolls the result list to its end and lets go, as a user does. */
    private static void swipe(android.app.Activity activity) {
        View list = ((EasyRecyclerView) activity.findViewById(R.id.find_by_bird_result_erv)).getRecyclerView();
        // Scrolls 10000 pixels to reach the end, then drags from near the bottom edge to the top
        // at the horizontal centre with advancing event times, and releases.
        list.scrollBy(0, 10000);
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 10, 0));
        settle();
    }
}
